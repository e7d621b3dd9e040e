/*
 * Provides an editing view in which finger strokes are recorded over a sticker bitmap and the
 * result is composited back for the cut editor. In action 4 or 5, onTouch maps each touch to layer
 * coordinates and grows a DrawPath in pathList. onDraw calls drawTransLayer, which clears
 * transLayer and repaints image plus every stored path, then draws the layer scaled about image1's
 * centre and rotated by angle. Undo and redo move paths between pathList and undoList, and the
 * colour and mirror calls replace image. saveSticker flattens the layer into basebitmap and passes
 * it to CutEditorActvity.
 */
package com.valtelor.cut.paste.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class StickerEditor extends View implements View.OnTouchListener {
    /**
     * buttonerasetouch is set by touches in action 5 and actionaddertouch by touches in action 4,
     * each clearing the other, and saveSticker reads them to pick the background; being static
     * they are shared by every instance and reset by each constructor.
     */
    public static boolean buttonerasetouch;
    public static boolean actionaddertouch;
    /**
     * Minimum movement, in layer pixels after dividing by image1's scale, before a move event
     * extends the stroke.
     */
    private static final float TOUCH_TOLERANCE = 4;
    ImageView zoomin, backclick;
    int width, height, k;
    Paint paint;
    /**
     * Current mode set by buttonselectt; only 4 and 5 enable touch drawing and change the
     * background, while -1, the start value, does neither.
     */
    int action = -1;
    int removeX, removeY;
    int colorSmilarity;
    boolean showOffset;
    Context context;
    int tag;
    /**
     * Source for the colour filter: lightShadeEffect always starts from this copy, so successive
     * colours do not stack on each other.
     */
    Bitmap originalBitmap;
    Bitmap image, transLayer;
    float imageLeft, imageTop, imageRight, imageBottom;
    /**
     * mX and mY track the raw finger position for the red dot; ny is mY minus offsetY, where the
     * stroke ring is drawn.
     */
    private float mX, mY;
    private float ny;
    /**
     * Previous stroke point in layer coordinates, used for the tolerance test and as the quadTo
     * control point.
     */
    private float px, py;
    Path path;
    /**
     * pathList is replayed in order on every frame; undoList holds paths taken off by undoLastPath
     * so redoLastPath can push them back.
     */
    List<DrawPath> pathList;
    List<DrawPath> undoList;
    int filterColor = Color.parseColor("#ABADCB");
    boolean orientation;
    int seekWidth = 10;
    float angle = 0;
    Paint redFillPaint, redStrokePaint, transPaint;
    Canvas transCanvas;
    ScaleGestureDetector detector;
    List<Point> pointList;
    /**
     * Screen pixels the drawing point sits above the finger, so the finger does not cover it.
     */
    int offsetY = 100;
    boolean action_light = false;
    float scaleFactor = 1.0f;
    Image image1;
    static boolean buttonsave = false;

    boolean isManual;
    /**
     * Output bitmap sized to FrontActivity.image1 and reused by every saveSticker call.
     */
    Bitmap basebitmap;
    Canvas basecanvas;

    /**
     * transLayer must be mutable because a Canvas is bound to it, and FrontActivity.image1 must
     * already be set because its size fixes basebitmap.
     */
    public StickerEditor(Context context, Bitmap image, int tag, int width, int height, Bitmap transLayer, Image image1) {
        super(context);

        this.image = image;
        this.image1 = image1;
        action = -1;
        actionaddertouch = false;
        buttonerasetouch = false;
        // keep an unmodified copy for the colour filters
        originalBitmap = this.image.copy(Bitmap.Config.ARGB_8888, true);
        this.context = context;
        this.tag = tag;
        this.width = width;
        this.height = height;
        this.transLayer = transLayer;
        //setting onTouchListener
        setOnTouchListener(this);

        pathList = new ArrayList<>();
        undoList = new ArrayList<>();
        pointList = new ArrayList<>();
        invalidate();
        paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setColor(0x00000000);

        transCanvas = new Canvas(transLayer);
        basebitmap = Bitmap.createBitmap(FrontActivity.image1.getWidth(), FrontActivity.image1.getHeight(), Bitmap.Config.ARGB_8888);
        basecanvas = new Canvas(basebitmap);
        redFillPaint = new Paint();
        redFillPaint.setColor(Color.RED);

        redStrokePaint = new Paint();
        redStrokePaint.setColor(Color.RED);
        redStrokePaint.setStyle(Paint.Style.STROKE);

        transPaint = new Paint();
        transPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        transPaint.setColor(0x00000000);
        detector = new ScaleGestureDetector(context, new ScaleListener());

    }

    protected int getColorSmilarity() {
        return colorSmilarity;
    }

    protected void setColorSmilarity(int colorSmilarity) {

        this.colorSmilarity = colorSmilarity;
    }

    protected int getSeekWidth() {
        return seekWidth;
    }

    protected void setSeekWidth(int seekWidth) {
        this.seekWidth = seekWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);
        // In action 4 the FrontActivity image is drawn first, under the same scale as the layer
        // but without its rotation.
        switch (action) {
            case 4:
                canvas.save();
                canvas.scale(image1.scalefactor, image1.scalefactor, image1.centerX, image1.centerY);
                canvas.drawBitmap(FrontActivity.image1, image1.getx(), image1.gety(), null);
                canvas.restore();
                break;
            case 5:
                canvas.drawColor(0x00000000);
                break;
        }

        // The layer is rebuilt on every frame, so undo, redo and image changes appear just by
        // invalidating.
        drawTransLayer();

        canvas.save();
        canvas.scale(image1.scalefactor, image1.scalefactor, image1.centerX, image1.centerY);
        // The rotation comes after the scale, so its pivot (width/2, height/2) lies in scaled
        // space; unrotate inverts exactly this pivot.
        canvas.rotate(angle, width * 0.5f, height * 0.5f);
        canvas.drawBitmap(transLayer, image1.getx(), image1.gety(), null);
        canvas.restore();
        // The filled dot marks the finger; the ring of diameter seekWidth, offsetY higher, marks
        // where the stroke lands.
        canvas.drawCircle(mX, mY, 10, redFillPaint);
        canvas.drawCircle(mX, ny, seekWidth * 0.5f, redStrokePaint);

    }


    void drawTransLayer() {
        // Wiped first because the layer is reused; otherwise strokes removed by undo would still
        // show.
        transCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
        transCanvas.drawRect(0, 0, width, height, paint);
        switch (action) {
            case 4:
                transCanvas.drawColor(Color.WHITE);
                break;
            case 5:
                transCanvas.drawColor(0x00000000);
                break;
        }
        // The image goes at the layer's origin, then each DrawPath in list order, so later strokes
        // sit above earlier ones.
        transCanvas.drawBitmap(image, 0, 0, null);

        if (pathList != null && pathList.size() > 0) {
            for (int i = 0; i < pathList.size(); i++) {
                DrawPath p = pathList.get(i);
                p.onDraw(transCanvas);
            }
        }
    }

    public void buttonselectt(int value) {

        action = value;

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Touches outside actions 4 and 5 fall through to false and are not consumed.
        if (action == 4 || action == 5) {
            if (action == 5) {
                buttonerasetouch = true;
                actionaddertouch = false;

            } else if (action == 4) {
                actionaddertouch = true;
                buttonerasetouch = false;

            }
            // One pointer draws; two or more go to the scale detector, and only while
            // CutEditorActvity.actionzooom is on.
            if (event.getPointerCount() == 1) {
                int motionAction = event.getAction();
                if (motionAction == MotionEvent.ACTION_DOWN) {
                    path = new Path();
                    path.reset();
                    // Stroke width is divided by the scale so it matches the ring on screen:
                    // seekWidth 10 at scale 2 gives width 5 in layer pixels.
                    pathList.add(new DrawPath(path, (int) (seekWidth / image1.scalefactor), 0));
                    // centX and centY are the screen position of the layer's top-left corner under
                    // the scale about image1's centre; with centerX 540, layer width 800 and scale
                    // 2, centX = 540 - 800 = -260, so a ring at x 140 maps to (140 + 260) / 2 =
                    // 200 in the layer.
                    float centX = image1.centerX - (transLayer.getWidth() * (0.5f * image1.scalefactor)),
                            centY = image1.centerY - (transLayer.getHeight() * (0.5f * image1.scalefactor));
                    // The ring's point, offsetY above the finger, is turned back by the layer's
                    // rotation, so the stroke lands under the ring, not under the finger itself.
                    float[] ring = unrotate(event.getX(), event.getY() - offsetY);
                    float tempX = (ring[0] - centX) / image1.scalefactor, tempY = (ring[1] - centY) / image1.scalefactor;
                    path.moveTo(tempX, tempY);
                    px = tempX;
                    py = tempY;
                    mX = event.getX();
                    mY = event.getY();
                    ny = event.getY() - offsetY;
                    // Returning true on down is what makes Android deliver the following move
                    // events to this listener.
                    return true;
                } else if (motionAction == MotionEvent.ACTION_MOVE) {
                    // When isManual is set the path is not extended, but the dot and ring below
                    // still follow the finger.
                    if (!isManual) {
                        float centX = image1.centerX - (transLayer.getWidth() * (0.5f * image1.scalefactor)),
                                centY = image1.centerY - (transLayer.getHeight() * (0.5f * image1.scalefactor));
                        float[] ring = unrotate(event.getX(), event.getY() - offsetY);
                        float tempX = (ring[0] - centX) / image1.scalefactor, tempY = (ring[1] - centY) / image1.scalefactor;
                        float dx = Math.abs(tempX - px);
                        float dy = Math.abs(tempY - py);
                        // Movement below TOUCH_TOLERANCE on both axes is ignored, so the path is
                        // not filled with tiny segments.
                        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                            // The previous point becomes the control point and the midpoint the
                            // end, which rounds off corners between samples.
                            path.quadTo(px, py, ((tempX + px) / 2), ((tempY + py) / 2));
                            px = tempX;
                            py = tempY;
                            mX = event.getX();
                            mY = event.getY();
                            ny = event.getY() - offsetY;

                        }
                    }
                    mX = event.getX();
                    mY = event.getY();
                    ny = event.getY() - offsetY;
                    invalidate();
                    return true;
                }
            } else if (CutEditorActvity.actionzooom) {
                // Pinch events only adjust scaleFactor through ScaleListener.
                detector.onTouchEvent(event);
                int motionAction = event.getAction();
                if (motionAction == MotionEvent.ACTION_DOWN) {
                    return true;
                } else if (motionAction == MotionEvent.ACTION_MOVE) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Turns a screen point back by angle about the point onDraw rotates the layer around, which
     * is (width / 2, height / 2) under the scale about image1's centre.
     */
    private float[] unrotate(float x, float y) {
        float[] point = {x, y};
        Matrix matrix = new Matrix();
        // With centerX 400, width 1080 and scale 2 the pivot's x is 400 + 140 * 2 = 680.
        matrix.setRotate(-angle, image1.centerX + (width * 0.5f - image1.centerX) * image1.scalefactor,
                image1.centerY + (height * 0.5f - image1.centerY) * image1.scalefactor);
        matrix.mapPoints(point);
        return point;
    }

    void removeXY(int x, int y) {
        removeX = x;
        removeY = y;
        pointList.add(new Point(removeX, removeY));
        invalidate();
    }

    void setColor(int filterColor) {
        this.filterColor = filterColor;
        lightShadeEffect();
        invalidate();
    }

    void lightShadeEffect() {
        // Runs the filter off the UI thread; onPostExecute swaps the result into image on the UI
        // thread and redraws.
        new AsyncTask<Bitmap, Void, Bitmap>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Bitmap doInBackground(Bitmap... params) {
                Bitmap editedBitmap = params[0].copy(Bitmap.Config.ARGB_8888, true);
                Paint paint = new Paint(filterColor);
                // LightingColorFilter multiplies each channel by filterColor's channel over 255
                // and adds the colour value 1, tinting the picture.
                paint.setColorFilter(new LightingColorFilter(filterColor, 1));
                new Canvas(editedBitmap).drawBitmap(editedBitmap, 0, 0, paint);
                return editedBitmap;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                image = result;
                invalidate();
            }
        }.execute(originalBitmap);

    }

    public void setSplash() {
        // Replaces image with a greyscale copy; a later setColor starts again from originalBitmap,
        // which is still in colour.
        image = convertColorIntoBlackAndWhiteImage(image);
        invalidate();
    }

    public Bitmap convertColorIntoBlackAndWhiteImage(Bitmap orginalBitmap) {
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 turns each pixel into its luminance grey.
        colorMatrix.setSaturation(0);

        ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);

        Bitmap blackAndWhiteBitmap = image.copy(
                Bitmap.Config.ARGB_8888, true);


        Paint paint = new Paint();
        paint.setColorFilter(colorMatrixFilter);

        Canvas canvas = new Canvas(blackAndWhiteBitmap);
        canvas.drawBitmap(blackAndWhiteBitmap, 0, 0, paint);

        return blackAndWhiteBitmap;
    }

    void setMirrorX() {
        Matrix matrix = new Matrix();
        // Scaling y by -1 flips the picture top to bottom; createBitmap returns a new bitmap and
        // originalBitmap keeps its orientation.
        matrix.preScale(1.0f, -1.0f);
        setImageBitmap(Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true));
        invalidate();
    }

    void setMirrorY() {
        Matrix matrix = new Matrix();
        // Scaling x by -1 flips the picture left to right.
        matrix.preScale(-1.0f, 1.0f);
        setImageBitmap(Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true));
        invalidate();
    }

    public void setImageBitmap(Bitmap image) {
        this.image = image;

    }

    protected float getAngle() {
        return angle;
    }

    /**
     * Does not invalidate; the new angle shows on the next redraw.
     */
    protected void setAngle(float angle) {
        this.angle = angle;
    }

    public void removeOrientation() {
        angle = 0;
        invalidate();
    }

    public void saveSticker() {
        // basebitmap is cleared first because it is reused across saves.
        basecanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
        if (buttonerasetouch)
            basecanvas.drawColor(Color.WHITE);

        if (actionaddertouch)
            basecanvas.drawBitmap(FrontActivity.image1, 0, 0, null);
        // The layer goes in at the origin with no scale or rotation, so the output is in the
        // image's own pixels.
        basecanvas.drawBitmap(transLayer, 0, 0, null);
        scaleFactor = 1;
        // image now refers to basebitmap itself; context must be a CutEditorActvity, which
        // receives the bitmap with tag to identify the sticker.
        image = basebitmap;

        ((CutEditorActvity) context).refreshCroppedImg(image, tag);
    }

    protected int getOffsetY() {
        return offsetY;
    }

    protected void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        // ny is refreshed so the ring moves to the new offset at once.
        ny = (mY - offsetY);
        invalidate();
    }

    public void undoLastPath() {
        // Nothing happens on an empty list; the removed path is kept in undoList rather than
        // discarded.
        if (pathList.size() > 0) {
            undoList.add(pathList.get(pathList.size() - 1));
            pathList.remove(pathList.get(pathList.size() - 1));
            invalidate();
        }
    }

    public void redoLastPath() {

        // Redo takes the most recently undone path: with strokes A, B, C, two undos then one redo
        // leave A and B.
        if (undoList.size() > 0) {
            pathList.add(undoList.get(undoList.size() - 1));
            undoList.remove(undoList.get(undoList.size() - 1));
        }
        invalidate();
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // A pinch step is accepted only if the image's scaled width and height both stay
            // within the view width; a 500-pixel image in a 1080-wide view can reach 2.16.
            if (!(scaleFactor * detector.getScaleFactor() * image.getWidth() > width) && !(scaleFactor * detector.getScaleFactor() * image.getHeight() > width)) {
                scaleFactor *= detector.getScaleFactor();
                invalidate();
            }
            return true;
        }
    }
}
