/*
 * An activity that asks for a background photo, loads it scaled to screen width and turned
 * upright, and hands it to a CustomSecondEditView. A strip of thumbnails built from
 * CutEditorActvity's static cut-out list passes the tapped cut-out to that view. onCreate launches
 * the gallery pick before it builds the views, and the result only arrives later in
 * onActivityResult, by which point editorView exists. The done button reads the editor's final
 * image, confirms in a dialog and passes the bitmap to FinalnewActivity through a static field.
 * image1 keeps the loaded background until onDestroy recycles it.
 */
package com.valtelor.cut.paste.photo;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class EditorSecondScreen extends Activity {

	int width;
	int height;
	CustomSecondEditView editorView;
	ArrayList<String> imagelist;
	String imagesa[];
	RelativeLayout editView;
	LinearLayout croppedImagesLinear;
	Context context;
	List<Bitmap> croppedFaces;
	ImageView imgview;
	
	 final int CUT_PASTE_SELECT=100;
	int selectedPicNumber;
	Dialog dia;
	static final int PICK_FROM_CAMERA = 2;
	 static final int PICK_FROM_GALLERY = 1;
	 /** The Uri to store the big bitmap. */
	    Uri mImageUri;
	    
	    public static String NO_OF_IMAGES = "no_of_images";
	    /** It is used to make a copy of original image. */
	    Bitmap image1 = null;
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editor_second_layout);
		
		// width serves twice: as both sides of the square editor view and as the bound that
		// getPhoto scales the photo's longer side down to.
		width = getWindowManager().getDefaultDisplay().getWidth();
		height = getWindowManager().getDefaultDisplay().getHeight();
		context=this;
		selectBackgroundImage();
		// On a new instance image1 is still null here, because the pick result is only delivered
		// after onCreate returns, so the else branch builds the views.
		if(image1!=null)
		{
			this. onBackPressed(); 
		}
		else{
		croppedFaces = new ArrayList<Bitmap>(); 
		// Only references are copied, not the bitmaps. A null static list leaves the thumbnail
		// strip empty.
		List<Bitmap> cutBmpFinal1=CutEditorActvity.cropedArrayListtrim;

			if (cutBmpFinal1 != null) {
				for (int i = 0; i < CutEditorActvity.cropedArrayListtrim.size(); i++) {
					croppedFaces.add(CutEditorActvity.cropedArrayListtrim.get(i));
				}
			}
		
		croppedImagesLinear = (LinearLayout) findViewById(R.id.cropped_images);
		editorView=new CustomSecondEditView(this,width,width);
		editView =(RelativeLayout) findViewById(R.id.edit_view);
		editView.addView(editorView);
		
		imgview=null;
		for (int i = 0; i< croppedFaces.size(); i++) {
			imgview = new ImageView(this);
			
			// Thumbnails are square at 18% of screen height; a 1920 px tall screen gives
			// (int)(1920*0.18f) = 345 px.
			imgview.setLayoutParams(new ViewGroup.LayoutParams((int)(height*0.18f) ,(int)(height*0.18f) ));
			// Captured as final so that each listener passes its own cut-out, not the last one in
			// the loop.
			final Bitmap currentCroppedBitmap=croppedFaces.get(i);
			imgview.setImageBitmap(currentCroppedBitmap);
			// The tag is the child count before adding, so thumbnails get 0, 1, 2… in order; the
			// click handler parses it back into selectedPicNumber.
			imgview.setTag(croppedImagesLinear.getChildCount());
			croppedImagesLinear.addView(imgview);
			imgview.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					editorView.firstdraw=false;
					
				
 
					// A cut-out is only passed on once the view's static background image is set;
					// otherwise the user is asked to pick a background first.
					if(CustomSecondEditView.mainImg != null){
					editorView.setBgImage(currentCroppedBitmap);
					setSelectedPicNumber(Integer.parseInt(""+v.getTag()));
					}else{
						Toast.makeText(EditorSecondScreen.this, "first Select background image", Toast.LENGTH_LONG).show();
					}
				
				}
			});
		}
		}
		Button done1=(Button) findViewById(R.id.done1);
		done1.setOnClickListener(clickListener);
		final LinearLayout spaceForStickers=(LinearLayout) findViewById(R.id.space_for_stickers);
		final 	LinearLayout linear1 = (LinearLayout) findViewById(R.id.linear1);
		ViewGroup.LayoutParams params1=spaceForStickers.getLayoutParams();
		// The sticker area gets one fifth of screen height, e.g. 1920 / 5 = 384 px.
		params1.height=height/5;
		Button button = (Button)findViewById(R.id.hide);
		    button.setOnClickListener(new OnClickListener() {

		        @Override
		        public void onClick(View v) {
		        	// When hiding, the slide-out starts first and GONE is applied 500 ms later so
		        	// the animation stays visible. When showing, VISIBLE comes first so the
		        	// slide-in can be seen.
		        	if(spaceForStickers.getVisibility()==View.VISIBLE){
		        		linear1.startAnimation(AnimationUtils.loadAnimation(EditorSecondScreen.this, R.anim.slide_out_down));
		        		spaceForStickers.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								spaceForStickers.setVisibility(View.GONE);
								
							}
						},500);
		        		
		        	}
		        	else{
		        		spaceForStickers.setVisibility(View.VISIBLE);
		        		linear1.startAnimation(AnimationUtils.loadAnimation(EditorSecondScreen.this, R.anim.slide_in_up));
		        	}
					
			}
		    });

	}
	
	/**
	 * Lists every file in the app's CutPhotos folder on external storage and decodes each one into
	 * croppedFaces, so croppedFaces must already be created.
	 */
	private void setcroppedfaces() {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/" + getResources().getString(R.string.app_name) + "/CutPhotos/";
        if (path != null) {
            File sdcardDir = new File(path);

            imagesa = sdcardDir.list();
        }
        
        imagelist = new ArrayList<String>();

        // File.list() returns null when the folder is missing or unreadable; the list then stays
        // empty.
        if (imagesa != null) {
            for (int i = 0; i < imagesa.length; i++) {
            	
                imagelist.add(path + imagesa[i]);
            }
        }

        
     
        if (imagelist != null) {

            for (int i = 0; i < imagelist.size(); i++) {

                
                    final   Bitmap bitmap = BitmapFactory.decodeFile(imagelist.get(i));
                        croppedFaces.add(bitmap);
                    
                }
            
        }
	}
	
	protected void selectBackgroundImage()
	{
		
	
		// The picked image's Uri comes back to onActivityResult under PICK_FROM_GALLERY.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	
		startActivityForResult(intent, PICK_FROM_GALLERY);
	}
	
	
	
	OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.done1) {
				// A null final image means no background has been set yet.
				if(editorView.getFinalImage()!=null)
				{
					editorView.setFaceTouch(false);
					Bitmap finalImage=editorView.getFinalImage();
					

			saveFinalImage(finalImage);
				
				}
				else{
					Toast.makeText(EditorSecondScreen.this, "no Background Image  found", Toast.LENGTH_SHORT).show();
				}
			}
			
		}
	};
	
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
	
	/**
	 * Creates a temporary file only to get a unique name in .temp, keeps its Uri in mImageUri and
	 * deletes the file, so the camera app writes the photo to that path. If the file can't be
	 * created, the camera is not launched.
	 */
	void pickImageFromCamera()
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file;
      
        try {
             file = createTemporaryFile("picture", ".jpg");
           
        }catch(Exception e) {
            e.printStackTrace();
            return;
        }
        mImageUri = Uri.fromFile(file);
        file.delete();
        
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        startActivityForResult(intent, PICK_FROM_CAMERA);
      
    }
		
	protected List<Bitmap> getCroppedFaces()
	{
		return croppedFaces;
	}
	
	 private File createTemporaryFile(String part, String ext) throws Exception
	    {
	        File tempDir= Environment.getExternalStorageDirectory();
	        // mkdir creates only this last folder, so the external storage root must already
	        // exist.
	        tempDir=new File(tempDir.getAbsolutePath()+"/.temp/");
	        if(!tempDir.exists())
	        {
	            tempDir.mkdir();
	        }
	        // createTempFile puts generated characters between the prefix and suffix, giving names
	        // like picture123.jpg.
	        return File.createTempFile(part, ext, tempDir);
	     
	    }
	
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, final Intent intent)
	    {
		 
	        super.onActivityResult(requestCode, resultCode, intent);
	        switch (requestCode)
	        {

	            case PICK_FROM_GALLERY:
	            	 BitmapFactory.Options options = new BitmapFactory.Options();
	       	       	
	                // A cancelled pick or missing data finishes the activity, because the editor
	                // can't run without a background.
	                if (resultCode == Activity.RESULT_OK && intent != null)
	                {
	                    	final Uri selectedImage = intent.getData();
	                        image1 = getPhoto(selectedImage);
	   						editorView.setImage(image1);
	                }
	                else
	                {
	                	finish();
	                    Toast.makeText(this, "Image not Received,try again", Toast.LENGTH_LONG).show();
	                }
	                break;


	            case PICK_FROM_CAMERA:
	                if (resultCode == Activity.RESULT_OK)
	                {
	                    if (mImageUri != null)
	                    {
	                       
							// The stored mImageUri is used because the camera was told via
							// EXTRA_OUTPUT where to write, and its result intent may carry no
							// data.
							editorView.setImage(getPhoto(mImageUri));
					}
	                    else{
							
							// Returning here skips the break, with the same effect.
							return;
						}
	                }
	                else
	                {
	                	Toast.makeText(this, "Image not Received,try again", Toast.LENGTH_LONG).show();
	                }
	                break;

	        default:
	        	break;
	        }
	    }
	 
	 /**
	  * Index from the tag of the last thumbnail tapped while a background was set.
	  */
	 protected int getSelectedPicNumber()
		{
			return selectedPicNumber;
		}
		
		protected void setSelectedPicNumber(int selectedPicNumber)
		{
			this.selectedPicNumber = selectedPicNumber;
		}
	 /**
	  * Reads only the image bounds from a first stream, since inJustDecodeBounds allocates no
	  * pixels. It then finds the rotation, picks a scale that fits the longer side to the screen
	  * width, decodes at that size through LoadImage and rotates the result upright.
	  */
	 Bitmap getPhoto(Uri data)
		{
			
			InputStream in = null;
	       try {
	            in = getContentResolver().openInputStream(data);
	       } catch (FileNotFoundException e) {
	            e.printStackTrace();
	       }

	      //Decode image size
	       BitmapFactory.Options o = new BitmapFactory.Options();
	       o.inJustDecodeBounds = true;
	        BitmapFactory.decodeStream(in, null, o);
	        int imageWidth=o.outWidth;
	        int imageHeight=o.outHeight;
	        int rotation = (int)rotationForImage(EditorSecondScreen.this,data);
	        try {
	            // This opens a second stream and closes it at once; the later decode takes the Uri
	            // itself.
	            getContentResolver().openInputStream(data).close();
	       } catch (Exception e) {
	            e.printStackTrace();
	       }

	 
	        //The new size we want to scale to
	        
	        
	        float scale;
			// Example with width 1080: a 3000x4000 portrait gives scale 1080/4000 = 0.27, so
			// 810x1080. A 4000x3000 landscape gives 1080x810. An image no wider than the screen
			// keeps scale 1.
			if (imageWidth < imageHeight) {
				if (imageHeight > width)
					scale = width / (1.0f * imageHeight);
				else
					scale = 1;
			} else {
				if (imageWidth > width)
					scale = width / (1.0f * imageWidth);
				else
					scale = 1;
			}
			int scaledHeight = (int) (imageHeight * scale);
			int scaledWidth = (int) (imageWidth * scale);
			Bitmap bitmap = LoadImage.decodeSampledBitmapFromUri(this, data,
					scaledWidth, scaledHeight);
	 		 if (bitmap != null)
			 {
				// rotate() checks for zero too; this check just skips the call.
				if ( rotation != 0)
					{
						bitmap = this.rotate(bitmap, rotation);
					}
			}
	 

	        // Closes the stream that was used for the bounds decode.
	        if (in != null) {
	            try {
	                in.close();
	            } catch (IOException e) {
	            	 e.printStackTrace();
					}
	        }
	        return bitmap;
		}
	 
	 /**
	  * Rotates about the bitmap's centre. With a matrix, createBitmap returns a bitmap sized to
	  * the rotated bounds, e.g. 810x1080 at 90 degrees becomes 1080x810. The input is recycled
	  * only when a different bitmap comes back, so callers must use only the returned one. If
	  * there isn't enough memory, the unrotated original is returned.
	  */
	 public Bitmap rotate(Bitmap bitmap, int degrees) {
			if (degrees != 0 && bitmap != null) {
				Matrix m = new Matrix();
				m.setRotate(degrees, (float) bitmap.getWidth() / 2,
						(float) bitmap.getHeight() / 2);
				try {
					Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), m, true);
					if (bitmap != rotated) {
						bitmap.recycle();
						bitmap = rotated;
					}
				} catch (OutOfMemoryError ex) {
					// We have no memory to rotate. Return the original
					// bitmap.
					ex.printStackTrace();
				}
			}
			return bitmap;
		}
	 /**
	  * For a content Uri, reads MediaStore's orientation column, which is already in degrees. For
	  * a file Uri, reads the EXIF tag and maps it to degrees. Other schemes, an empty cursor or an
	  * EXIF read error give 0.
	  */
	 public float rotationForImage(Context context, Uri uri) {
			if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
				String[] projection = { MediaStore.Images.ImageColumns.ORIENTATION };
				Cursor c = context.getContentResolver().query(uri, projection,
						null, null, null);
				if (c.moveToFirst()) {
					return c.getInt(0);
				}
			} else if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
				try {
					ExifInterface exif = new ExifInterface(uri.getPath());
					int rotation = (int) exifOrientationToDegrees(exif
							.getAttributeInt(ExifInterface.TAG_ORIENTATION,
									ExifInterface.ORIENTATION_NORMAL));
					return rotation;
				} catch (IOException e) {
					return 0;
				}
			}
			return 0;
		}
	 
	 /**
	  * Shows a preview dialog. Yes opens FinalnewActivity with the bitmap and finishes this
	  * screen; no only closes the dialog.
	  */
	 public void saveFinalImage(final Bitmap finalImagebmp)
	    {
		 final Dialog customDia=new Dialog(this);
			customDia.requestWindowFeature(Window.FEATURE_NO_TITLE);
			customDia.setContentView(R.layout.custom_dialog);
			
			LinearLayout yes = (LinearLayout)customDia.findViewById(R.id.yes);
			LinearLayout no = (LinearLayout)customDia.findViewById(R.id.no);
			TextView msgtxt = (TextView)customDia.findViewById(R.id.alertText);
			msgtxt.setText("save this picture ");
			ImageView dialogImage = (ImageView)customDia.findViewById(R.id.customImage);
			dialogImage.setImageBitmap(finalImagebmp);
			yes.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
			
					
					// The bitmap goes through a static field instead of the intent extras.
					FinalnewActivity.finalimgg = finalImagebmp;
					Intent intent = new Intent(EditorSecondScreen.this, FinalnewActivity.class);
					startActivity(intent);
					if (context instanceof CutEditorActvity) {
						((CutEditorActvity) context).finish();
					}
					finish();
					customDia.dismiss();
				}
			});
			no.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					customDia.dismiss();
				}
			});
			
			customDia.show();
			
		
			
				
	    }
	 @Override
		protected void onDestroy() {
			super.onDestroy();
			// The isRecycled check prevents a second recycle, and nulling the field makes later
			// checks skip it.
			if (image1 != null && !image1.isRecycled()) {
				image1.recycle();
				image1 = null; 
				System.gc();
			}
		}
	 /**
	  * Maps only the three pure rotations, e.g. ORIENTATION_ROTATE_90 to 90. Normal, flipped and
	  * transposed values all give 0.
	  */
	 private float exifOrientationToDegrees(int exifOrientation)
		{
		    if(exifOrientation== ExifInterface.ORIENTATION_ROTATE_90)
		    {
		        return 90;
		    }
		    else if(exifOrientation== ExifInterface.ORIENTATION_ROTATE_180)
		    {
		         return 180;
		    }
		    else if(exifOrientation== ExifInterface.ORIENTATION_ROTATE_270)
		    {
		        return 270;
		    }
		    return 0;    
		}
}
