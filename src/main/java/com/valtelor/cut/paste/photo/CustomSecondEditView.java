/*
 * Composites movable cropped-image stickers over a base bitmap and shows the result through the
 * static `mainImg`. `setImage` builds `mainImg`, keeps the original bitmap and creates an
 * offscreen `transBmp` with its `transCanvas`. Until that runs, `drawCroppedImg` renders nothing.
 * `setBgImage` adds a sticker centred on `mainImg`, so `mainImg` must already exist. Each touch or
 * change calls `drawCroppedImg`, which repaints the base and every sticker into `transBmp` and
 * hands it to `mainImg`; `onDraw` then paints `mainImg`. List order is drawing order, so the last
 * sticker is on top, and a touched sticker is moved to the end.
 */
package com.valtelor.cut.paste.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class CustomSecondEditView extends View implements View.OnTouchListener{


    /**
     * `scale_Factor` stays 1 in this class, so the `1/scale_Factor` scale around the buttons has
     * no effect and button offsets depend only on each sticker's own scale.
     */
    float scale_Factor =1,firstTouchedX,firstTouchedY;
    private boolean isFaceTouch;
    boolean isrotatetouch,deleted;
    Context mContext;
    Bitmap originalBmp,transBmp;
    /**
     * Static, so every instance of this view shares one base image.
     */
    public static Image mainImg;
    Canvas canvas,transCanvas;
    Paint paint_trans,paint_select;
    Boolean firstdraw=true;
    int width,height;
    List<Bitmap> cropedImgList;
    List<CapturedCroppedImg> selectedImgList;
    ScaleGestureDetector scaleGestureDetector;
    CapturedCroppedImg touchedFace;
    private float pre_angle;
    private float new_angle;


    public CustomSecondEditView(Context con,int width,int height){
        super(con);
        this.width=width;
        this.height=height;
        mContext=con;
        setOnTouchListener(this);
        scaleGestureDetector=new ScaleGestureDetector(con,new ScaleListener());
        // The `Context` must be an `EditorSecondScreen`, or this cast throws `ClassCastException`.
        cropedImgList=((EditorSecondScreen)mContext).getCroppedFaces();
        selectedImgList=new ArrayList<CapturedCroppedImg>();
        paint_trans=new Paint();
        paint_select=new Paint();
        paint_select.setColor(Color.WHITE);
        paint_select.setAntiAlias(true);
    }
    /**
     * `onScale` reports every scale step as consumed but changes no state of the view.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            return true;
        }
    }
    /**
     * Takes the sticker's index from the host's selected picture number. It places the sticker at
     * `mainImg`'s centre times its scale factor: a centre of (360,360) at factor 0.5 puts the
     * sticker at (180,180), upright, unscaled and sized to the bitmap.
     */
    void setBgImage(Bitmap bmp){
        selectedImgList.add(new CapturedCroppedImg(bmp, mainImg, mContext));
        selectedImgList.get(selectedImgList.size()-1).setIndex(((EditorSecondScreen)mContext).getSelectedPicNumber());
        selectedImgList.get(selectedImgList.size()-1).setcX(mainImg.getCenterX()*mainImg.scalefactor);
        selectedImgList.get(selectedImgList.size()-1).setcY(mainImg.getCenterY()*mainImg.scalefactor);
        selectedImgList.get(selectedImgList.size()-1).setAngle(0);
        selectedImgList.get(selectedImgList.size()-1).setFaceScale(1);
        selectedImgList.get(selectedImgList.size()-1).setFaceWidth(bmp.getWidth());
        selectedImgList.get(selectedImgList.size()-1).setFaceHeight(bmp.getHeight());
        // Before `setImage` has created `transCanvas`, the sticker is only stored and appears at
        // the next render.
        if(transCanvas!=null)
            drawCroppedImg();
        invalidate();
    }
    /**
     * Handles only single-pointer events; multi-touch falls through to `return false`.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getPointerCount()==1) {
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    firstTouchedX = event.getX();
                    firstTouchedY = event.getY();
                    isFaceTouch = false;
                    for (int i=0; i<selectedImgList.size();i++) {
                    }
                    // Hit-tests from the end of the list because later stickers are drawn over
                    // earlier ones. The first hit is therefore the visually topmost sticker.
                    for (int i = selectedImgList.size()-1; i>=0; i--) {
                            isFaceTouch = (selectedImgList.get(i).iscroppedImgTouch(firstTouchedX,firstTouchedY));
                            if (isFaceTouch) {
                                touchedFace = selectedImgList.get(i);

                                // Removing and re-adding moves the hit sticker to the end of the
                                // list, so it is drawn above all others from now on.
                                selectedImgList.remove(touchedFace);

                                selectedImgList.add(touchedFace);
                                drawCroppedImg();
                                break;


                            }
                            drawCroppedImg();
                            invalidate();
                    }
                    // When nothing was hit, `touchedFace` still holds the previous selection, so
                    // that sticker's rotate and cancel buttons stay tappable.
                    if (touchedFace != null) {
                        isrotatetouch = touchedFace.isRotateButtonTouch(firstTouchedX, firstTouchedY);
                    }
                    if(touchedFace!=null)
                    if (touchedFace.isCancelButtonTouch(firstTouchedX, firstTouchedY)) {
                        deleteFace(touchedFace);
                        drawCroppedImg();
                        invalidate();

                    }
                    // A tap on empty area that is not on a rotate button clears the selection, and
                    // the re-render drops the highlight and buttons.
                    if (!isFaceTouch&&!isrotatetouch){
                        touchedFace=null;
                        drawCroppedImg();
                        invalidate();
                    }
                    // Returning true on DOWN is what makes the view receive the MOVE events that
                    // follow.
                    return true;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Dragging the rotate button updates both scale and angle from the same point.
                    if (isrotatetouch) {
                                touchedFace.setScale(event.getX(), event.getY());
                                touchedFace.setAngle(event.getX(), event.getY());
                        drawCroppedImg();
                        invalidate();
                        return true;
                    }else {
                        if (isFaceTouch ) {
                            touchedFace.positionXchange(event);
                            touchedFace.positionYchange(event);
                            drawCroppedImg();
                            invalidate();
                            return true;
                        }
                    }
                    break;
                default:
                    return false;
            }
            // Reached on UP and on a MOVE that neither rotates nor drags, ending any rotate
            // gesture.
            isrotatetouch=false;
            try {
            for (int i = 0; i < selectedImgList.size(); i++) {
            }
            }catch (Exception e){e.printStackTrace();}
        }
        return false;
    }

    /**
     * Stores the frame's canvas. It sets `mainImg`'s scale so the image fills the view width, then
     * centres it. For example, a view 1080 wide and an image 540 wide give factor 2.0, and the
     * centre lands at half of `mainImg`'s size times 2.
     */
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
                this.canvas=canvas;
                if(firstdraw && mainImg!=null){
                    mainImg.scalefactor=(width*1f)/(mainImg.image.getWidth()*1f);
                    mainImg.centerX=mainImg.getWidth()*0.5f*mainImg.getScaleFactor();
                    mainImg.centerY=mainImg.getHeight()*0.5f*mainImg.getScaleFactor();
                }
                if (mainImg!=null)
                    mainImg.onDraw(canvas);
    }
    /**
     * Clears `transBmp` with the CLEAR-mode paint and redraws `originalBmp` centred on `mainImg`.
     * It then draws each sticker rotated and scaled about its own centre, with the top-left corner
     * taken as centre minus half the face size.
     */
    void drawCroppedImg(){
        if(transCanvas!=null) {
            transCanvas.drawRect(0,0,width,height,paint_trans);
            transCanvas.drawBitmap(originalBmp, mainImg.centerX - mainImg.getWidth() * 0.5f,
                    mainImg.centerY - mainImg.getHeight() * 0.5f, null);
            for (int i = 0; i < selectedImgList.size(); i++) {
                    int x=(int)(selectedImgList.get(i).getcX()-selectedImgList.get(i).getFaceWidth()*0.5f);
                    int y=(int)(selectedImgList.get(i).getcY()-selectedImgList.get(i).getFaceHeight()*0.5f);
                    if(selectedImgList.get(i)!=touchedFace){
                        transCanvas.save();
                        transCanvas.rotate(selectedImgList.get(i).getAngle()
                                ,selectedImgList.get(i).getcX() ,selectedImgList.get(i).getcY());
                    transCanvas.scale(selectedImgList.get(i).getFaceScale(),selectedImgList.get(i).getFaceScale()
                            ,selectedImgList.get(i).getcX() ,selectedImgList.get(i).getcY());
                        transCanvas.drawBitmap(selectedImgList.get(i).getImage(),x,y,null);
                        transCanvas.restore();
                    }else {
                        transCanvas.save();
                        transCanvas.rotate(selectedImgList.get(i).getAngle()
                                ,selectedImgList.get(i).getcX() ,selectedImgList.get(i).getcY());
                        transCanvas.scale(selectedImgList.get(i).getFaceScale(),selectedImgList.get(i).getFaceScale()
                                ,selectedImgList.get(i).getcX() ,selectedImgList.get(i).getcY());
                        if(touchedFace!=null)
                            transCanvas.drawBitmap(selectedImgList.get(i).getTouchedImage(),x,y,null);
                        else
                            transCanvas.drawBitmap(selectedImgList.get(i).getImage(),x,y,null);
                        transCanvas.restore();
                        transCanvas.save();
                        // Cancel goes at the scaled box's top-left corner and rotate at its
                        // bottom-right. For example, `cX` 300, `stickerWidth` 200 and face scale
                        // 1.5 give x = 150 for cancel and 450 for rotate.
                        int cancelX= (int) (selectedImgList.get(i).cX-selectedImgList.get(i).stickerWidth*0.5f*selectedImgList.get(i).getFaceScale()*scale_Factor);
                        int cancelY= (int) (selectedImgList.get(i).cY-selectedImgList.get(i).stickerHeight*0.5f*selectedImgList.get(i).getFaceScale()*scale_Factor);
                        int scaleX= (int) (selectedImgList.get(i).cX+selectedImgList.get(i).stickerWidth*0.5f*selectedImgList.get(i).getFaceScale()*scale_Factor);
                        int scaleY= (int) (selectedImgList.get(i).cY+selectedImgList.get(i).stickerHeight*0.5f*selectedImgList.get(i).getFaceScale()*scale_Factor);
                        transCanvas.scale((1/scale_Factor),(1/scale_Factor)
                                ,selectedImgList.get(i).cX ,selectedImgList.get(i).cY);
                        // The canvas is rotated with the sticker but not scaled by the face scale,
                        // so the button icons keep their size while following the sticker's
                        // corners.
                        transCanvas.rotate(selectedImgList.get(i).getAngle()
                                ,selectedImgList.get(i).cX ,selectedImgList.get(i).cY);
                        transCanvas.drawBitmap(selectedImgList.get(i).cancelBtn,cancelX-selectedImgList.get(i).cancelBtn.getWidth()*0.5f
                                ,cancelY-selectedImgList.get(i).cancelBtn.getHeight()*0.5f,null);
                        transCanvas.drawBitmap(selectedImgList.get(i).rotateBtn,scaleX-selectedImgList.get(i).rotateBtn.getWidth()*0.5f
                                ,scaleY-selectedImgList.get(i).rotateBtn.getHeight()*0.5f,null);
                        transCanvas.restore();
                }}
            // `mainImg` now shows the composite, and the next `onDraw` paints it.
            mainImg.setImage(transBmp);
        }
        System.gc();
    }

    /**
     * A null bitmap is ignored. Otherwise the base image is centred in the view, and the square
     * `transBmp` takes its side from the host's `width`.
     */
    public void setImage(Bitmap bmp){
        if(bmp==null)
            return;
        mainImg=new Image(bmp,width/2f,height/2f,mContext);
        originalBmp=bmp;
        mainImg.setScaleFactor(1);

        transBmp = Bitmap.createBitmap(((EditorSecondScreen)mContext).width,((EditorSecondScreen)mContext).width,Bitmap.Config.ARGB_8888);
        // CLEAR mode makes the full-view `drawRect` in `drawCroppedImg` erase `transBmp` to
        // transparent.
        paint_trans.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        transCanvas=new Canvas(transBmp);
        invalidate();
    }
    /**
     * Compares by identity and removes only the first matching entry.
     */
    public void deleteFace(CapturedCroppedImg img){
        for (int i = 0; i < selectedImgList.size(); i++) {
            if (selectedImgList.get(i) ==img) {
                selectedImgList.remove(selectedImgList.get(i));
                break;
            }
        }
    }
    /**
     * Clearing `touchedFace` first makes the render omit the highlight and buttons. Any exception,
     * for example while `mainImg` is still null, shows a toast and returns null.
     */
    Bitmap getFinalImage() {
        try {
            touchedFace=null;
            drawCroppedImg();
            return mainImg.getImage();
        }catch (Exception e){
            Toast.makeText(mContext, "no  Image  found", Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    /**
     * Sets the drag state that the next MOVE event reads.
     */
    void setFaceTouch(boolean faceTouch){
        isFaceTouch =faceTouch;
    }
}
