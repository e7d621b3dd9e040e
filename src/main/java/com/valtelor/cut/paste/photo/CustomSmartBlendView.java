/*
 * Blends one sticker image over a background scaled from `FrontActivity.image1`. Every `onDraw`
 * rebuilds `tranbitmap` from the background plus the sticker, drawn at the chosen opacity. While a
 * seamless blend is requested, the draw instead starts `applySeamless`. That method crops the
 * background under the sticker and runs `ApplySeamlessEffect` on the thread pool. The blend
 * reports back through `seamlessDone`, which swaps in the blended sticker. `setCroppedImage` needs
 * the bitmaps from the constructor's `resize`, and `setProgressBar` must run before any blend
 * starts.
 */
package com.valtelor.cut.paste.photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

public class CustomSmartBlendView extends View  implements SeamlessCallback{

    /**
     * `istouch` marks that the current gesture began on the sticker. The other two flags mark its
     * rotate and delete buttons.
     */
    boolean istouch=false,isrotatetouch=false,isdeltouch=false;
    Image img;
    Context context;
    Bitmap tranbitmap=null, image1,image;
    Canvas trancanvas;
    int opacity,position;
    /**
     * `isBlending` stops later draws from starting a second blend while one is running.
     */
    boolean isSeamless=false,isFirstTime=true,isBlending=false;
    ProgressBar progressBar;
    int width,height;
    public CustomSmartBlendView(final Context context,int width,int height) {
        super(context);
        this.context=context;
        this.width=width;
        this.height=height;
        isFirstTime=true;
        if (FrontActivity.image1!=null)
            resize(FrontActivity.image1,width,height);
    }


