/*
 * An editing screen opens on the bitmap held in FrontActivity.image1 and embeds a CustomEditView
 * in which the user picks a path, rectangle or circle mode through touch listeners and then crops.
 * Cropped bitmaps appear as thumbnails in a horizontal strip. Each thumbnail's tag holds its
 * position as a string, and that position indexes cropedArrayList, cropedArrayListtrim and path in
 * step, so adding, replacing and deleting must keep all four aligned. A second panel,
 * sticker_frame, drives the StickerEditor in currentTouch through add, erase, flip, splash, undo,
 * redo and save actions, with confirmation dialogs on leaving. save() writes PNG files to one of
 * two folders on external storage in an AsyncTask, and onDestroy recycles the editing view's
 * bitmaps.
 */
package com.valtelor.cut.paste.photo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.afollestad.materialdialogs.MaterialDialog;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.wrapper.PromoActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the view references, the static mode codes and the parallel thumbnail, bitmap and path
 * lists that the listeners and lifecycle methods below share.
 */
public class CutEditorActvity extends PromoActivity{

	CustomEditView customEditView;
	ImageView cropImageView,undoBtn,redoBtn;
	RelativeLayout applyCancel;
	LinearLayout secondView,circlecut,imggallery,rectanglecut,linearCroppedImg,butonsmartcut,splash,editorback,horizontalStickers,stickereditorbackaction,linearOrientation,imgadder,eraserBtn,optionLinear,flipX;
	SeekBar colorSimilarity,eraserSeek,offsetSeek;
	DialogPlus diaopt;
	Dialog dia;
	Button cropBtn,save,exactcut,fillColorBtn,donePicColorBtn,moveBtn,picColorBtn,brushWidthBtn;
	RelativeLayout relEraser,relOffset;
	ToggleButton selectToggleBtn;
	ImageView zoomin,manualBtn;
	int select;
	
	/**
	 * Blank ARGB_8888 bitmap, allocated in onCreate with the same width and height as the source
	 * image.
	 */
	Bitmap transLayer;
	/**
	 * Mode passed to customEditView.cropImage. It is 0 when crop is pressed before any mode
	 * button, and 1 to 3 after one. Because it is static, the value lasts beyond one activity
	 * instance within the process.
	 */
	static int buttonselect=0;
	/**
	 * Set to true whenever the user confirms Apply or Save in one of the sticker dialogs.
	 */
	static boolean action_save = false;
	/**
	 * Action codes. Codes 1 to 3 go to customEditView.buttonsel as selection shapes. Codes 4 to 9
	 * go to currentTouch.buttonselectt from the sticker panel, and ACTION_OK marks a crop request.
	 */
	public static final int SMARTCUTPATH=1,CIRCLE=2,RECTANGLE=3,ACTION_ADDER=4,ACTIONERASE=5,ACTION_FLIP=6,ACTION_SPLASH=7,ACTION_GALLERY=8,ACTION_SAVE=9,ACTION_OK=10;
	/**
	 * action holds the latest code from any button, while action1 is written only by the three
	 * shape buttons.
	 */
	static  int action=-1,action1=-1;
	Uri imgUri;
	Image image;
	String filename, filename1;
	String localPath="";
	/**
	 * firstdraw stays true until a shape button, crop or second_view is pressed. While it is true,
	 * a crop resets buttonselect to 0.
	 */
	boolean saved1=false,saved2=false,firstdraw=true;
	int k=0;
	String[] options={"Edit","Delete"};
	public static Boolean actionzooom=false;
	/**
	 * Bitmaps in thumbnail order, so the entry at index n belongs to the thumbnail whose tag is
	 * "n".
	 */
	List<Bitmap> cropedArrayList;
	/**
	 * Static list indexed like cropedArrayList. onResume overwrites an entry and delCroppedImg
	 * removes one, each at a thumbnail's tag position.
	 */
	static List<Bitmap> cropedArrayListtrim;
	int width,height;
	/**
	 * The StickerEditor that the sticker-panel buttons act on. The seek listeners and the gallery
	 * case check it for null. The other panel handlers dereference it directly, so it has to be
	 * set before those buttons are used.
	 */
	StickerEditor currentTouch;
	FrameLayout sticker_frame;
	/**
	 * Full paths of the PNG files written by savecutphotostoSDCard, read by onResume and removed
	 * by delCroppedImg at a thumbnail's tag index.
	 */
	ArrayList<String> path;
	/**
	 * Weak reference to FrontActivity.image1. It does not keep the bitmap alive by itself; the
	 * static field does.
	 */
	WeakReference<Bitmap> bitmapWeakReference;
	AsyncTask<Bitmap, Void, Void> saveTask;
	/**
	 * Set when a thumbnail is sent to EraserEditorActivity, so that onResume knows a result may
	 * have come back for cropImageView.
	 */
	boolean isPhoto=false;
	
	
	static int current_val=0;

	int brush_color;
	
	
	/**
	 * Stores the latest progress of seekChangeListener as a float.
	 */
	float brush_width;
	
