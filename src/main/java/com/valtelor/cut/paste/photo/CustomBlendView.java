/*
 * A view that draws a background Image under a colour overlay, with the cutout's opaque pixels
 * erased from the overlay so the background shows through in its shape. The constructor loads the
 * cutout from Disp_CutPhotosActivity.imagefrompath and fits it to the view. setimagebg must run
 * before the background appears or can be dragged; it builds the Image from BlendActivity.image1.
 * Drags move the background beneath the fixed overlay, a colour-picker dialog changes the overlay
 * colour, and saveimage flattens both layers into FinalnewActivity.finalimgg.
 */
package com.valtelor.cut.paste.photo;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

public class CustomBlendView extends View {

	Bitmap image;
	Image image1;
	Paint paint=new Paint();
	boolean actiontouch=false;
	Bitmap img;
	Bitmap tranbitmap;
	Canvas trancanvas;
	float cx;
	float cy;
	Context  context;
	int filterColor =Color.parseColor("#ABADCB");
	/**
	 * image2 holds the last result of resize, which is returned again when the bounds are not
	 * positive.
	 */
	Bitmap image2;float scalefactor=1f;
	int width,height;
	Bitmap finalimgg;
	Bitmap upperbitmap;
	
	
	
	public CustomBlendView(Context context, int width,int height) {
		super(context);
		
		this.height=height;
		this.width=width;
		this.context=context;
		img=Disp_CutPhotosActivity.imagefrompath;
		img=resize(img,width, height);
		
		// Off-screen overlay layer at the view's size, cleared and refilled on every draw.
		tranbitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
		trancanvas = new Canvas(tranbitmap);
		
	}

	/**
	 * The background Image is drawn first and the overlay over it. Only the Image draw is guarded
	 * by the null check; the overlay is rebuilt and drawn on every call.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Clearing to transparent removes the previous frame's overlay, so an older colour does
		// not remain under the new one.
		trancanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		if (image1 != null) 
			image1.onDraw(canvas);
				drawtranbitmap(trancanvas);
			    canvas.drawBitmap(tranbitmap, 0,0, null);
				
	}

	// fills the overlay with the filter color and punches out the cropped image
	private void drawtranbitmap(Canvas canvas) {
		// With DST_OUT, drawing the cutout erases the overlay wherever the cutout is opaque, in
		// proportion to its alpha.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		
				if(img!=null){
					// The colour has to be filled before the cutout is drawn, or there is nothing
					// for it to erase.
					canvas.drawColor(filterColor);
					scalefactor=width*1.0f/(img.getWidth())*1.0f;
					canvas.drawBitmap(img, 0, 0, paint);
				}
		}
			
	
	/**
	 * Replaces the cutout as given, without fitting it to the view size.
	 */
	public void setCroppedImage(Bitmap img){
		this.img=img;
	}
	/**
	 * Requires BlendActivity.image1 to be set; the fitted image is placed centred at half its own
	 * size.
	 */
	public void setimagebg(){
		image =BlendActivity.image1;
		image = resize(image, width, height);
		image1 = new Image(image, image.getWidth() / 2,image.getHeight() / 2, context);

	}

	
	/**
	 * Fits source inside maxWidth x maxHeight while keeping its aspect ratio.
	 */
	private Bitmap resize(Bitmap source, int maxWidth, int maxHeight) {
	if(maxHeight > 0 && maxWidth > 0) {
	int width = source.getWidth();
	int height = source.getHeight();
	float ratioBitmap = (float) width / (float) height;
	float ratioMax = (float) maxWidth / (float) maxHeight;

	int finalWidth = maxWidth;
	int finalHeight = maxHeight;
	// Landscape bounds keep the full height and scale the width, unless the image is wider than
	// the bounds; otherwise full width. E.g. 800x600 bounds with a 1:2 image gives 300x600, with a
	// 4:1 image 800x200.
	if (ratioMax > 1 && ratioBitmap < ratioMax) {
	finalWidth = (int) ((float)maxHeight * ratioBitmap);
	} else {
	finalHeight = (int) ((float)maxWidth / ratioBitmap);
	}
	image2 = Bitmap.createScaledBitmap(source, finalWidth, finalHeight, true);
	return image2;
	} else {
	return image2;
	}
	}

	
	

	/**
	 * Only the OK button acts, passing the chosen colour to setColor; live selection and cancel
	 * change nothing.
	 */
	void imageEffects() {
		ColorPickerDialogBuilder.with(context)
		.setTitle("Choose color")
		.initialColor(filterColor)
		.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
		.density(12)
		.setOnColorSelectedListener(new OnColorSelectedListener() {
		@Override
		public void onColorSelected(int selectedColor) {
		 
		}
		})
		.setPositiveButton("ok", new ColorPickerClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int selectedColor,Integer[] allColors) {

		setColor(selectedColor);
		
		
		
		}
		})
		.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {

		}
		})
		.build()
		.show();
		}
	
	void setColor(int selectedColor){
		this.filterColor=selectedColor;
	invalidate();
			
		}
	
	/**
	 * A down event returns true only when it hits image1, so later move events come to this view;
	 * moves drag the image while actiontouch is set.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			actiontouch = false;
			if (image1 != null)
				image1.setIstouch(false);
			invalidate();

			float tx = event.getX();
			float ty = event.getY();
			
			
			if (image1 != null)
				actiontouch = image1.isTouch(tx, ty);

			if (actiontouch){
				
				return true;
				
			}else
				return false;
			
			
			
		case MotionEvent.ACTION_UP:
			actiontouch=false;
			
			break;
			
		case MotionEvent.ACTION_MOVE:
			if (image1 != null) 
			{
			if (actiontouch) 
			{
				
				image1.positionX(event);
				image1.positionY(event);
					
			}
			}
			invalidate();
			break;
		}
		return false;
	}
	
	
	/**
	 * Requires setimagebg to have run. Layers the background and the overlay as drawn by the last
	 * onDraw into a new bitmap of the overlay's size.
	 */
	public void saveimage() {
		
			
		Bitmap result=Bitmap.createBitmap(tranbitmap.getWidth(),tranbitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas resultc=new Canvas(result);
		image1.onDraw(resultc);
		resultc.drawBitmap(tranbitmap, 0, 0, null);
		finalimgg=result;
		FinalnewActivity.finalimgg=finalimgg;
		
	}

	
}
