/*
 * Composes a photo editing canvas from a background bitmap or solid color, a stack of cut-out and
 * text stickers, and an optional overlay, drawing all of it into an offscreen bitmap each frame
 * and then onto the view. A touch picks the topmost sticker under the finger and brings it to the
 * front, then drags, rotates, scales or deletes it, while a pinch scales the current target img.
 * Filters from FilterHelper run through GPUImage on the selected sticker or on the background. For
 * a seamless blend, drawImage hands each face sticker and the background patch under it to
 * ApplySeamlessEffect tasks. seamlessDone swaps the results in, counting returns against launches
 * with seamPosition and currentPosition, and then publishes the final bitmap to FinalnewActivity
 * and notifies BackgroundPhotoActivity.
 */
package com.valtelor.cut.paste.photo;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ProgressBar;

import com.valtelor.cut.paste.photo.Filter.FilterHelper;
import com.valtelor.cut.paste.photo.Filter.InstaFilter;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class CustomBackgroundseditView extends View  implements SeamlessCallback
{
    /**
     * View size from the constructor; it sizes the first offscreen bitmap and bounds where new
     * text stickers land.
     */
    int width,height;
    /**
     * Offscreen frame that onDraw clears and redraws every frame; resize in ACTION_IMAGE_TOUCH
     * mode replaces it with one of the fitted size, and setfinalImage publishes this same object.
     */
    Bitmap transbitmap;
    Canvas trancanvas;
    /**
     * action picks how resize fits a bitmap, and flag == 1 lets its mode-2 branch trim the width.
     */
    int ptrid1=-1,ptrid2=-1,action1=-1,position=-1,action=-1,f1=-1,f11=-1,flag=-1,aspect_ratio;
    float mx,my,nx,ny,scalefactor=1.0f;
    /**
     * Result size of the last resize; setImageonBackground centers and scales new face stickers
     * from it, so while both are still 0 a new sticker lands at (0,0) with scale 0.
     */
    int  finalWidth, finalHeight;
    /**
     * Stickers in draw order: index 0 is drawn first and the last entry on top, and touch
     * hit-testing walks the list backwards.
     */
    ArrayList<Image>imageArrayList;
    Paint paintEffectBitmap;
    ScaleGestureDetector scaleGestureDetector;
    float scale=1.0f;
    static final int ACTION_IMAGE_TOUCH = 1;
    static final int ACTION_BG_TOUCH = 3;
    /**
     * Current target sticker, set during ACTION_DOWN hit-testing and used by moves, pinches,
     * filters and text edits.
     */
    Image img;
    /**
     * bgbitmap is what gets drawn; bgtran is a same-sized scratch bitmap created by setImage.
     */
    Bitmap bgbitmap,bgtran;
    Image image;
    LightingColorFilter colorFilter;
    WeakReference<Bitmap> bitmapWeakReference;
    WeakReference<Bitmap> imageReference;
    /**
     * Text color for newly rendered text stickers and the start color of the text color picker.
     */
    int filterColor=Color.parseColor("#ABADCB");
    /**
     * Background fill used when there is no background bitmap and the activity's posbg is 2; -1 is
     * opaque white.
     */
    int filterColorbg=-1;
    private Bitmap traneffectbitmap;
    Bitmap image1;
    private Canvas traneffctcanvas,imagecanvas;
    private BlurMaskFilter blurMaskFilter;
    Bitmap effectimage,effectbitmap,effectbitmap1,effectbitmap2,customimage,originalbitmap,bwimage;
    /**
     * Face stickers whose seamless tasks are in flight, indexed by the position each task carries
     * back to seamlessDone.
     */
    ArrayList<Image>faceList;
    Paint paint;        //Image paint
    Paint paint1;       //bitmap paint
    Bitmap cropimage,imagebitmap,orig;
    int bheight,bwidth;
    Canvas bgtrancanvas;
    CustomPorterDuffMode customPorterDuffMode;
    GestureDetector gestureDetector;
    StickerEditor stickerEditor;
    int mode=-1;
    Typeface typeface;
    Context context;
    TextSticker textimage;
    Boolean actiontextstickertouch=false,actiontouch,actiondeltouch=false,actionrotatetouch=false;
    String localPath;
    String filename;
    GPUImage mGPUImage;

    /**
     * While true, drawImage skips face stickers and blends them instead.
     */
    boolean isSeamless=false;
    /**
     * Shown by setfinalImage and hidden by seamlessDone when the last blend returns.
     */
    ProgressBar progressBar;
    /**
     * seamPosition counts blend tasks launched and currentPosition counts tasks returned; they are
     * equal when nothing is pending.
     */
    int currentPosition=0,seamPosition=0;

    /**
     * Builds the offscreen bitmap at the given size along with the paints; the overlay paint
     * blends effectbitmap in OVERLAY mode, which is set only on API 11 and up.
     */
    public CustomBackgroundseditView(Context context, int width, int height) {
        super(context);
        this.width=width;
        this.height=height;
        customPorterDuffMode=new CustomPorterDuffMode(context,this);
        mGPUImage=new GPUImage(context);
        this.context=context;
        imageArrayList=new ArrayList<>();
        faceList=new ArrayList<>();
        scaleGestureDetector=new ScaleGestureDetector(this.context,new ScaleListener());
        transbitmap=Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
        trancanvas = new Canvas(transbitmap);
        localPath= Environment.getExternalStorageDirectory().getAbsolutePath()+"/";
        paint = new Paint();
        paint1=new Paint();
        paintEffectBitmap = new Paint();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            paintEffectBitmap.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        }
    }

    /**
     * Clears the touched flag on every sticker, so none shows as selected.
     */
    void setAllStickersUnselected(){
        for (Image sticker : imageArrayList) {
            sticker.setIstouch(false);
        }
    }

    /**
     * Scales Src to fit finalWidth x finalHeight keeping its aspect ratio and stores the fitted
     * size in the fields; a non-positive target returns Src unchanged, and an action other than 1
     * or 2 returns it unscaled but still records the target size.
     */
    public Bitmap resize(Bitmap Src, int finalWidth, int finalHeight) {
        imageReference = new WeakReference<Bitmap>(Src);
        if (imageReference.get() != null) {
            Src = imageReference.get();
        }
        if (finalHeight > 0 && finalWidth > 0) {
            int width = Src.getWidth();
            int height = Src.getHeight();
            float ratio = (float) width / (float) height;
            float finalRatio = finalWidth / (float) finalHeight;
            this.finalWidth = finalWidth;
            this.finalHeight = finalHeight;

            switch (action) {
                case ACTION_IMAGE_TOUCH:
                    // Example: a 1000x500 source (ratio 2) into 1080x1920 (ratio 0.5625) takes the
                    // else branch and becomes 1080x540; a 500x1000 source into 1920x1080 takes
                    // this branch and becomes 540x1080.
                    if (finalRatio > 1 && ratio < finalRatio) {
                        this.finalWidth = (int) ((float) this.finalHeight * ratio);
                    } else {
                        this.finalHeight = (int) ((float) this.finalWidth / ratio);
                    }
                    Src = Bitmap.createScaledBitmap(Src, this.finalWidth, this.finalHeight, true);
                    // The offscreen frame is rebuilt at the fitted size, so everything onDraw
                    // draws afterwards is clipped to it.
                    transbitmap=Bitmap.createBitmap(this.finalWidth,this.finalHeight, Bitmap.Config.ARGB_8888);
                    trancanvas = new Canvas(transbitmap);
                    break;
                case 2:
                    // Mode 2 fits by the target's orientation only: portrait targets keep the
                    // height, all others keep the width.
                    if (finalRatio < 1) {
                        this.finalWidth = (int) ((float) this.finalHeight * ratio);
                    } else {
                        this.finalHeight = (int) ((float) finalWidth / ratio);
                    }
                    // Here width is the local source width; with flag 1, a fitted width above it
                    // is cut by half the excess, so 1200 against a 1000-wide source becomes 1100.
                    if (flag == 1) {
                        if (this.finalWidth > width) {
                            int xstart = (this.finalWidth - width) / 2;
                            this.finalWidth = this.finalWidth - xstart;
                        }
                    }
                    Src = Bitmap.createScaledBitmap(Src, this.finalWidth, this.finalHeight, true);
                    break;
            }
            return Src;
        } else {
            return Src;
        }
    }

    /**
     * Sets the background; orig keeps the unfiltered bitmap that applyFilter restarts from, and
     * bgtran is a blank same-sized scratch bitmap. A null bitmap leaves bgtran as it was.
     */
    public void setImage(Bitmap orig){
        this.orig=orig;
        bgbitmap=orig;
        if(bgbitmap!=null){
            bgtran=Bitmap.createBitmap(bgbitmap.getWidth(),bgbitmap.getHeight(), Bitmap.Config.ARGB_8888);
            bgtrancanvas = new Canvas(bgtran);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // transbitmap persists between frames, so without this clear, moved stickers would leave
        // trails wherever no background covers them.
        trancanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        drawImage(trancanvas);
        if(transbitmap!=null)
            canvas.drawBitmap(transbitmap,0,0,null);
    }

    /**
     * Returns a grayscale copy: the input is copied to a mutable ARGB_8888 bitmap and redrawn
     * through a zero-saturation color matrix, and the input itself is not changed.
     */
    public Bitmap convertColorIntoBlackAndWhiteImage(Bitmap orignalBitmap){
        ColorMatrix colorMatrix=new ColorMatrix();
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter colorMatrixFilter=new ColorMatrixColorFilter(colorMatrix);
        Bitmap blackAndWhiteBitmap=orignalBitmap.copy(Bitmap.Config.ARGB_8888,true);
        Paint paint=new Paint();
        paint.setColorFilter(colorMatrixFilter);
        Canvas canvas=new Canvas(blackAndWhiteBitmap);
        canvas.drawBitmap(blackAndWhiteBitmap,0,0,paint);
        return blackAndWhiteBitmap;
    }

    /**
     * Adds a cut-out as a face sticker centered in the fitted area, scaled so its longer side is
     * half the shorter fitted side. Example: a fitted size of 1080x1440 and a 600x800 cut-out give
     * 1080/(2*800) = 0.675, which draws the sticker at 405x540.
     */
    public void setImageonBackground(Bitmap image) {

        cropimage=image;
        float centerX;
        float centerY;
        centerX=finalWidth/2;
        centerY=finalHeight/2;
        this.image=new Image(cropimage, (int) centerX, (int) centerY, context);

        float stickerScale=Math.min(finalWidth,finalHeight)/(2.0f*Math.max(cropimage.getWidth(),cropimage.getHeight()));

        this.image.scalefactor=stickerScale;

        Log.d("check","Sticker "+this.image.centerX+" , "+this.image.centerY+" , "+this.image.scalefactor);
        // temp keeps the unfiltered cut-out that applyFilter and removeBlack start from every
        // time.
        this.image.temp=image;
        this.image.isFace=true;
        this.image.setStickerTouch(true);
        imageArrayList.add(this.image);
        bwimage=convertColorIntoBlackAndWhiteImage(cropimage);
        imagebitmap=Bitmap.createBitmap(this.image.image.getWidth(),this.image.image.getHeight(), Bitmap.Config.ARGB_8888);
        imagecanvas=new Canvas(imagebitmap);
        traneffectbitmap=Bitmap.createBitmap(this.image.image.getWidth(),this.image.image.getHeight(), Bitmap.Config.ARGB_8888);
        traneffctcanvas=new Canvas(traneffectbitmap);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int pointerCount;
        if(gestureDetector!=null){
            gestureDetector.onTouchEvent(event);
        }
        scaleGestureDetector.onTouchEvent(event);
        int action=event.getActionMasked();
        pointerCount=event.getPointerCount();
        float x,y;
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                actiontouch=false;
                invalidate();
                x=event.getX();
                y=event.getY();
                // Topmost sticker first
                for(int i=imageArrayList.size()-1;i>=0;i--){
                    img=imageArrayList.get(i);
                    // Each sticker checked is deselected until the first hit, and then the loop
                    // breaks; setImageonTop reorders the list only just before that break, so the
                    // iteration is not disturbed.
                    imageArrayList.get(i).setIstouch(false);
                    actiontouch=img.isTouch(x,y);
                    if(img instanceof TextSticker&&actiontouch){
                        img.isTextInsta=true;
                        invalidate();
                        // Tapping a text sticker's edit button opens the activity's text panels
                        // and loads the sticker's text into its field; actiontextstickertouch then
                        // makes setTextSticker edit this sticker instead of adding a new one.
                        if(img.isTextEditButtonTouch(x,y)){
                            actiontextstickertouch=true;
                            ((BackgroundPhotoActivity)context).linear11.setVisibility(View.VISIBLE);
                            ((BackgroundPhotoActivity)context).horizontalBackgrounds.setVisibility(View.VISIBLE);
                            ((BackgroundPhotoActivity)context).textoptions.setVisibility(View.VISIBLE);
                            ((BackgroundPhotoActivity)context).entertext.setVisibility(View.VISIBLE);
                            ((BackgroundPhotoActivity)context).gallery1.setVisibility(View.GONE);
                            ((BackgroundPhotoActivity)context).gridfonts.setVisibility(View.GONE);
                            ((BackgroundPhotoActivity) context).ettext.setText(((TextSticker)img).getText());

                        }
                    }else{
                        actiontextstickertouch=false;
                        img.isTextInsta=false;
                    }
                    if(actiontouch){
                        setImageonTop(img);
                        // Handles are tested after the sticker moves to the top; a delete hit
                        // removes the sticker and clears the activity's text field.
                        actiondeltouch=img.isdeletebtntouch(x,y);
                        actionrotatetouch=img.isrotatebuttontouch(x,y);
                        if(actiondeltouch){
                            actiontextstickertouch=false;
                            ((BackgroundPhotoActivity) context).ettext.setText("");
                            imageArrayList.remove(img);
                            invalidate();
                        }
                        break;
                    }
                }
                return true;
            // Lifting the finger releases the rotate and delete handles, while actiontouch and img
            // stay set until the next down.
            case MotionEvent.ACTION_UP:
                actionrotatetouch=false;
                actiondeltouch=false;
                return true;
            case MotionEvent.ACTION_MOVE:
                x=event.getX();
                y=event.getY();
                // Only one-finger moves drag or rotate; with two fingers the scale detector does
                // the work.
                if(pointerCount==1) {
                    if (actiontouch) {
                        if(actionrotatetouch){
                            // On the rotate handle, both the angle and the size follow the finger.
                            img.setRAngle(x,y);
                            img.setScale(x,y);
                            mx=x;
                            my=y;
                        }else{
                            // Dragging needs img still selected, which setImageonTop ensured when
                            // it was hit.
                            if(img!=null&&img.getIstouch()) {
                                img.positionX(event);
                                img.positionY(event);
                            }
                        }
                    }
                }
                invalidate();
                return true;
        }
        return false;
    }

    /**
     * Moves img to the end of the list so it draws on top, and marks it touched; remove then add
     * keeps a single entry.
     */
    private void setImageonTop(Image img) {
        imageArrayList.remove(img);
        imageArrayList.add(img);
        imageArrayList.get(imageArrayList.size()-1).setIstouch(true);
    }

    private void setImageonTopFace(Image img) {
        faceList.remove(img);
        faceList.add(img);
        faceList.get(faceList.size()-1).setIstouch(true);
    }

    /**
     * Draws the background bitmap, or the fill color when there is none and posbg is 2, then the
     * stickers in list order, then effectbitmap through the overlay paint.
     */
    public void drawImage(Canvas canvas) {
        if (bgbitmap != null) {
            canvas.drawBitmap(bgbitmap, 0, 0, null);
        }else if(bgbitmap==null&&((BackgroundPhotoActivity) context).posbg==2){
            canvas.drawColor(filterColorbg);
        }
        if(imageArrayList!=null){
            // Blends start on the first frame of a seamless request, when no started task is
            // still running; later frames only wait for them.
            boolean startSeamless=seamPosition==currentPosition;
            // startSeamless is read once before this loop because applySeamless raises
            // seamPosition, and a check per face would launch only the first. Example: two faces
            // with both counters at 0 start two tasks and leave seamPosition at 2, so later frames
            // skip both until they return.
            for (Image image:imageArrayList) {
                if(image.isFace){
                    // While isSeamless stays true, each face is not drawn; the first frame
                    // launches a background task for it. seamlessDone clears the flag once the
                    // counters match.
                    if(isSeamless){
                        if(startSeamless) applySeamless(image);
                    }else{
                        image.onDraw(canvas);
                    }
                }else{
                    image.onDraw(canvas);
                }
            }
        }
        // The overlay is drawn last, so it blends over the background and stickers alike.
        if(effectbitmap!=null)
            canvas.drawBitmap(effectbitmap, 0, 0, paintEffectBitmap);
    }

    /**
     * True when at least one sticker is a face; false for an empty list.
     */
    public boolean isFaceExits(){
        boolean temp=false;
        if(imageArrayList!=null){
            for (Image image:imageArrayList) {
                if(image.isFace){
                    temp=true;
                }
            }
        }
        return temp;
    }

    private void applySeamless(Image image){
        // The sticker's index in faceList is sent with the task so the result can be matched back
        // to it, even if imageArrayList is reordered meanwhile.
        faceList.add(image);
        int index=faceList.size()-1;
        Bitmap cropBitmap=getCropBitmap(image);
        // The background patch under the sticker sets the task's size: the sticker is scaled to it
        // without filtering, and the patch center is passed as the blend point.
        Bitmap scaledSticker = Bitmap.createScaledBitmap(image.getImage(), cropBitmap.getWidth(),cropBitmap.getHeight(),false);
        ApplySeamlessEffect applySeamlessEffect = new ApplySeamlessEffect(context,cropBitmap.getWidth()*0.5f,cropBitmap.getHeight()*0.5f,scaledSticker,cropBitmap,this,index);
        // The thread pool lets each face's task run alongside the others instead of queueing
        // behind them.
        applySeamlessEffect.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Launches are counted here, and seamlessDone counts returns against this number.
        seamPosition++;
    }

    /**
     * Copies the background under a sticker into a bitmap of the sticker's drawn size, turned back
     * by the sticker's angle. Example: a 600x800 sticker at scale 0.675 centered at (540,720) with
     * angle 0 gives a 405x540 patch taken from background position (337,450). A scaled size of 0
     * makes createBitmap throw, and with no background bitmap and posbg other than 2 the patch
     * stays transparent.
     */
    public Bitmap getCropBitmap(Image image){
        Paint paint=new Paint();
        int cropImageWidth = (int)(image.image.getWidth()*image.scalefactor);
        int  cropImageHeight= (int)(image.image.getHeight()*image.scalefactor);
        int x = (int)(image.getCenterX()-(cropImageWidth *0.5f));
        int y = (int)(image.getCenterY() - (cropImageHeight *0.5f));
        // The top-left corner rotated by the sticker's angle about (0,0); at angle 0 it equals (x,
        // y).
        double rotatedX = (Math.cos(image.angle*Math.PI/180) * x) - (Math.sin(image.angle*Math.PI/180) * y);
        double rotatedY = (Math.sin(image.angle*Math.PI/180) * x) + (Math.cos(image.angle*Math.PI/180) * y);
        Bitmap cropBitmap=Bitmap.createBitmap(cropImageWidth,cropImageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cropBitmap);
        canvas.save();
        // The canvas is turned back by the sticker's angle around the sticker's center in view
        // coordinates.
        canvas.rotate(-image.angle, image.getCenterX(), image.getCenterY());
        // Offsets by the rotated top-left corner so that corner lands at (0,0) in the patch.
        if(bgbitmap!=null) canvas.drawBitmap(bgbitmap,-(int)rotatedX,-(int)rotatedY,null);
        else if(((BackgroundPhotoActivity) context).posbg==2) canvas.drawColor(filterColorbg);
        Log.d("Tag","rotatedx "+rotatedX+" rotatedy "+rotatedY+" cx "+image.getCenterX()+" cy "+image.getCenterY()+" x "+x+" y "+y);
        Log.d("clone","ScaleFactors "+image.scalefactor+" "+image.scalefactor);
        return cropBitmap;
    }

    /**
     * Multiplies by each event's incremental factor, so a pinch compounds: two events of 1.1 scale
     * img by 1.21. It changes img even when its touch flag is off.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scalefactor *= detector.getScaleFactor();
            if(img!=null){
                img.setScaleFactor(img.getScaleFactor()*detector.getScaleFactor());
            }
            invalidate();
            return true;
        }
    }

    /**
     * Renders text into a bitmap sized from the width of the activity's hiddentv, then either adds
     * it as a new text sticker or, after an edit-button hit, replaces the edited sticker's bitmap.
     * While that width is still 0 nothing is rendered, though a redraw is still requested.
     */
    public void setTextSticker(String textinfo) {
        int txtWidth = ((BackgroundPhotoActivity) context).hiddentv.getWidth();
        if(txtWidth>0){
            // 400 px of padding is added to the measured width; text at size 150 is centered
            // horizontally with its baseline at 200 of the 400 px height.
            int bitmapWidth = txtWidth + 400;
            Bitmap myBitmap = Bitmap.createBitmap(bitmapWidth, 400, Bitmap.Config.ARGB_8888);
            Canvas myCanvas = new Canvas(myBitmap);

            Paint textPaint = new Paint();
            textPaint.setColor(filterColor);
            textPaint.setTextSize(150);
            textPaint.setTextAlign(Paint.Align.CENTER);
            if (this.typeface != null) {
                textPaint.setTypeface(typeface);
            }

            float xPos = bitmapWidth / 2;
            if (!actiontextstickertouch) {
                myCanvas.drawText(textinfo, xPos, 200, textPaint);
                Random random = new Random();
                // Example: a 1080-wide view and a 900-wide bitmap give posx 180, so the center x
                // falls in [0,180); when the bitmap is wider than the view, the bitmap width
                // becomes the bound. nextInt needs a positive bound, so a bitmap exactly as wide
                // as the view throws.
                int posx =width - myBitmap.getWidth();
                if(posx<0){
                    posx=myBitmap.getWidth();
                }
                int centerX = random.nextInt(posx);
                // The vertical center lands in the middle half of the view, between height/4 and
                // 3*height/4.
                int centerY=height/4+random.nextInt(height/2);
                textimage = new TextSticker(myBitmap, centerX, centerY, context);
                textimage.setText(textinfo);
                textimage.scalefactor = 0.5f;
                imageArrayList.add(textimage);
            } else {
                myCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                myCanvas.drawText(textinfo, xPos, 200, textPaint);
                // Edit path: the cast assumes img is still the text sticker whose edit button was
                // hit; its bitmap and width are replaced instead of a new sticker being added.
                img.width = bitmapWidth;
                img.setStickerTouch(true);
                ((TextSticker)img).setText(textinfo);
                img.setImage(myBitmap);
            }
        }
        invalidate();
    }

    /**
     * Only updates the stored text on img without re-rendering its bitmap; img must be a
     * TextSticker or the cast throws.
     */
    public void editTextSticker(String textinfo){
        if(img!=null){
            ((TextSticker) img).setText(textinfo);
            invalidate();
        }
    }

    /**
     * Typeface for text rendered by later setTextSticker calls; null keeps the default.
     */
    public void settype(Typeface typeface){
        this.typeface=typeface;
    }

    private void draweffectstickerimage() {
        imagecanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        traneffctcanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        imagecanvas.drawBitmap(image.image,0,0,null);
        traneffctcanvas.drawBitmap(image.image,0,0,null);
        paint1.setAntiAlias(true);
        paint1.setDither(true);
        blurMaskFilter = new BlurMaskFilter(7,BlurMaskFilter.Blur.NORMAL);
        paint1.setMaskFilter(blurMaskFilter);
        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        traneffctcanvas.drawBitmap(effectbitmap2,0,0,paint1);
        imagecanvas.drawBitmap(traneffectbitmap, 0, 0, paint);
        image.image=imagebitmap;
    }

    private void draweffectstickerimage1() {
        imagecanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        traneffctcanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        imagecanvas.drawBitmap(image.image, 0, 0, paint);
        traneffctcanvas.drawBitmap(image.image,0,0,null);
        paint1.setAntiAlias(true);
        paint1.setDither(true);
        blurMaskFilter = new BlurMaskFilter(7, BlurMaskFilter.Blur.NORMAL);
        paint1.setMaskFilter(blurMaskFilter);
        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        image.image=imagebitmap;
    }

    private void draweffectbgimage() {
       if(bgbitmap!=null){
            effectbitmap1 = effectimage;
            effectbitmap1=resize(effectimage,width,height);
           bgtrancanvas.drawBitmap(bgbitmap, 0, 0, null);
           bgtrancanvas.drawBitmap(effectbitmap1, (width-finalWidth)/2, 0, paint);
          bgbitmap=bgtran;
       }
    }

    private void draweffectbgimage1() {
        if(bgbitmap!=null){
            bgtrancanvas.drawBitmap(bgbitmap, 0, 0, paint);
            bgbitmap=bgtran;
        }
    }

    private void drawcustomeffect() {
        switch (action1) {
            case ACTION_IMAGE_TOUCH:
                traneffctcanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                traneffctcanvas.drawBitmap(image.image, 0, 0, null);
                paint1.setAntiAlias(true);
                paint1.setDither(true);
                blurMaskFilter = new BlurMaskFilter(7, BlurMaskFilter.Blur.NORMAL);
                paint1.setMaskFilter(blurMaskFilter);
                paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                traneffctcanvas.drawBitmap(effectbitmap2,0,0,paint1);
                customimage = customPorterDuffMode.applymode(mode, image.image, traneffectbitmap);
                image.image=customimage;
                break;
            case ACTION_BG_TOUCH:
                if(bgbitmap!=null) {
                    customPorterDuffMode.applymode(mode,bgbitmap,effectbitmap1);
                }
                break;

        }
    }

    /**
     * Filters the selected sticker when one is touched, otherwise the background. Both start from
     * the unfiltered source (temp or orig), so picking another filter replaces the previous one
     * instead of stacking. A selected sticker without temp is left unchanged, and no redraw is
     * requested here.
     */
    public void applyFilter(int position){
        InstaFilter filter = FilterHelper.getFilter(context, position);
        if(img!=null&&img.getIstouch()){
            if(img.temp!=null){
                img.image=img.temp;
                mGPUImage.setImage(img.image);
                mGPUImage.setFilter(filter);
                mGPUImage.requestRender();
                img.image=mGPUImage.getBitmapWithFilterApplied();
                // Masks the filtered result to the cut-out's own alpha, so the filter cannot fill
                // transparent areas.
                img.image=removeBlack(img.image);
            }
        }else if(orig!=null){
            bgbitmap=orig;
            mGPUImage.setImage(bgbitmap);
            mGPUImage.setFilter(filter);
            mGPUImage.requestRender();
            bgbitmap=mGPUImage.getBitmapWithFilterApplied();
        }
    }

    /**
     * Both scratch copies come from img.temp, so this relies on img being the sticker just
     * filtered; the shared paint1 keeps its SRC_IN mode afterwards.
     */
    public Bitmap removeBlack(Bitmap effectbitmap){
        Bitmap imagebitmap=img.temp.copy(Bitmap.Config.ARGB_8888,true);
        Bitmap traneffectbitmap=img.temp.copy(Bitmap.Config.ARGB_8888,true);
        paint1.setAntiAlias(true);
        paint1.setDither(true);
        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // SRC_IN keeps the filtered pixels only where the cut-out is opaque. The result goes into
        // a new bitmap, so each cut-out keeps its own.
        new Canvas(traneffectbitmap).drawBitmap(effectbitmap,0,0,paint1);
        new Canvas(imagebitmap).drawBitmap(traneffectbitmap, 0, 0, paint);
        return imagebitmap;
    }

    /**
     * Opens a color wheel seeded with the background fill color or, for text, the text color; only
     * the OK button applies the choice, through setColor, while live selection and cancel change
     * nothing.
     */
    void imageEffects(boolean isText) {
        int initColor = !isText ? filterColorbg : filterColor;
        ColorPickerDialogBuilder
                .with(context)
                .setTitle("Choose color")
                .initialColor(initColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        setColor(selectedColor, isText);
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

    /**
     * The background color is drawn every frame, so it redraws at once; the text color affects
     * only text rendered later, so no redraw is needed.
     */
    void setColor(int color, boolean isText) {
        if (!isText) {
            filterColorbg = color;
            invalidate();
        } else {
            filterColor = color;
        }
    }

    void lightShadeEffect() {
        AsyncTask<Bitmap, Void, Bitmap> task = new AsyncTask<Bitmap, Void, Bitmap>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Bitmap doInBackground(Bitmap... arr) {

                Bitmap tinted = arr[0].copy(Bitmap.Config.ARGB_8888, true);
                Paint p = new Paint(filterColor);
                ColorFilter filter = new LightingColorFilter(filterColor, 1);
                p.setColorFilter(filter);
                Canvas canvas = new Canvas(tinted);
                canvas.drawBitmap(tinted, 0, 0, p);
                return tinted;
            }


            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                invalidate();
            }
        };
        task.execute(originalbitmap);
    }

    private ColorMatrix getColorMatrix() { // BWFilter
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrix mEffectColorAdjustMatrix = new ColorMatrix();
        mEffectColorAdjustMatrix.setScale(1.0f, 1.0f, 0.8f, 1.0f);
        cm.postConcat(mEffectColorAdjustMatrix);
        return cm;
    }

    private ColorMatrix grayScale() { // GrayscaleFilter
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        return cm;
    }

    public void setGestureDetector(GestureDetector gesturewithintouch)
    {
        gestureDetector=gesturewithintouch;
    }

    public  void setAction(int action)
    {
        this.action=action;
    }

    public void setPosition(int position)
    {
        this.position=position;
    }

    /**
     * Publishes transbitmap itself, not a copy, to FinalnewActivity and shows the progress bar
     * that seamlessDone later hides; when isSeamless is set and no task is pending, the requested
     * redraw starts the blends.
     */
    public void setfinalImage(ProgressBar progressBar) {
        FinalnewActivity.finalimgg=transbitmap;
        this.progressBar=progressBar;
        progressBar.setVisibility(View.VISIBLE);
        invalidate();
    }

    public void setFinalImageSeam() {
    }

    /**
     * Replaces both the filter source and the drawn background, but unlike setImage it makes no
     * bgtran and requests no redraw.
     */
    public void setbg(Bitmap bg)
    {
        orig=bg;
        bgbitmap=bg;
    }

    /**
     * Puts a task's blended bitmap into its face sticker at scale 1, because the result already
     * has the patch's drawn size. Once returns catch up with launches, faces draw normally again,
     * faceList is emptied and the frame is published; progressBar must have been set through
     * setfinalImage by then.
     */
    @Override
    public void seamlessDone(Bitmap image, int index) {
        // index is the sticker's position in faceList, captured when the seamless task started.
        Image image1=faceList.get(index);
        image1.image=image;
        image1.scalefactor=1;
        // Example: two launched tasks leave seamPosition at 2; the first return makes
        // currentPosition 1, and only the second reaches the finishing block.
        currentPosition++;
        if(seamPosition==currentPosition){
            isSeamless=false;
            // Every task of this request is back, so its faces are let go.
            faceList.clear();
            invalidate();
            progressBar.setVisibility(View.GONE);
            // The same transbitmap object is published again; the redraw requested above refills
            // it with the faces drawn normally.
            FinalnewActivity.finalimgg=transbitmap;
            ((BackgroundPhotoActivity) context).seamlessDone();
        }
    }
}