    /**
     * Composes the whole frame into `tranbitmap`, then copies it to the screen at the origin.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        drawtranbitmap();
        canvas.drawBitmap(tranbitmap,0,0,null);

    }


    @SuppressLint("NewApi")
    private void drawtranbitmap() {
        trancanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        trancanvas.drawBitmap(image1, 0, 0,null);
        if(img!=null) {
            // While isSeamless is set, the first draw starts the background blend and later draws
            // wait for it; seamlessDone clears both flags.
            if (isSeamless && img.image!=null) {
                progressBar.setVisibility(VISIBLE);
                if (!isBlending) applySeamless(img);
                isBlending=true;
            }else {
                if(img.image!=null) {
                    // Opacity is applied on every draw, so the value from `setOpacity` holds
                    // through moves and redraws.
                    img.setopacity(opacity);
                    Log.d("ISSTOCKER+ISTOUCHimgs", img.isSticker + " " + img.getIstouch());
                    img.onDraw(trancanvas);
                }
            }
        }
    }
    /**
     * Scales the sticker to exactly the crop's size and passes the crop's centre, so sticker and
     * background region line up pixel for pixel.
     */
    public void applySeamless(Image img){

        Bitmap cropBitmap=getCropBitmap(img);
        Bitmap scaledSticker = Bitmap.createScaledBitmap(img.getImage(),cropBitmap.getWidth(),cropBitmap.getHeight(), false);
        new ApplySeamlessEffect(context,cropBitmap.getWidth()*0.5f,cropBitmap.getHeight()*0.5f,scaledSticker,cropBitmap,this,0)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }
    /**
     * The crop is the sticker's on-screen box: a 400x300 image at scale 0.5 gives 200x150. With
     * centre (500,400), the top-left is (400,325). The background is shifted by that corner,
     * rotated through the sticker's angle, inside a canvas turned back by the same angle.
     */
    public Bitmap getCropBitmap(Image image){
        Bitmap retimg = null;
        Paint paint = new Paint();

        int w = (int)(image.image.getWidth()*image.scalefactor);
        int h = (int)(image.image.getHeight()*image.scalefactor);
        int x = (int) (image.getCenterX()-w*0.5f);
        int y = (int) (image.getCenterY()-h*0.5f);
        double rotatedx = Math.cos(image.angle*Math.PI/180) * x - Math.sin(image.angle*Math.PI/180)*y;
        double rotatedy = Math.sin(image.angle*Math.PI/180) * x + Math.cos(image.angle*Math.PI/180)*y;
        retimg = Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);
        Canvas cv=new Canvas(retimg);
        cv.save();
        cv.rotate(-image.angle,image.getCenterX(),image.getCenterY());
        cv.drawBitmap(image1, - (int)rotatedx,- (int)rotatedy, null);
        Log.d("Tag","rotatedx "+rotatedx+" rotatedy "+rotatedy+" cx "+image.getCenterX()+" cy "+image.getCenterY()+" x "+x+" y "+y);
        Log.d("clone","ScaleFactors "+image.scalefactor+" "+image.scalefactor);
        return retimg;
    }

        /**
         * Centres the new sticker on the background, using integer halves of its width and height.
         */
        public void setCroppedImage(Bitmap bmp){
            this.image = bmp;
            img = new Image(image,tranbitmap.getWidth()/2,image1.getHeight()/2,context);
            img.setStickerTouch(true);
            img.setAction(2);
        }

    /**
     * DOWN always returns true so that MOVE and UP follow. A tap on the delete button nulls the
     * sticker's image, so drawing and hit-testing skip it from then on.
     */
    public boolean onTouchEvent(MotionEvent ev) {


        // Moves are handled only for one finger.
        int pointerCount = ev.getPointerCount();
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                istouch=false;
                if(img!=null)
                    img.setIstouch(false);
                invalidate();
                float x = ev.getX();
                float y = ev.getY();
                if (img != null) {
                    if (img.image != null)
                        istouch = img.isTouch(x, y);
                }
                if(istouch){
                    img.setIstouch(true);
                    isdeltouch=img.isdeletebtntouch(x,y);
                    isrotatetouch=img.isrotatebuttontouch(x,y);
                    if(isdeltouch){
                        img.setIstouch(false);
                        img.image=null;
                    }
                }
                return true;

            case MotionEvent.ACTION_MOVE:

                x = ev.getX();
                y = ev.getY();
                if(pointerCount==1){
                    if(istouch){
                       if (isrotatetouch){

                            // The rotate button sets both angle and scale from the finger
                            // position.
                            img.setRAngle(x, y);
                            img.setScale(x, y);
                        }
                        else if(img!=null) {
                            if (img.getIstouch()) {
                                img.positionX(ev);
                                img.positionY(ev);

                            }
                        }
                    }
                }
                invalidate();
                return true;

            // Only the button flags reset here; `istouch` stays until the next DOWN.
            case MotionEvent.ACTION_UP:
                isrotatetouch=false;
                isdeltouch=false;
                return true;

        }
        return false;
    }

    public void setOpacity(int opacity){
        this.opacity=opacity;
        invalidate();
    }


    /**
     * Fits the background inside the view at its own aspect ratio. For example, a 1080x1920 view
     * with a 2:1 image gives 1080x540. A 1920x1080 view with a 4:3 image gives 1440x1080. If
     * either size is not positive, the bitmaps stay unset.
     */
    private Bitmap resize(Bitmap bitmap,int width,int height) {

        int h=height;
        int w=width;

        if(h>0&&w>0){
            float ratio=FrontActivity.image1.getWidth()/(FrontActivity.image1.getHeight()*1f);

            // For a wide view the height is kept and the width is derived, unless the image is
            // wider still; otherwise the width is kept.
            if(w/(h*1f)>1&&ratio<w/(h*1f))
                w=(int) (h*ratio);
            else
                h=(int) (w/ratio);

            image1=Bitmap.createScaledBitmap(bitmap,w,h,true);
            tranbitmap=Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888);
            trancanvas=new Canvas(tranbitmap);
        }
        return image1;
    }
    /**
     * Publishes the same `tranbitmap` object, so later redraws also change what the static field
     * holds.
     */
    public void saveimage()
    {
        FinalnewActivity.finalimgg=tranbitmap;
    }
    /**
     * The blended bitmap already has the crop's on-screen size, so scale resets to 1. Clearing
     * both flags makes the next draw show the sticker normally. The host must be a
     * `Smart_Blend_Activity`.
     */
    @Override
    public void seamlessDone(final Bitmap bmp, final int i) {
        img.image=bmp;
        img.scalefactor=1;
        isSeamless=false;
        isBlending=false;
        invalidate();
        progressBar.setVisibility(GONE);
        FinalnewActivity.finalimgg=tranbitmap;
        ((Smart_Blend_Activity)context).seamlessDone();
    }

    public void setProgressBar(ProgressBar bar){
        progressBar = bar;
    }
}