	/**
	 * Forwards eraser-bar progress to currentTouch as the stroke width, and ignores it while no
	 * sticker editor exists.
	 */
	SeekBar.OnSeekBarChangeListener ereaserChangeListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			
			if(currentTouch!=null)
				currentTouch.setSeekWidth(progress);
		}
	};
	
	/**
	 * Forwards progress in the range 0 to 2000, set in onCreate, as the colour-similarity value of
	 * currentTouch.
	 */
	SeekBar.OnSeekBarChangeListener colorChangeListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
					
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
					
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			
			if(currentTouch!=null)
				currentTouch.setColorSmilarity(progress);
		}
	};
	
	
	/**
	 * Only records the progress in brush_width and passes nothing to a view.
	 */
	SeekBar.OnSeekBarChangeListener seekChangeListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			brush_width = progress;	
		}
	};
	
	/**
	 * Forwards progress in the range 0 to 300, set in onCreate, as the vertical cursor offset of
	 * currentTouch.
	 */
	SeekBar.OnSeekBarChangeListener offsetChangeListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if(currentTouch!=null)
				currentTouch.setOffsetY(progress);
			
		}
	};
	
	//Variable for button actions starts
		View.OnTouchListener touchlistener =new View.OnTouchListener() {
			
			// Chooses a case by view id. Each case acts only on ACTION_DOWN, and the final return
			// also consumes every other event, so these views never receive click callbacks.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(v.getId())
				{
				// Smart-path mode sets all three mode fields, shows only this button as pressed,
				// and then hands the mode to customEditView before calling drawpath.
				case R.id.buttonsmartcut:
					
					if(event.getAction()==MotionEvent.ACTION_DOWN)
					{
						buttonselect=SMARTCUTPATH;
						action1=SMARTCUTPATH;
						action=SMARTCUTPATH;
						firstdraw=false;
						secondView.setPressed(false);
						circlecut.setPressed(false);
						rectanglecut.setPressed(false);
						butonsmartcut.setPressed(true);
						customEditView.buttonsel(action);
						customEditView.drawpath();
						return true;
					}
					break;
				// Crop request with the same steps as crop(). When cropImage succeeds but
				// saveBitmap returns false, this touch event is passed on to customEditView, which
				// is then redrawn.
				case R.id.second_view:
					if(event.getAction()==MotionEvent.ACTION_DOWN)
					{
						action = ACTION_OK;
						secondView.setPressed(true);
						circlecut.setPressed(false);
						rectanglecut.setPressed(false);
						butonsmartcut.setPressed(false);
						// If the user taps this first thing, firstdraw is still true, so cropImage
						// is called with mode 0 instead of a shape.
						if(firstdraw)
						{
							buttonselect=0;
							firstdraw=false;
						}
						if(customEditView.cropImage(buttonselect)){
							if(!customEditView.saveBitmap()){
								MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 1);
								customEditView.dispatchTouchEvent(event);
								customEditView.invalidate();
							}
						}
						return true;
					}
						
					break;
				// Rectangle mode also clears customEditView.firsttime before setRectangle, unlike
				// the smart-path case.
				case R.id.buttonrectangle:
					if(event.getAction()==MotionEvent.ACTION_DOWN)
					{
						action = RECTANGLE;
						action1=RECTANGLE;
						buttonselect=RECTANGLE;
						firstdraw=false;
						secondView.setPressed(false);
						circlecut.setPressed(false);
						rectanglecut.setPressed(true);
						butonsmartcut.setPressed(false);
						customEditView.firsttime=false;
						customEditView.buttonsel(action);
						customEditView.setRectangle();
						return true;
					}
					break;
				// Circle mode follows the same order as rectangle mode: highlight, set the mode
				// fields, clear firsttime, call buttonsel, then setcircle.
				case R.id.buttoncirclecut:
					if(event.getAction()==MotionEvent.ACTION_DOWN)
					{
						secondView.setPressed(false);
						circlecut.setPressed(true);
						rectanglecut.setPressed(false);
						butonsmartcut.setPressed(false);
						action = CIRCLE;
						action1=CIRCLE;
						buttonselect=CIRCLE;
						firstdraw=false;
						customEditView.firsttime=false;
						customEditView.buttonsel(action);
						customEditView.setcircle();
						return true;
					}
					break;
				
				}
				return true;
			}
		};
	//OnTouchListerner for sticker editor
		View.OnTouchListener touchListener1 = new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Sticker-panel buttons, again chosen by view id. Each case acts on ACTION_DOWN,
				// sets pressed state so that only the chosen button looks active, and sends its
				// action code to currentTouch.
				switch(v.getId())
				{
				// Add mode saves the sticker's current state first and clears pathList, so that
				// new strokes start from the saved bitmap. It resets the static erase flag and
				// shows both adjustment bars.
				case R.id.adder:
					if(event.getAction()==MotionEvent.ACTION_DOWN)
					{
						action=ACTION_ADDER;
						imggallery.setPressed(false);
						flipX.setPressed(false);
						splash.setPressed(false);
						eraserBtn.setPressed(false);
						imgadder.setPressed(true);
						currentTouch.buttonselectt(action);
						currentTouch.saveSticker();
						if(currentTouch.pathList!=null)
							currentTouch.pathList.clear();
						StickerEditor.buttonerasetouch=false;
						relEraser.setVisibility(View.VISIBLE);
						relOffset.setVisibility(View.VISIBLE);
						currentTouch.invalidate();
						return true;
						
					}
					break;
				// Erase mode mirrors add mode, but resets the static add flag instead of the erase
				// flag.
				case R.id.eraser:
					if(event.getAction()==MotionEvent.ACTION_DOWN)
					{
						action=ACTIONERASE;
						currentTouch.buttonselectt(action);
						imggallery.setPressed(false);
						flipX.setPressed(false);
						splash.setPressed(false);
						eraserBtn.setPressed(true);
						imgadder.setPressed(false);
						currentTouch.saveSticker();
						if(currentTouch.pathList!=null)
							currentTouch.pathList.clear();
						StickerEditor.actionaddertouch=false;
						relEraser.setVisibility(View.VISIBLE);
						relOffset.setVisibility(View.VISIBLE);
						currentTouch.invalidate();
						return true;
					}
					break;
				
				case R.id.flip_x:
					if(event.getAction()==MotionEvent.ACTION_DOWN)
					{
						action=ACTION_FLIP;
						currentTouch.buttonselectt(action);
						imggallery.setPressed(false);
						flipX.setPressed(true);
						splash.setPressed(false);
						eraserBtn.setPressed(false);
						imgadder.setPressed(false);
						// An angle other than 0 or 180, for example 90, takes setMirrorX. At 0 or
						// 180 setMirrorY is used. Both branches save the sticker and clear
						// pathList first.
						if(currentTouch.angle!=0 && currentTouch.angle!=180){
							currentTouch.saveSticker();
							if(currentTouch.pathList!=null)
								currentTouch.pathList.clear();
							currentTouch.setMirrorX();
						}else{
							currentTouch.saveSticker();
							if(currentTouch.pathList!=null)
								currentTouch.pathList.clear();
							currentTouch.setMirrorY();
						}
						return true;
					}
					break;
				// Splash hides both adjustment bars. Here pathList is cleared before saveSticker,
				// the reverse of the other cases.
				case R.id.splash:
					if(event.getAction()==MotionEvent.ACTION_DOWN)
					{
						action=ACTION_SPLASH;
						currentTouch.buttonselectt(action);
						imggallery.setPressed(false);
						flipX.setPressed(false);
						splash.setPressed(true);
						eraserBtn.setPressed(false);
						imgadder.setPressed(false);
						relEraser.setVisibility(View.GONE);
						relOffset.setVisibility(View.GONE);	
						if(currentTouch.pathList!=null)
							currentTouch.pathList.clear();
						currentTouch.saveSticker();
						currentTouch.setSplash();
						return true;
					}
					break;	
				case R.id.galleryopn1:
					if(event.getAction()==MotionEvent.ACTION_DOWN)
					{
						imggallery.setPressed(true);
						flipX.setPressed(false);
						splash.setPressed(false);
						eraserBtn.setPressed(false);
						imgadder.setPressed(false);
						action=ACTION_GALLERY;
						if(currentTouch!=null)
							currentTouch.buttonselectt(action);
						// The count includes every child of the strip, including the
						// defaultNoSticker placeholder if one is still in it.
						if(linearCroppedImg.getChildCount()>0){
							Intent i = new Intent(CutEditorActvity.this,EditorSecondScreen.class);
							startActivity(i);
						}
						else
							Toast.makeText(CutEditorActvity.this, "First crop some part of photo.", Toast.LENGTH_LONG).show();
						return true;
					}
					break;
						
				}
				return true;
			}
		};
	//OnClickListerner for sticker editor
		View.OnClickListener onClickListener =  new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				switch(v.getId())
				{
				case R.id.editorback:
					onBackPressed();
					break;
				// Save first tells currentTouch and the static StickerEditor.buttonsave flag, then
				// opens the save confirmation. The bars are hidden right away, before the user
				// answers.
				case R.id.save_sticker:
					action = ACTION_SAVE;
					currentTouch.buttonselectt(action);
					StickerEditor.buttonsave=true;
					saveStickerSure();
					relEraser.setVisibility(View.GONE);
					relOffset.setVisibility(View.GONE);	
					break;
				// Acts only while the sticker panel is shown. Apply keeps the edits, and Cancel
				// puts currentTouch.originalBitmap back into the thumbnail at currentTouch.tag.
				// Both then slide the panel out.
				case R.id.stickerback:
					if(sticker_frame.getVisibility()==View.VISIBLE){
						currentTouch.invalidate();
						dia = new Dialog(CutEditorActvity.this);
				    	dia.requestWindowFeature(Window.FEATURE_NO_TITLE);
				    	dia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				    	dia.setContentView(R.layout.dialogsave); 
				    	dia.setCanceledOnTouchOutside(true);
				    	dia.setOnCancelListener(new DialogInterface.OnCancelListener() { 
				    	
				    	@Override
		                public void onCancel(DialogInterface dialog) {
		                dia.dismiss();
		                } });
				    	TextView tv2=(TextView)dia.findViewById(R.id.tv2);
				    	tv2.setText("Do you want to Apply changes?");
				    	LinearLayout saveBtn=(LinearLayout)dia.findViewById(R.id.buttonsave);
				    	LinearLayout cancelBtn=(LinearLayout)dia.findViewById(R.id.buttoncancel);
				    	TextView btnOK=(TextView)dia.findViewById(R.id.btnsave);
				    	btnOK.setText("Apply");
				    	saveBtn.setOnClickListener(new View.OnClickListener() {	
							@Override
							public void onClick(View v) {
								action_save=true;
								currentTouch.saveSticker();
								sticker_frame.startAnimation(AnimationUtils.loadAnimation(CutEditorActvity.this, R.anim.slide_out_down));
								// The panel is set to GONE after a 500 ms delay rather than at
								// once, so the slide-out animation can play on a visible view.
								sticker_frame.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										sticker_frame.setVisibility(View.GONE);
									}
								}, 500);
								dia.dismiss();
							}
						});
				    	cancelBtn.setOnClickListener(new View.OnClickListener() {					
							@Override
							public void onClick(View v) {
								refreshCroppedImg(currentTouch.originalBitmap,currentTouch.tag);
								sticker_frame.startAnimation(AnimationUtils.loadAnimation(CutEditorActvity.this, R.anim.slide_out_down));
								sticker_frame.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										sticker_frame.setVisibility(View.GONE);
									}
								}, 500);
								dia.dismiss();
							} 
				    	});
				    	dia.show();
						
					}
					break;
					// Undo and redo call currentTouch directly and hide the adjustment bars.
					case R.id.undo:
					currentTouch.undoLastPath();
					relEraser.setVisibility(View.GONE);
					relOffset.setVisibility(View.GONE);	
					break;
				case R.id.redo:
					currentTouch.redoLastPath();
					relEraser.setVisibility(View.GONE);
					relOffset.setVisibility(View.GONE);		
					
					break;
				}
				
			}
		};
		
		//Call this function on click of the crop button
		void crop(){
			// Same steps as the second_view touch case, except that the view is redrawn after
			// saveBitmap whatever it returned, and no touch event is forwarded.
			action = ACTION_OK;
			secondView.setPressed(true);
			circlecut.setPressed(false);
			rectanglecut.setPressed(false);
			butonsmartcut.setPressed(false);
			if(firstdraw)
			{
				buttonselect=0;
				firstdraw=false;
			}
			if(customEditView.cropImage(buttonselect)){
				boolean value=customEditView.saveBitmap();
				customEditView.invalidate();
				if(!value){
					MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 1);
					} 
			}
			
		}
	
		/**
		 * Plain accessor pair for brush_color; nothing else in this class reads or writes the
		 * field.
		 */
		protected int getBrushColor()
		{
			return brush_color;
		}
		
		protected void setBrushColor(int primaryColor)
		{
			this.brush_color=primaryColor;
		}
	
	 /**
	  * Builds the editor only when FrontActivity.image1 is non-null; otherwise the activity
	  * finishes at once.
	  */
	 @Override
     protected void onCreate(Bundle savedInstanceState) 
     {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.editor_layout);
         
         // Screen size from the default display. The height sets the sticker strip to height/5 and
         // thumbnails to 18% of it; for example, 1920 gives a 384 px strip and 345 px thumbnails.
         width = getWindowManager().getDefaultDisplay().getWidth();
 		 height = getWindowManager().getDefaultDisplay().getHeight();
 		  
         path=new ArrayList<String>();
         cropedArrayList = new ArrayList<Bitmap>();
         cropedArrayListtrim = new ArrayList<Bitmap>();
         		
         if(FrontActivity.image1!=null){
        	 bitmapWeakReference = new WeakReference<>(FrontActivity.image1);
        	 
        	 findViewById(R.id.crop).setOnClickListener(new View.OnClickListener() {
 				
 				@Override
 				public void onClick(View v) {
 					crop();
 				}
 			});
        	 
        	 localPath = Environment.getExternalStorageDirectory() .getAbsolutePath() + "/";
     		stickereditorbackaction=(LinearLayout)findViewById(R.id.stickerback);
 			stickereditorbackaction.setOnClickListener(onClickListener);
 			imgadder=(LinearLayout)findViewById(R.id.adder);
 			imgadder.setOnTouchListener(touchListener1);
 			editorback=(LinearLayout)findViewById(R.id.editorback);
 			editorback.setOnClickListener(onClickListener);
 			linearCroppedImg=(LinearLayout)findViewById(R.id.cropped_images);
     		// The editing view is sized to the screen, given the source bitmap and then added to
     		// the edit_view container.
     		customEditView=new CustomEditView(this,width,height);
     		
     		if(bitmapWeakReference==null && bitmapWeakReference.get() == null ){
     			 bitmapWeakReference = new WeakReference<>(FrontActivity.image1);
     		}
     		customEditView.setImage(bitmapWeakReference.get());
     		// Reads width and height through the weak reference, which here still resolves because
     		// FrontActivity.image1 holds the bitmap.
     		transLayer=Bitmap.createBitmap(bitmapWeakReference.get().getWidth(), bitmapWeakReference.get().getHeight(), Bitmap.Config.ARGB_8888);
     	    RelativeLayout editViewContainer=(RelativeLayout)findViewById(R.id.edit_view);
     	   
     	    editViewContainer.addView(customEditView);
     	  
     	   //Start listener for all the buttons
    		circlecut=(LinearLayout)findViewById(R.id.buttoncirclecut);
    		
    		circlecut.setOnTouchListener(touchlistener);
    		imggallery=(LinearLayout)findViewById(R.id.galleryopn1);
     		imggallery.setOnTouchListener(touchListener1);
     		rectanglecut=(LinearLayout)findViewById(R.id.buttonrectangle);
     		rectanglecut.setOnTouchListener(touchlistener);
     		butonsmartcut=(LinearLayout)findViewById(R.id.buttonsmartcut);
     		butonsmartcut.setOnTouchListener(touchlistener);
     		// Smart cut looks selected at start, but buttonselect is left unchanged and firstdraw
     		// stays true until a mode or crop button is used.
     		butonsmartcut.setPressed(true);
     		secondView=(LinearLayout)findViewById(R.id.second_view);
     		secondView.setOnTouchListener(touchlistener);
     		sticker_frame = (FrameLayout)findViewById(R.id.stic_editor_frame);
     		eraserBtn=(LinearLayout)findViewById(R.id.eraser);
     		eraserBtn.setOnTouchListener(touchListener1);
     		splash=(LinearLayout)findViewById(R.id.splash);
     		splash.setOnTouchListener(touchListener1);
     		flipX=(LinearLayout)findViewById(R.id.flip_x);
     		flipX.setOnTouchListener(touchListener1);
     		
     		findViewById(R.id.save_sticker).setOnClickListener(onClickListener);
     		
     		findViewById(R.id.undo).setOnClickListener(onClickListener);
     		
     		findViewById(R.id.redo).setOnClickListener(onClickListener);

      	   
     		optionLinear=(LinearLayout)findViewById(R.id.option_linear);
      	   eraserSeek=(SeekBar)findViewById(R.id.ereaser_bar);
      	   eraserSeek.setOnSeekBarChangeListener(ereaserChangeListener);
      	 offsetSeek=(SeekBar)findViewById(R.id.cursor_offset);
      	 offsetSeek.setOnSeekBarChangeListener(offsetChangeListener);
      	 offsetSeek.setMax(300);
      	 
      	// A thumb offset of -1 is applied to both the eraser and offset bars.
      	eraserSeek.setThumbOffset(-1);
      	offsetSeek.setThumbOffset(-1);
      	
      	colorSimilarity=(SeekBar)findViewById(R.id.color_similarity);
      	colorSimilarity.setOnSeekBarChangeListener(colorChangeListener);
      	colorSimilarity.setMax(2000);
      	
      	   relEraser = (RelativeLayout)findViewById(R.id.eraser_bar_relative);
      	   relOffset = (RelativeLayout)findViewById(R.id.cursor_offset_relative);
      	   
         //Orientation Linear for Stickers
       	   linearOrientation = (LinearLayout)findViewById(R.id.linearScrollLayout_orientation);
      	   
       	horizontalStickers=	(LinearLayout)findViewById(R.id.space_for_sticker);
       	final LinearLayout linear1=	(LinearLayout)findViewById(R.id.linear1);
       	
       	// Writes the height into the existing layout params and does not call setLayoutParams.
       	horizontalStickers.getLayoutParams().height = height/5;
       	ImageView hideButton=(ImageView)findViewById(R.id.hide);
       	// Toggles the strip. Hiding animates linear1 down and sets GONE after 400 ms. Showing sets
       	// VISIBLE first, so the slide-in animation can be seen.
       	hideButton.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					if(horizontalStickers.getVisibility()==View.VISIBLE)
					{
						linear1.startAnimation(AnimationUtils.loadAnimation(CutEditorActvity.this, R.anim.slide_out_down));
						horizontalStickers.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								horizontalStickers.setVisibility(View.GONE);
							}
						}, 400);
						
					}
					else{
						horizontalStickers.setVisibility(View.VISIBLE);
						linear1.startAnimation(AnimationUtils.loadAnimation(CutEditorActvity.this, R.anim.slide_in_up));
					}
				}
			});
     		
     	    }
     	else{
     		
     		finish();
     	}
   }
	 /**
	  * Returns FrontActivity.image1 through getPhoto, which ignores imgUri.
	  */
	 Bitmap getImage(){
		return getPhoto(imgUri);
	 }
	 
	 /**
	  * choice 1 writes to the hidden folder; choice 2 writes to CutPhotos, records the path and
	  * requests a media scan. Any other value writes nothing and shows no toast. The task's own
	  * saved1 field hides the activity's field of the same name.
	  */
	 public void save(final Bitmap resultBmp,final int choice){		
			saveTask = new AsyncTask<Bitmap, Void, Void>(){
				boolean saved1=false;
				Dialog dia;
				MaterialDialog materialDialog;
				ProgressDialog progressDialog;
				@Override
				protected Void doInBackground(Bitmap... bitmaps) {
					switch(choice){
					case 1:
						saved1=savecutphotohidden(resultBmp);
						break;
					case 2:
						saved1=savecutphoto(resultBmp);
						
						break;
					}
					
					return null;
				}
				
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					
					// The dialog type depends on the SDK level, and onPostExecute repeats the same
					// test so that it dismisses the dialog that was actually created.
					if (Build.VERSION.SDK_INT > 21){
						progressDialog = new ProgressDialog(CutEditorActvity.this);
						progressDialog.setMessage("Saving");
						progressDialog.show();
					}
					else{
					materialDialog = new MaterialDialog.Builder(CutEditorActvity.this)
	                .title("Saving")
	                .content("Please Wait")
	                .progress(true, 0)
	                .progressIndeterminateStyle(false)
	                .show();
					}
			    	
				}
				
				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					if (Build.VERSION.SDK_INT > 21){
						progressDialog.dismiss();
					}
					else{
						materialDialog.dismiss();
					}
					// A toast appears only when the write reported success, and its text names the
					// folder for that choice.
					switch(choice){
					case 1:
						if(saved1){
							Toast msg = Toast.makeText(CutEditorActvity.this, "Image Saved to SD Card in "+getResources().getString(R.string.app_name)+"/.CutPhotos", Toast.LENGTH_LONG);
							msg.setGravity(Gravity.CENTER, 0, 0);
							msg.show();
						}
						break;
					case 2:
						if(saved1){
							Toast msg = Toast.makeText(CutEditorActvity.this, "Image Saved to SD Card in "+getResources().getString(R.string.app_name)+"/CutPhotos", Toast.LENGTH_LONG);
							msg.setGravity(Gravity.CENTER, 0, 0);
							msg.show();
						}
						break;
					}
					// Runs after every save, whatever the result, and makes secondView clickable
					// again.
					secondView.setClickable(true);
					
				}
			};
			saveTask.execute(resultBmp);
		}
	//This method is used to save the stickers
	 public void saveStickerSure(){
				// Save confirmation built like the stickerback dialog. Here Cancel only closes the
				// dialog and leaves the sticker and its thumbnail unchanged.
				currentTouch.invalidate();
				dia = new Dialog(CutEditorActvity.this);
				dia.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dia.setContentView(R.layout.dialogsave);
				dia.setCanceledOnTouchOutside(true);
				dia.setOnCancelListener(new DialogInterface.OnCancelListener() { 

					@Override
					public void onCancel(DialogInterface dialog) {
						dia.dismiss();
					} }
						);
				TextView tv2=(TextView)dia.findViewById(R.id.tv2);
				tv2.setText("Do you want to Save changes?");
				LinearLayout saveBtn=(LinearLayout)dia.findViewById(R.id.buttonsave);
				LinearLayout cancelBtn=(LinearLayout)dia.findViewById(R.id.buttoncancel);
				TextView btnOK=(TextView)dia.findViewById(R.id.btnsave);
				btnOK.setText("Save");
				saveBtn.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
						action_save=true;
						currentTouch.saveSticker();
						sticker_frame.startAnimation(AnimationUtils.loadAnimation(CutEditorActvity.this, R.anim.slide_out_down));
						sticker_frame.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								sticker_frame.setVisibility(View.GONE);
							}
						}, 500);
						dia.dismiss();
					}
				});
				cancelBtn.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						dia.dismiss();
					} 
				});
				dia.show();
		}
	
	/**
	 * Returns at once if the strip is missing, and removes the defaultNoSticker placeholder so
	 * that it does not hold index 0.
	 */
	void setCroppedImagesBitmap(final Bitmap bitmap){
		if(linearCroppedImg == null)
			return;
		final View view = linearCroppedImg.findViewById(R.id.defaultNoSticker);
		if(view != null)
			linearCroppedImg.removeView(view);
		
		final ImageView img = new ImageView(CutEditorActvity.this);
		img.setLayoutParams(new ViewGroup.LayoutParams((int)( height*0.18f), (int)( height*0.18f)));
		img.setBackgroundColor(Color.TRANSPARENT);
		linearCroppedImg.addView(img);
		// The tag is the new child's index. For example, a strip with two thumbnails tags the new
		// one "2", and the add to cropedArrayList below puts the bitmap at that same index.
		img.setTag((linearCroppedImg.getChildCount()-1)+"");
		img.setImageBitmap(bitmap);
		horizontalStickers.setVisibility(View.VISIBLE);
		
		
		img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImageView clickImg = (ImageView)v;
				showStickerEditOptionDialog(clickImg);
			}
		});
		cropedArrayList.add(bitmap);
		// The edit/delete options open straight away for each new thumbnail, as well as on later
		// clicks.
		showStickerEditOptionDialog(img);
		
	}
	void showStickerEditOptionDialog(final ImageView imgview)
	{
		ViewHolder holder = new ViewHolder(R.layout.dialogfrontlayout);
		 diaopt= DialogPlus.newDialog(CutEditorActvity.this)
				.setContentHolder(holder)
				.setCancelable(true)
				.create();
		
		// The sticker is looked up by the thumbnail's tag, so it relies on tags matching
		// cropedArrayList positions.
		final Bitmap sticker=cropedArrayList.get(Integer.parseInt((String)imgview.getTag()));
		
		
		((ImageView)holder.getInflatedView().findViewById(R.id.stickerIV)).setImageBitmap(sticker);
		((TextView)holder.getInflatedView().findViewById(R.id.titleText)).setText("Sticker Editing Option");
		
		// The layout's gallery1 row serves as Delete and its camera1 row as Erase; the labels and
		// icons are replaced below.
		LinearLayout deleteOption=(LinearLayout)holder.getInflatedView().findViewById(R.id.gallery1);
		LinearLayout eraseOption=(LinearLayout)holder.getInflatedView().findViewById(R.id.camera1);
		
		Button eraseButton=(Button)holder.getInflatedView().findViewById(R.id.btn1);
		ImageView eraseIcon=(ImageView)holder.getInflatedView().findViewById(R.id.image1);
		Button deleteButton=(Button)holder.getInflatedView().findViewById(R.id.btn2);
		ImageView deleteIcon=(ImageView)holder.getInflatedView().findViewById(R.id.image2);
		
		eraseButton.setText("Erase");
		deleteButton.setText("Delete");
		eraseIcon.setBackgroundResource(R.drawable.eraser_icon);
		deleteIcon.setBackgroundResource(R.drawable.delete_icon);
		
		// Hands the sticker to EraserEditorActivity through its static image1 field. It clears
		// CustomPhotoEditView.finalimg so that onResume can tell whether an edited result came
		// back, and remembers the thumbnail in cropImageView.
		eraseOption.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) 
			{
				isPhoto=true;
				cropImageView=imgview;
				EraserEditorActivity.image1=sticker;
				CustomPhotoEditView.finalimg=null;
				Intent i = new Intent(CutEditorActvity.this,EraserEditorActivity.class);
				i.putExtra("isPaste", true);
				startActivity(i);
				diaopt.dismiss();
			}   
		});
		deleteOption.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) 
			{
				delCroppedImg(imgview);
				diaopt.dismiss();
			}   
		});

		diaopt.show();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs only after an erase round trip that produced finalimg. It replaces the bitmap in
		// both lists and the view in the strip at the same tag index, then overwrites that
		// thumbnail's PNG.
		if(isPhoto && CustomPhotoEditView.finalimg!=null)
		{
			cropedArrayList.remove(Integer.parseInt((String)cropImageView.getTag()));
			cropedArrayList.add(Integer.parseInt((String)cropImageView.getTag()), CustomPhotoEditView.finalimg);
			cropedArrayListtrim.set(Integer.parseInt((String)cropImageView.getTag()), CustomPhotoEditView.finalimg);
			
			// The view is removed and re-inserted at its old index, so the positions of the other
			// thumbnails and their tags stay valid.
			linearCroppedImg.removeViewAt(Integer.parseInt((String)cropImageView.getTag()));
			cropImageView.setImageBitmap(CustomPhotoEditView.finalimg);
			linearCroppedImg.addView(cropImageView, Integer.parseInt((String)cropImageView.getTag()));
			linearCroppedImg.requestLayout();
			linearCroppedImg.invalidate();
			
			if(CustomPhotoEditView.finalimg!=null)
			{
				try {
					
					// Overwrites the file recorded in path for this tag. isPhoto is cleared only
					// when the write ends without an exception; otherwise the next onResume
					// repeats this block.
					FileOutputStream out = new FileOutputStream(new File(path.get(Integer.parseInt((String)cropImageView.getTag()))));
		             CustomPhotoEditView.finalimg.compress(Bitmap.CompressFormat.PNG, 100, out);
		             out.flush();
		             out.close();
		            
		             isPhoto=false;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}  catch (IOException e) {
					e.printStackTrace();
				}
				
			}
		}
		
	}
	/**
	 * First renumbers the tags of later thumbnails. For tags 0,1,2,3, deleting "1" turns 2 into 1
	 * and 3 into 2. The clicked view keeps "1", so the removals below all use index 1.
	 */
	public void delCroppedImg(ImageView clickImg){
		for(int i = 0; i< linearCroppedImg.getChildCount(); i++){
			if(Integer.parseInt((String)linearCroppedImg.getChildAt(i).getTag()) > Integer.parseInt((String)clickImg.getTag())){
				linearCroppedImg.getChildAt(i).setTag((Integer.parseInt((String)linearCroppedImg.getChildAt(i).getTag())-1)+"");
			}
			
		}
		// Removes the same index from the strip and from all three lists, which keeps them aligned
		// for the following thumbnails.
		linearCroppedImg.removeViewAt(Integer.parseInt((String)clickImg.getTag()));
		cropedArrayList.remove(Integer.parseInt((String)clickImg.getTag()));
		cropedArrayListtrim.remove(Integer.parseInt((String)clickImg.getTag()));
		path.remove(Integer.parseInt((String)clickImg.getTag()));
		linearCroppedImg.invalidate();
	}
	
	/**
	 * Ignores uri and returns the shared static source bitmap.
	 */
	Bitmap getPhoto(Uri uri){
			return FrontActivity.image1;
		
	}
	
	/**
	 * Puts the bitmap into cropedArrayList at tag, then rebinds every thumbnail from the list by
	 * position, so each thumbnail again shows its list entry.
	 */
	public void refreshCroppedImg(Bitmap bitmap,int tag){
		cropedArrayList.set(tag, bitmap);
		ImageView imgview = (ImageView)linearCroppedImg.getChildAt(tag);
		imgview.setImageBitmap(bitmap);
		for(int i = 0; i<linearCroppedImg.getChildCount(); i++){
			((ImageView)linearCroppedImg.getChildAt(i)).setImageBitmap(cropedArrayList.get(i));
			((ImageView)linearCroppedImg.getChildAt(i)).invalidate();
		}
		linearCroppedImg.invalidate();
		
	}
	
	@Override
	
	public void onBackPressed() {
		// While the sticker panel is shown, Back asks whether to apply the edits, using the same
		// Apply/Cancel steps as stickerback. Otherwise it asks whether to leave and finishes on
		// Ok.
		if(sticker_frame.getVisibility()==View.VISIBLE){
			currentTouch.invalidate();
			dia = new Dialog(CutEditorActvity.this);
	    	dia.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	dia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    	dia.setContentView(R.layout.dialogsave); 
	    	dia.setCanceledOnTouchOutside(true);
	    	dia.setOnCancelListener(new DialogInterface.OnCancelListener() { 
	    	
	    	@Override
            public void onCancel(DialogInterface dialog) {
            dia.dismiss();
            } });
	    	TextView tv2=(TextView)dia.findViewById(R.id.tv2);
	    	tv2.setText("Do you want to Apply changes?");
	    	LinearLayout saveBtn=(LinearLayout)dia.findViewById(R.id.buttonsave);
	    	LinearLayout cancelBtn=(LinearLayout)dia.findViewById(R.id.buttoncancel);
	    	TextView btnOK=(TextView)dia.findViewById(R.id.btnsave);
	    	btnOK.setText("Apply");
	    	saveBtn.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					action_save=true;
					currentTouch.saveSticker();
					sticker_frame.startAnimation(AnimationUtils.loadAnimation(CutEditorActvity.this, R.anim.slide_out_down));
					sticker_frame.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							sticker_frame.setVisibility(View.GONE);
						}
					}, 500);
					dia.dismiss();
				}
			});
	    	cancelBtn.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					refreshCroppedImg(currentTouch.originalBitmap,currentTouch.tag);
					sticker_frame.startAnimation(AnimationUtils.loadAnimation(CutEditorActvity.this, R.anim.slide_out_down));
					sticker_frame.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							sticker_frame.setVisibility(View.GONE);
						}
					}, 500);
					dia.dismiss();
				} 
	    	});
	    	dia.show();
			
		}else{

			new AlertDialog.Builder(CutEditorActvity.this, R.style.MyAlertDialogStyle).setTitle("Exit")
		        .setMessage("Do you want to exit? ")
		        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		            	finish();
		                dialog.dismiss();
		            }
		        })
		        .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		            	dialog.dismiss();
		            }
		        })
		        .show();
			
		}
	}
		
	
	
	
	/**
	 * Writes the file, then starts a media scan whether or not the write succeeded. The scan uses
	 * filename1, which savecutphotostoSDCard sets.
	 */
	public boolean savecutphoto(final Bitmap bmp){
		saved1=savecutphotostoSDCard(bmp);
		scanNewImageAdded();
		return saved1;
	}
	/**
	 * Rebuilds the target as <external root>/<app_name>/CutPhotos/ and names the file with the
	 * current time in milliseconds plus ".png", for example 123456789.png.
	 */
	public boolean savecutphotostoSDCard(Bitmap bmp){
		
		localPath = "";
		localPath = Environment.getExternalStorageDirectory() .getAbsolutePath() + "/";
	
		localPath=localPath+getResources().getString(R.string.app_name)+"/CutPhotos/";
		
		filename1 = System.currentTimeMillis()+".png";

		// Writes only when external storage is mounted; otherwise it returns false without telling
		// the user.
		if(Environment .getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
 	   {   
			File f=new File(localPath);
			if(!f.exists())
				f.mkdirs();
			
			try{
       FileOutputStream out = new FileOutputStream(localPath+filename1);
       
       boolean isSuccess = bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
       out.flush();
       out.close();
       // Records the path once the stream closes, even when compress returned false. An exception
       // skips this step, so path gains no entry for that attempt.
       path.add(localPath+filename1);
       return isSuccess;
       
			}catch(FileNotFoundException e){
		
				e.printStackTrace();
				return false;
			}catch(IOException e){

				e.printStackTrace();
				return false;
			}catch(Exception e){

				e.printStackTrace();
				return false;
			}
 	   }
		return false;
	}
	
	/**
	 * The anonymous client builds its own connection in a field initializer and connects in an
	 * instance initializer. It scans the new file once connected and disconnects when the scan
	 * completes. localPath is rebuilt here rather than reused.
	 */
	private void scanNewImageAdded(){
		 new MediaScannerConnection.MediaScannerConnectionClient() {
				private MediaScannerConnection con = new MediaScannerConnection(getApplicationContext(), this);

				{
					con.connect();
				}

				@Override
				public void onMediaScannerConnected() {
					localPath = "";
					localPath = Environment.getExternalStorageDirectory() .getAbsolutePath() + "/";
				
					localPath=localPath+getResources().getString(R.string.app_name)+"/CutPhotos/";
					con.scanFile(localPath+filename1, "image/png");
				
				}

				@Override
				public void onScanCompleted(String path, Uri uri) {
					con.disconnect();
				}
			};
		
	}
	
	public boolean savecutphotohidden(final Bitmap bmp){
		saved2=savecutphotostoSDCardhidden(bmp);
		return saved2;
	}
	/**
	 * Hidden variant: the folder is .CutPhotosHP, the name is milliseconds plus "h.png", and the
	 * path list and media scanner are left out. If storage is not mounted, it asks the user to
	 * insert an SD card.
	 */
	private boolean savecutphotostoSDCardhidden(Bitmap bmp){
		localPath = "";
		localPath = Environment.getExternalStorageDirectory() .getAbsolutePath() + "/";
		
		localPath=localPath+getResources().getString(R.string.app_name)+"/.CutPhotosHP/";
		filename = System.currentTimeMillis()+"h.png";
		
		if(Environment .getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
 	   {   
			File f=new File(localPath);
			if(!f.exists())
				f.mkdirs();
			try{
       FileOutputStream out = new FileOutputStream(localPath+filename);
       
       boolean isSuccess = bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
       out.flush();
       out.close();
       return isSuccess;
			}catch(FileNotFoundException e){
		
				e.printStackTrace();
				return false;
			}catch(IOException e){

				e.printStackTrace();
				return false;
			}catch(Exception e){

				e.printStackTrace();
				return false;
			}
			 
 	   }
		else
			// This runs in the save task's doInBackground, so the toast is shown on the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(CutEditorActvity.this, "Please insert SD Card", Toast.LENGTH_LONG).show();
				}
			});
		
		return false;
	}
	/**
	 * Frees bitmaps held outside the normal view hierarchy. It stops after the Image field if
	 * onCreate never created customEditView. Otherwise it recycles each of the six bitmaps in the
	 * editing view that is present and not already recycled, and sets its field to null.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//All destroying code goes below
		if(image!=null){
			if(image.image!=null){
				if(!image.image.isRecycled()){
					image.image.recycle();
					image.image=null;
					System.gc();
				}
			}
		}
		if(customEditView==null)
			return;
		if(customEditView.croppedTrimmedImage!=null){
			if(!customEditView.croppedTrimmedImage.isRecycled())
				customEditView.croppedTrimmedImage.recycle();
			customEditView.croppedTrimmedImage=null;
			System.gc();
		}
		if(customEditView.croppedTrimmedImage1!=null){
			if(!customEditView.croppedTrimmedImage1.isRecycled())
				customEditView.croppedTrimmedImage1.recycle();
			customEditView.croppedTrimmedImage1=null;
			System.gc();
		}
		if(customEditView.mask!=null){
			if(!customEditView.mask.isRecycled())
				customEditView.mask.recycle();
			customEditView.mask=null;
			System.gc();
		}
		if(customEditView.mask_boundry!=null){
			if(!customEditView.mask_boundry.isRecycled())
				customEditView.mask_boundry.recycle();
			customEditView.mask_boundry=null;
			System.gc();
		}
		if(customEditView.marker!=null){
			if(!customEditView.marker.isRecycled())
				customEditView.marker.recycle();
			customEditView.marker=null;
			System.gc();
		}
		if(customEditView.transBitmap!=null){
			if(!customEditView.transBitmap.isRecycled())
				customEditView.transBitmap.recycle();
			customEditView.transBitmap=null;
			System.gc();
		}
		
	}
	
}
