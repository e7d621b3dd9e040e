/*
 * Feeds a grid of album thumbnails. Each cell shows a rounded-corner micro thumbnail fetched from
 * MediaStore by the album's thumb id. The thumbnail comes from the shared Cache, keyed by album
 * name, when present; otherwise a background task loads it and stores it there. A per-position
 * flag array, seeded from the hosting GalleryActivity's map of file paths and changed through
 * setState, decides whether the selection checkbox shows. The context must be a GalleryActivity,
 * and imageFilePathArrayList must be at least as long as imgAlbumList, because getView indexes
 * both lists and the flag array by the same position.
 */
package privovia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallafen.ImageAlbum;
import com.valtelor.cut.paste.photo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class ImageGridAdapter extends BaseAdapter {

	/**
	 * Written by every background task as it decodes, so it holds whichever thumbnail was decoded
	 * last rather than one per cell.
	 */
	Bitmap bitmap;
	int IMAGE_RESOLUTION = 2;
	Display display;
	WindowManager wm;
	int displayWidth;

	BitmapFactory.Options options;
	ArrayList<String> imageFilePathArrayList;
	ArrayList<ImageAlbum> imgAlbumList;

	Context context;
	/**
	 * One flag per entry of imageFilePathArrayList, true when that path is marked selected.
	 */
	boolean state[];
	int columnIndex;
	ArrayList<HashMap<String, String>> songsListData;

	Boolean isImgFile;
	List<HashMap<String, String>> mOriginalNames;
	private Cache mCache;

	@SuppressLint("NewApi")
	public ImageGridAdapter(Context mcontext,
			ArrayList<String> imageFilePathArrayList, Cache cache,
			Boolean isImgFile, ArrayList<ImageAlbum> imgAlbumList) {

		this.imageFilePathArrayList = imageFilePathArrayList;
		this.imgAlbumList = imgAlbumList;
		this.isImgFile = isImgFile;
		context = mcontext;

		// Seeds each flag from whether its path is already a key in the activity's map. The cast
		// here fails unless the context is a GalleryActivity.
		state = new boolean[imageFilePathArrayList.size()];
		for (int i = 0; i < state.length; i++) {
			if (((GalleryActivity) context).map
					.containsKey((imageFilePathArrayList.get(i)))) {
				state[i] = true;

			} else {
				state[i] = false;
			}
		}
		wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
		displayWidth = display.getWidth();
		mCache = cache;
		options = new BitmapFactory.Options();
		// A sample size of 2 makes BitmapFactory keep every second pixel in each dimension, so a
		// 400x300 source decodes as 200x150.
		options.inSampleSize = IMAGE_RESOLUTION;

	}

	/**
	 * Returns a new ARGB_8888 copy with 2-pixel rounded corners. It first fills an opaque rounded
	 * rectangle, then draws the source with SRC_IN so source pixels survive only inside that shape
	 * and the corners stay transparent. The input bitmap is left unchanged.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = 2;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.image_thumb, null);

			holder = new ViewHolder();
			holder.thumbImage = (ImageView) convertView
					.findViewById(R.id.image_thumbil);
			holder.folder_image = (ImageView) convertView
					.findViewById(R.id.image_thumbil_folder);
			holder.albumName = (TextView) convertView
					.findViewById(R.id.album_name);
			holder.count = (TextView) convertView.findViewById(R.id.count);

			int width = 0, height = 0;
			int columns = context.getResources().getInteger(
					R.integer.no_of_columns);

			ViewGroup.LayoutParams params = holder.thumbImage.getLayoutParams();
			// The integer product is divided before conversion to float. For example, with 3
			// columns and a 1080-pixel display, 4*1080/5 = 864; halving gives 432, and the branch
			// below subtracts 100 to give 332. With 2 columns, 3*1080/4 = 810, halved to 405,
			// minus 10 gives 395.
			float scaledWidth = (columns + 1) * displayWidth / (columns + 2);

			float thumbnailDimension = scaledWidth / 2;

			if (columns == 3) {
				width = (int) thumbnailDimension - 100;
				height = width;
			} else {
				width = (int) thumbnailDimension - 10;
				height = width;
			}
			// The same params object is applied to both image views, so they always share one
			// size.
			params.height = height;

			params.width = width;
			Log.d("ImageGridAdapter", "h/w: " + height + "/" + width);

			holder.folder_image.setImageResource(R.drawable.img_folder);

			holder.thumbImage.setLayoutParams(params);
			holder.folder_image.setLayoutParams(params);

			holder.folder_image.setVisibility(View.GONE);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The position tag lets the background task tell whether this recycled view still belongs
		// to the cell it loaded for.
		holder.thumbImage.setTag(position);
		// Resets the placeholder so a recycled view does not keep showing another album's
		// thumbnail while loading.
		holder.thumbImage.setImageResource(R.drawable.imagepreview);
		int thumbId = (int) imgAlbumList.get(position).getThumbId();

		// Albums with the same name share one cache entry and therefore one thumbnail.
		Bitmap cached = mCache.getBitmapFromCache(imgAlbumList.get(position)
				.getAlbumName());
		if (cached != null) {
			// The thumbnail is set as the background, so the foreground placeholder must be
			// cleared for it to show.
			holder.thumbImage.setImageResource(0);
			holder.thumbImage.setBackgroundDrawable(new BitmapDrawable(cached));
		} else {
			callAsync(holder.albumName, holder.thumbImage, thumbId, position);
		}
		int number = imgAlbumList.get(position).getNo_of_subFiles();
		holder.count.setText("");
		holder.folder_image.setVisibility(View.GONE);

		CheckBox selection_check = (CheckBox) convertView
				.findViewById(R.id.image_selection_check);
		selection_check.setLayoutParams(holder.thumbImage.getLayoutParams());

		// The checkbox shows only when the flag is set and the path is still a key in the
		// activity's map.
		if (state[position]
				&& ((GalleryActivity) context).map
						.containsKey((imageFilePathArrayList.get(position)))) {
			selection_check.setVisibility(View.VISIBLE);
		} else {
			selection_check.setVisibility(View.GONE);
		}

		holder.albumName.setVisibility(View.GONE);

		return convertView;
	}

	void callAsync(TextView textView, ImageView myImageView, int thumbId, int position) {
		class LoadImageUri extends AsyncTask<Integer, Void, Integer> {
			BitmapDrawable d;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Integer doInBackground(Integer... position) {

				// getThumbnail can return null. In that case nothing is cached and the drawable
				// wraps null.
				bitmap = MediaStore.Images.Thumbnails.getThumbnail(
						context.getContentResolver(), thumbId,
						MediaStore.Images.Thumbnails.MICRO_KIND, null);

				if (bitmap != null) {
					bitmap = getRoundedCornerBitmap(bitmap);

					mCache.addBitmapToCache(imgAlbumList.get(position[0])
							.getAlbumName(), bitmap);
				}
				d = new BitmapDrawable(bitmap);
				return position[0];
			}

			@Override
			protected void onPostExecute(Integer result) {
				// only apply if the view still shows the same position
				if (((Integer) myImageView.getTag()).equals(result)) {
					myImageView.setBackgroundDrawable(d);
					myImageView.setImageResource(0);
				}
				super.onPostExecute(result);
			}

		}

		LoadImageUri load = new LoadImageUri();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The serial executor runs the loads one at a time, in the order the cells requested
			// them.
			load.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, position);
		} else {
			load.execute(position);
		}

	}

	public static class ViewHolder {

		public TextView count;
		public TextView albumName;

		public ImageView thumbImage, folder_image;

	}

	/**
	 * pos is not range-checked; it must be below the number of file paths.
	 */
	public void setState(int pos, boolean value) {
		this.state[pos] = value;
	}

	@Override
	public int getCount() {
		return imgAlbumList.size();
	}

	@Override
	public Object getItem(int pos) {
		// Returns the position itself, boxed, not the album at that position.
		return pos;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

}
