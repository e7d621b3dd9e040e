/*
 * Hosts the blend screen: a CustomBlendView placed in edit_viewblend, three touch-driven tabs, and
 * a list of previously cut photos read from a folder on external storage. The background bitmap
 * lives in the static image1, filled with a bundled drawable at start and replaced by a gallery
 * pick in onActivityResult, each time followed by customBlendView.setimagebg(). Tapping a list row
 * decodes that file and hands it to the view as the cropped image. Saving asks the view to save
 * and then opens FinalnewActivity, while onDestroy recycles the view's bitmaps.
 */
package com.valtelor.cut.paste.photo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class BlendActivity extends Activity {
	CustomBlendView customBlendView;
	LinearLayout gallery, back, save, color, cutphotos;
	RelativeLayout editview,cutimageslayout;
	/**
	 * Request code matched in onActivityResult to recognise the gallery pick.
	 */
	final int CUT_PASTE_SELECT = 10;
	int width, height;
	String[] images;
	ArrayList<String> arraylist;
	ListviewAdapter3 listviewAdapter;
	ListView listviewcutimages;
	/**
	 * Side of the square thumbnails; replaced in onCreate by a fifth of the screen width before
	 * any list is built.
	 */
	int THUMBSIZE = 150;
	ImageButton addphoto;
	/**
	 * Static, so it is shared across instances and is not cleared when this activity ends; null
	 * means no background was decoded.
	 */
	static Bitmap image1;
	/**
	 * Value passed under ACTIVITY_POINTER when FinalnewActivity is opened after a save.
	 */
	static final int ACTION_SAVE_BLEND = 3;
	public static String NO_OF_IMAGES = "no_of_images";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blend);
		width = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		height = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();

		cutimageslayout = (RelativeLayout) findViewById(R.id.cutimageslayoutblend);

		customBlendView = new CustomBlendView(this, width,height);

		// The background is assigned before setimagebg runs; onActivityResult keeps the same
		// assign-then-setimagebg order.
		image1 = BitmapFactory.decodeResource(getResources(),R.drawable.bgs_5);
		customBlendView.setimagebg();
		// For a 1080-pixel-wide screen this gives 216-pixel thumbnails.
		THUMBSIZE = width / 5;
		gallery = (LinearLayout) findViewById(R.id.galleryblend);
		gallery.setOnTouchListener(touchlistener);
		color = (LinearLayout) findViewById(R.id.colorblend);
		color.setOnTouchListener(touchlistener);
		cutphotos = (LinearLayout) findViewById(R.id.cutphotosblend);
		cutphotos.setOnTouchListener(touchlistener);
		addphoto = (ImageButton) findViewById(R.id.addphotob);
		addphoto.setOnClickListener(clicklistener1);
		back = (LinearLayout) findViewById(R.id.backblend);
		back.setOnClickListener(clicklistener1);
		save = (LinearLayout) findViewById(R.id.saveblend);
		save.setOnClickListener(clicklistener1);
		editview = (RelativeLayout) findViewById(R.id.edit_viewblend);
		editview.addView(customBlendView);
		// Called after THUMBSIZE is set so the first thumbnails use the screen-based size.
		setbackgroundlist();
	}

	OnTouchListener touchlistener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only ACTION_DOWN acts, so a press fires once; returning true for every event keeps
			// the rest of the gesture with this listener.
			switch (v.getId()) {
			case R.id.galleryblend:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// The three setPressed calls keep exactly one tab highlighted.
					gallery.setPressed(true);
					color.setPressed(false);
					cutphotos.setPressed(false);
					pickfromgallery();
				}
				return true;
			case R.id.colorblend:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					gallery.setPressed(false);
					color.setPressed(true);
					cutphotos.setPressed(false);
					customBlendView.imageEffects();
				}
				return true;

			case R.id.cutphotosblend:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					gallery.setPressed(false);
					color.setPressed(false);
					cutphotos.setPressed(true);
					// The folder is re-read on every open so newly saved cut photos appear; an
					// INVISIBLE layout matches neither branch and is left as it is.
					setbackgroundlist();
					if (cutimageslayout.getVisibility()==View.GONE) {
						cutimageslayout.setVisibility(View.VISIBLE);
					} else if (cutimageslayout.getVisibility()==View.VISIBLE){
						cutimageslayout.setVisibility(View.GONE);
					}
				}
				return true;

			default:
				break;
			}
			return true;
		}
	};

	OnClickListener clicklistener1 = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backblend:
				BlendActivity.this.finish();
				break;
			case R.id.galleryblend:
				pickfromgallery();
				break;
			case R.id.cutphotosblend:
				setbackgroundlist();
				if (cutimageslayout.getVisibility()==View.GONE) {
					cutimageslayout.setVisibility(View.VISIBLE);
				} else if (cutimageslayout.getVisibility()==View.VISIBLE){
					cutimageslayout.setVisibility(View.GONE);
				}
				break;
			case R.id.colorblend:
				customBlendView.imageEffects();
				break;
			case R.id.addphotob:
				// Opens FrontActivity with ADDPHOTO set to BackgroundActivity; this screen is not
				// finished and stays on the back stack.
				Intent i2 = new Intent(BlendActivity.this,
						FrontActivity.class);
				i2.putExtra("ADDPHOTO", "BackgroundActivity");
				startActivity(i2);
				break;
			case R.id.saveblend:
					// saveimage runs before the null check, and the next screen opens only if a
					// background bitmap exists; e.g. after a gallery pick whose stream could not
					// be decoded, image1 is null and the toast is shown instead.
					customBlendView.saveimage();
				if(image1!=null){
				    Intent i1 = new Intent(BlendActivity.this,
							FinalnewActivity.class);
					i1.putExtra("ACTIVITY_POINTER", ACTION_SAVE_BLEND);
					startActivity(i1);
					finish();
				}else{
					Toast.makeText(getApplicationContext(), "Draw image",Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
	};

	private void setbackgroundlist() {
		// Cut photos are read from a hidden .CutPhotosHP folder inside a directory named after the
		// app on external storage.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator + getResources().getString(R.string.app_name)+"/"+".CutPhotosHP/";
		File dir = new File(path);
		// File.list() returns null when the folder is missing or unreadable; then the list view
		// keeps whatever adapter it had.
		images = dir.list();
		arraylist = new ArrayList<String>();
		if (images != null) {
			int i = images.length;
			// newest entries first
			while (--i >= 0) {
				arraylist.add(path + images[i]);

			}
			listviewcutimages = (ListView) findViewById(R.id.listviewcutphotosblend);
			// The adapter counts imagepaths but getView reads the activity's arraylist; both are
			// the same object because they are replaced together here.
			listviewAdapter = new ListviewAdapter3(this, arraylist);
			listviewcutimages.setAdapter(listviewAdapter);
			listviewcutimages.setOnItemClickListener(onItemclicklistener);
		}
	}

	OnItemClickListener onItemclicklistener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// position indexes the same arraylist the adapter showed; decodeFile returns null when
			// the file cannot be decoded.
			Bitmap cutBitmap = BitmapFactory.decodeFile(arraylist.get(position));

			customBlendView.setCroppedImage(cutBitmap);
			customBlendView.invalidate();
		}
	};

	private void pickfromgallery() {
		Intent pickImage = new Intent(
				Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(pickImage, CUT_PASTE_SELECT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick leaves the background as it was.
		if (resultCode == RESULT_OK) {
			BitmapFactory.Options options = new BitmapFactory.Options();

			switch (requestCode) {
			case CUT_PASTE_SELECT:
				Uri imageuri = data.getData();
				try {
					// A failed open is swallowed and image1 keeps its old value, while a stream
					// that cannot be decoded sets image1 to null.
					image1 = BitmapFactory.decodeStream(
							getContentResolver().openInputStream(imageuri),
							null, options);
				} catch (FileNotFoundException e) {
				} catch (IOException e) {
				}
				customBlendView.setimagebg();
				customBlendView.invalidate();
				break;

			default:
				break;
			}
		}
	}

	public class ListviewAdapter3 extends BaseAdapter {

		Context context;
		ArrayList<String> imagepaths;
		ArrayList<String> fontlist;
		private LayoutInflater inflater = null;
		ViewHolder1 holder;

		public ListviewAdapter3(BlendActivity blendActivity,
				ArrayList<String> imagepaths) {
			this.context = blendActivity;
			this.imagepaths = imagepaths;

			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return imagepaths.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Each call inflates a fresh row rather than reusing convertView, shows a placeholder,
			// and tags the ImageView with its position so setcroplist can check the thumbnail
			// still belongs to it.
			holder = new ViewHolder1();

			ViewHolder1 lholder;
			View rowView = inflater
					.inflate(R.layout.listview_layout, null);

			holder.img = (ImageView) rowView
					.findViewById(R.id.cutimages);

			rowView.setTag(holder);

			lholder = (ViewHolder1) rowView.getTag();

			lholder.img.setTag(position);

			lholder.img.setImageResource(R.drawable.imagepreview);

			lholder.path = arraylist.get(position);

			setcroplist(lholder.img, lholder.path, position);

			return rowView;
		}
	}

	class ViewHolder1 {
		ImageView img;
		String path;

	}

	/**
	 * Loads one row's thumbnail off the UI thread: the full file is decoded, then ThumbnailUtils
	 * crops its centre and scales it to a THUMBSIZE square.
	 */
	public void setcroplist(ImageView imgdown, String positionpath, int position)
	{
		new AsyncTask<Integer, Void, Bitmap>() {

			Bitmap imagefrompath;
			Bitmap thumbImage;
			ProgressDialog dialog;
			int posi;

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Bitmap doInBackground(Integer... positions) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

					}
				});
				// posi keeps the requested row for the tag comparison in onPostExecute.
				posi = positions[0];

				imagefrompath = BitmapFactory.decodeFile(arraylist
						.get(positions[0]));
				thumbImage = ThumbnailUtils.extractThumbnail(imagefrompath,
						THUMBSIZE, THUMBSIZE);
				return thumbImage;
			}

			// only apply the thumbnail if the view still shows the same row
			@Override
			protected void onPostExecute(Bitmap image) {
				if (((Integer) imgdown.getTag()).equals(posi)) {
					imgdown.setImageBitmap(image);
				}
			}

		}.execute(position);
	}
	@Override
	public void onBackPressed() {
		// Back simply finishes this screen, the same path as the backblend button.
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each bitmap held by the view is recycled only if present and not already recycled, and
		// its field is nulled so it cannot be recycled twice.
		if (customBlendView.image != null && !(customBlendView.image.isRecycled())) {
			customBlendView.image.recycle();
			customBlendView.image = null;
			System.gc();
		}

		if (customBlendView.img != null && !customBlendView.img.isRecycled()) {
			customBlendView.img.recycle();
			customBlendView.img = null;
			System.gc();
		}

		if (customBlendView.image2 != null && !customBlendView.image2.isRecycled()) {
			customBlendView.image2.recycle();
			customBlendView.image2 = null;
			System.gc();
		}
		if (customBlendView.image1 != null && customBlendView.image1.image != null && !customBlendView.image1.image.isRecycled()) {
			customBlendView.image1.image.recycle();
			customBlendView.image1.image = null;
			System.gc();
		}


	}
}
