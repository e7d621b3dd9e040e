/*
 * Shows one bitmap on a coloured background, centred on (centerx, centery) and scaled by
 * scaleFactor, and edits it in the mode held in the integer action: erasing along paths, painting
 * originalimage back along paths, moving and pinch zooming, or tap flood fill. Each onDraw first
 * rebuilds tranbitmap from img, the path lists and the helper bitmaps for the current mode, then
 * draws it with a red touch marker. onTouchEvent maps screen points into bitmap pixels using the
 * same centre, scale and offsetY. It either builds smoothed paths or starts a FloodFillThread,
 * whose QueueLinearFloodFiller clears a colour region on a worker thread and passes the result
 * back through runOnUiThread. setimage has to run before any editing mode is used, because resize
 * allocates the working bitmaps and canvases that drawing and touch handling write into; undo and
 * redo move paths between paired lists or swap whole-bitmap pixel snapshots.
 */
package com.valtelor.cut.paste.photo;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class CustomPhotoEditView extends View {

    /**
     * tranbitmap is the bitmap shown on screen and drawn through trancnvas; transbitmap with
     * trancanvas is the mask for path painting and traneraserbitmap with trancanvaseraser the
     * eraser scratch layer. resize allocates all three at one size, which the drawBitmap calls at
     * 0, 0 between them rely on.
     */
    Bitmap transbitmap, traneraserbitmap, tranbitmap, basebitmap, image1;
    Canvas trancanvas, trancanvaseraser, trancnvas;
    /**
     * img holds the working image and originalimage the unedited pixels that path painting copies
     * back; img2 takes the painted layer and is where eraser replay starts, and savedimage keeps
     * the image from setimage as the base for paint replay.
     */
    Image img, img2, originalimage, savedimage;
    DrawPath drawPath;
    /**
     * Paired lists: undo moves the newest path from pathList or pathbList into undolisterase or
     * undolistadder, and redo moves it back.
     */
    List<DrawPath> pathList, undolisterase;
    List<DrawPathBitmap> pathbList, undolistadder;
    Path path;
    CustomPath adderPath;
    DrawPathBitmap drawPathBitmap;
    Bitmap bm;
    Context context;
    private static final float TOUCH_TOLERANCE = 4;
    float intialX, intialY, moveX, moveY;
    final int ACTIONUNDOTRUE = 1;
    final int ACTIONUNDOFALSE = 2;
    int finalWidth, finalHeight;
    /**
     * action picks the mode: 1 draws img, 2 paints originalimage back along paths, 3 erases along
     * paths, 4 moves and zooms, 5 flood fills on a tap, and -1 draws nothing extra. actionundo is
     * ACTIONUNDOTRUE after undo or redo, so the next draw replays every remaining path instead of
     * only the newest.
     */
    int action = -1,  seekwidth, actionundo = ACTIONUNDOFALSE;
    int blurseekwidth;
    Boolean actiona = false, actione = false;
    int RGBThreshold = 10;
    static Bitmap finalimg;
    /**
     * Screen pixels per bitmap pixel, used both to draw tranbitmap and to map touches back, so the
     * two stay in step.
     */
    float scaleFactor = 1;
    int thresholdValue = 10;
    // auto eraser
    int touchedColor, setColor_R, setColor_G, setColor_B, width, height;
    int replaceX, replaceY;
    boolean[][] visited;
    ArrayList<int[]> undo, redo;
    Bitmap mBitmap,autoBitmap;
    Drawable background;
    Paint paint;
    Paint redFillPaint;
    Paint redStrokePaint;
    Paint transPaint;
    FloodFillThread ff;


    //Zoom fields
    ScaleGestureDetector scaleGestureDetector;
    /**
     * centerx, centery is the screen point where the bitmap's centre is drawn; it is the pivot for
     * scaling and is moved by dragging in mode 4.
     */
    float cx, cy, centerx, centery;
    /**
     * mx, my is the finger; ny is my less offsetY, the point the brush acts on; px, py is the last
     * path point in bitmap pixels.
     */
    float mx, my, ny, px, py, x, y, changeX, changeY, px1, py1;
    private Bitmap fillBMP;
    BitmapShader fillBMPshader;
    Canvas autoCanvas;
    /**
     * Given in dp and multiplied by density in the constructor, so 20 becomes 60 px at density 3.
     */
    float autoEraserMarkerRadius = 20;
    int canvaswidth, canvasheight;
    /**
     * Vertical gap in screen pixels between the finger and the brush point, subtracted from each
     * touch y before mapping.
     */
    int offsetY ;
    WeakReference<Bitmap> undoReference, redoReference, bitmapReference;
    int removeY;
    int removeX;

    public CustomPhotoEditView(final Context context, int canvaswidth, int canvasheight) {
        super(context);

        // width and height bound the image size in setimage; the canvaswidth and canvasheight
        // fields are set only by onSizeChanged.
        this.width = canvaswidth;
        this.height = canvasheight;
        this.context = context;

        undo = new ArrayList<int[]>();
        redo = new ArrayList<int[]>();
        pathList = new ArrayList<DrawPath>();
        undolisterase = new ArrayList<DrawPath>();

        pathbList = new ArrayList<DrawPathBitmap>();
        undolistadder = new ArrayList<DrawPathBitmap>();

        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tranparent_bg);

        background = new ColorDrawable();
        ((ColorDrawable) background).setColor(getResources().getColor(R.color.light_green));

        redFillPaint = new Paint();
        redStrokePaint = new Paint();
        float opacity = 1.0f;
        float density = getResources().getDisplayMetrics().density;
        // Guards the stroke width below against a zero density.
        if (density == 0f) {
            density = 1f;
        }
        redFillPaint.setColor(0xFFFF0000);
        redStrokePaint.setColor(0xFFFF0000);
        redStrokePaint.setStyle(Paint.Style.STROKE);
        // 3 dp expressed in pixels, since opacity is 1.
        redStrokePaint.setStrokeWidth(opacity * density * 3);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeWidth(seekwidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        transPaint = new Paint();
        transPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        transPaint.setColor(Color.TRANSPARENT);

        scaleGestureDetector = new ScaleGestureDetector(context,new Scalelistener());

        autoEraserMarkerRadius *= getResources().getDisplayMetrics().density;
        fillBMP = BitmapFactory.decodeResource(context.getResources(), R.drawable.tranparent_bg);
        fillBMPshader = new BitmapShader(fillBMP, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        // Starts the image centre 100 px above the middle of the given area; setimage resets it
        // the same way.
        centerx = canvaswidth * 0.5f;
        centery = canvasheight * 0.5f - 100 ;



    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        canvaswidth = w ;
        canvasheight = h ;
        // Keeps the default background covering the whole view as its size changes.
        background.setBounds(0, 0, canvaswidth, canvasheight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        background.draw(canvas);
        // Rebuilds tranbitmap for the current mode first, so each invalidate shows the latest
        // stroke.
        drawtransbitmap();
        if (tranbitmap != null) {
            canvas.save();
            // Scaling about the centre and drawing the bitmap centred there puts its on-screen
            // left edge at centerx - width * scaleFactor / 2, the same left that onTouchEvent and
            // checkBound use.
            canvas.scale(scaleFactor, scaleFactor, centerx, centery);

            final float left = centerx - tranbitmap.getWidth() * 0.5f;
            final float top = centery - tranbitmap.getHeight() * 0.5f;

            canvas.drawBitmap(tranbitmap, left, top, null);
            canvas.restore();
        }

        // The ring shows the brush size at the offset point ny and the small dot marks the finger
        // itself at my.
        if (action == 3 || action == 2) {
            canvas.drawCircle(mx, ny, seekwidth * 0.5f, redStrokePaint);
            canvas.drawCircle(mx, my, 10, redFillPaint);

            if (action == 5) {
                // draw red marker for touching point
                canvas.drawLine(mx - seekwidth * 0.5f, ny, mx + seekwidth * 0.5f, ny, redFillPaint);
                canvas.drawLine(mx, ny - seekwidth * 0.5f, mx, ny + seekwidth * 0.5f, redFillPaint);
            }
        } else if (action == 5) {
            // Flood fill mode shows a fixed-size crosshair where a tap would sample colour.
            canvas.drawCircle(mx, ny, autoEraserMarkerRadius, redStrokePaint);
            canvas.drawLine(mx - autoEraserMarkerRadius * 0.5f, ny, mx + autoEraserMarkerRadius * 0.5f, ny, redFillPaint);
            canvas.drawLine(mx, ny - autoEraserMarkerRadius * 0.5f, mx, ny + autoEraserMarkerRadius * 0.5f, redFillPaint);
        }

    }

    @Override
    public void setBackground(Drawable background) {
        this.background = background;
        // Uses the view's current size; onSizeChanged resets the bounds when the size changes.
        this.background.setBounds(0, 0, getWidth(), getHeight());
        // A bitmap background is tiled instead of stretched.
        if (this.background instanceof BitmapDrawable) {
            ((BitmapDrawable) this.background).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        Log.d("check", "Setbackground " + getWidth() + " , " + getHeight());
        invalidate();
    }

    private void drawtransbitmap() {
        // Mode 1 draws img over what tranbitmap already holds, while mode 4 clears first and
        // redraws img.
        switch (action) {
            case 1:
                img.onDraw(trancnvas);
                break;
            case 3:
                drawpatheraser();
                break;
            case 4:
                trancnvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                img.onDraw(trancnvas);
                break;
            case 5:
                drawAutoBitmap();
                break;
        }

        // Nothing here clears actiona, so after the first paint stroke the painted layer is
        // rebuilt in the other modes too.
        if (action == 2 || actiona) {
            drawbpathadder(trancnvas);
        }
    }

   public void drawAutoBitmap() {
       // bm holds the last fill, undo or redo result; while it is null the working image is shown.
       if (bm != null) {
           autoBitmap = bm;
       } else {
           autoBitmap = img.image;
           Log.d("Tag","autoBackground");
       }
       // Cleared first because the new bitmap may have transparent pixels, which would otherwise
       // let the old content show through.
       trancnvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
       trancnvas.drawBitmap(autoBitmap, 0, 0, null);
    }

    public void setAutoEraseBitmap() {
        // Dropping bm makes drawAutoBitmap fall back to img.image.
        if (bm != null) {
            bm = null;
        }
    }

    private void drawpatheraser() {
        trancanvaseraser.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        switch (actionundo) {

            // After undo or redo, rebuilds from img2 by replaying every path left in pathList,
            // then makes the result the working image.
            case ACTIONUNDOTRUE:
                if (img2 != null) {
                    img2.onDraw(trancanvaseraser);
                }
                if (pathList != null) {
                    for (int i = 0; i < pathList.size(); i++) {
                        pathList.get(i).onDraw(trancanvaseraser);
                    }
                }
                trancnvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                trancnvas.drawBitmap(traneraserbitmap, 0, 0, null);
                img.image = tranbitmap;
                break;

            // During a stroke only the newest path is drawn over img, because ACTION_UP commits
            // each finished stroke into img.image through savechange.
            case ACTIONUNDOFALSE:
                trancnvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                trancanvaseraser.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                if (img != null) {
                    img.onDraw(trancanvaseraser);
                }
                if (drawPath != null && pathList != null) {
                    if (pathList.size() > 0) {
                        pathList.get(pathList.size() - 1).onDraw(trancanvaseraser);
                    }
                }
                // tranbitmap was cleared above, so it ends up a copy of the composed layer.
                trancnvas.drawBitmap(traneraserbitmap, 0, 0, null);
                break;
        }
    }

    private void drawbpathadder(Canvas canvas) {
        Paint paint = new Paint();
        // Strokes are drawn into transbitmap as a mask, and drawing originalimage with SRC_IN
        // keeps its pixels only where the mask is opaque, so the strokes bring the original pixels
        // back.
        switch (actionundo) {

            // Replay after undo or redo starts again from savedimage and redraws every remaining
            // stroke into a cleared mask.
            case ACTIONUNDOTRUE:
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                if (savedimage != null) {
                    savedimage.onDraw(canvas);
                }
                trancanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                for (int i = 0; i < pathbList.size(); i++) {
                    pathbList.get(i).onDraw(trancanvas);
                }
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                trancanvas.drawBitmap(originalimage.image, 0, 0, paint);
                canvas.drawBitmap(transbitmap, 0, 0, null);
                img2.image = tranbitmap;
                break;

            // transbitmap is not cleared in this branch, so strokes already in the mask stay and
            // only the newest is added.
            case ACTIONUNDOFALSE:
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                if (img != null) {

                    // In the only call, from drawtransbitmap, the canvas passed in is trancnvas,
                    // so img lands on the same bitmap that is cleared above.
                    img.onDraw(trancnvas);
                }
                if (pathbList != null) {
                    if (pathbList.size() > 0) {
                        pathbList.get(pathbList.size()-1).onDraw(trancanvas);
                    }
                }
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                trancanvas.drawBitmap(originalimage.image, 0, 0, paint);
                canvas.drawBitmap(transbitmap, 0, 0, null);
                // img2 takes the result, and eraser replay starts from it.
                img2.image = tranbitmap;
                break;
        }
    }

    public void finalsavechange() {
        if (img != null) {
            // Copies tranbitmap into a new bitmap, so img keeps a snapshot that later drawing into
            // tranbitmap does not change.
            basebitmap = Bitmap.createBitmap(tranbitmap.getWidth(), tranbitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas baseCanvas = new Canvas(basebitmap);
            baseCanvas.save();
            baseCanvas.drawBitmap(tranbitmap, 0, 0, null);
            baseCanvas.restore();
            img.image = basebitmap;
        }
    }

    public void savechange() {
        if (img != null) {
            // Hands the current tranbitmap to img and gives the view a fresh blank one of the same
            // size, so the next drawing through trancnvas does not write into the bitmap img now
            // holds.
            img.image = tranbitmap;
            tranbitmap = Bitmap.createBitmap(tranbitmap.getWidth(), tranbitmap.getHeight(), Bitmap.Config.ARGB_8888);
            trancnvas = new Canvas(tranbitmap);
        }
    }

    public void flipimage() {
        // Commits the current result first, so the flip starts from what is shown.
        savechange();
        Matrix matrixflip = new Matrix();
        // A -1 x scale mirrors left to right; createBitmap with this matrix keeps the bitmap's
        // size.
        matrixflip.preScale(-1f, 1f);
        Bitmap flippedBitmap = Bitmap.createBitmap(img.image, 0, 0, tranbitmap.getWidth(), tranbitmap.getHeight(),
                matrixflip, true);
        img.image = flippedBitmap;
        img.image.setHasAlpha(true);
        img2.image = Bitmap.createBitmap(img2.image, 0, 0, img2.image.getWidth(), img2.image.getHeight(),
                matrixflip, true);
        originalimage.image = Bitmap.createBitmap(originalimage.image, 0, 0, originalimage.image.getWidth(), originalimage.image.getHeight(),
                matrixflip, true);
        invalidate();
    }

    void action_sel(int action) {
        this.action = action;

    }

    public void setSeekWidth(int seekwidth) {
        this.seekwidth = seekwidth;
        invalidate();
    }

    public void setblurWidth(int blurseekwidth) {
        this.blurseekwidth = blurseekwidth;
    }

    public void setOffsetY(int offset){
        offsetY = offset;
        // Recomputes the brush point at once, so the marker moves before the next touch.
        ny = my - offsetY;
        invalidate();
    }

    public boolean onTouchEvent(MotionEvent event) {
        int motionAction = event.getAction();
        int pointercount = event.getPointerCount();
        // One finger edits or drags; two fingers only zoom, and only in mode 4.
        if (pointercount == 1) {
            switch (motionAction) {
                case MotionEvent.ACTION_DOWN:
                    // After an undo in eraser mode img.image holds tranbitmap, so a fresh
                    // tranbitmap is made to keep the new stroke from drawing over it in place.
                    if (actionundo == ACTIONUNDOTRUE && action == 3) {
                        tranbitmap = Bitmap.createBitmap(tranbitmap.getWidth(), tranbitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        trancnvas = new Canvas(tranbitmap);
                    }

                    // Any new touch leaves replay mode, so later draws add only the newest stroke.
                    actionundo = ACTIONUNDOFALSE;

                    if (action == 3 || action == 2) {
                        switch (action) {
                            case 3:
                                path = new Path();
                                path.reset();
                                // Widths are divided by scaleFactor so the stroke looks seekwidth
                                // wide on screen: seekwidth 40 at scale 0.5 gives an 80 px path in
                                // bitmap pixels.
                                drawPath = new DrawPath(path, (int) (seekwidth/scaleFactor), (int) (blurseekwidth/scaleFactor));
                                actione = true;
                                pathList.add(drawPath);
                                break;

                            case 2:
                                adderPath = new CustomPath();
                                adderPath.reset();
                                actiona = true;
                                drawPathBitmap = new DrawPathBitmap(context, adderPath, (int) (seekwidth/scaleFactor));
                                pathbList.add(drawPathBitmap);
                                break;
                        }

                        // Maps the touch to bitmap pixels: with centerx 540, bitmap width 800 and
                        // scale 0.5, left is 340, so a touch at x 440 becomes processX 200.
                        final float left = centerx - tranbitmap.getWidth() * 0.5f * scaleFactor;
                        final float top = centery - tranbitmap.getHeight() * 0.5f * scaleFactor;

                        float drawX = event.getX();
                        // The brush acts offsetY pixels above the finger.
                        float drawY = event.getY() - offsetY;
                        float processX = (drawX - left) / scaleFactor;
                        float processY = (drawY - top) / scaleFactor;

                        switch (action) {
                            case 3:
                                path.moveTo(processX, processY);
                                break;
                            case 2:
                                adderPath.moveTo(processX, processY);
                                break;
                        }

                        px = processX;
                        py = processY;
                        mx = event.getX();
                        my = event.getY();
                        ny = event.getY() - offsetY;
                    }

                    // Recorded in every mode, because dragging in mode 4 measures from it.
                    intialX = event.getX();
                    intialY = event.getY();

                    return true;

                case MotionEvent.ACTION_UP:

                    // A tap in flood fill mode starts the fill when the finger lifts, sampling
                    // autoBitmap.
                    if (action == 5) {
                         // convert from screen pixels to bitmap pixels
                        final float left = centerx - tranbitmap.getWidth() * 0.5f * scaleFactor;
                        final float top = centery - tranbitmap.getHeight() * 0.5f * scaleFactor;
                        float drawX = event.getX();
                        float drawY = event.getY() - offsetY;
                        float processX = (drawX - left) / scaleFactor;
                        float processY = (drawY - top) / scaleFactor;
                        // checkBound takes screen coordinates, so the offset touch point is passed
                        // rather than processX and processY.
                        if (checkBound(event.getX(), event.getY() - offsetY)==true) {
                            Point pt = new Point((int) processX, (int) processY);
                            touchedColor = autoBitmap.getPixel((int) processX, (int) processY);
                            // A touched colour of 0, fully transparent black, starts no fill.
                            if(touchedColor!=0) {
                                // The fill turns the touched colour, within the threshold,
                                // transparent on a worker thread; the progress bar is hidden again
                                // when the thread posts its result.
                                ff = new FloodFillThread(autoBitmap, pt, touchedColor, Color.TRANSPARENT, context);
                                ff.start();
                                ((EraserEditorActivity) context).setProgressBar(true);
                            }

                        }

                        Log.d("Tag","action " + action);
                    }

                    // Commits the finished eraser stroke into img.image; nothing here clears
                    // actione, so after the first eraser stroke each later lift commits, whatever
                    // the mode.
                    if (actione) {
                        savechange();
                        drawPath = null;
                        invalidate();
                    }

                    break;
                case MotionEvent.ACTION_MOVE:

                    if (action == 3 || action == 2 || action == 5) {
                        final float left = centerx - tranbitmap.getWidth() * 0.5f * scaleFactor;
                        final float top = centery - tranbitmap.getHeight() * 0.5f * scaleFactor;
                        float drawX = event.getX();
                        float drawY = event.getY() - offsetY;
                        float processX = (drawX - left) / scaleFactor;
                        float processY = (drawY - top) / scaleFactor;
                        // Points closer than TOUCH_TOLERANCE bitmap pixels on both axes are
                        // skipped, which keeps tiny jitter out of the path.
                        float dx1 = Math.abs(processX - px);
                        float dy1 = Math.abs(processY - py);

                        if (dx1 >= TOUCH_TOLERANCE || dy1 >= TOUCH_TOLERANCE) {

                            switch (action) {

                                case 3:
                                    if (path != null) {
                                        // The last point is the control point and the midpoint the
                                        // end, which gives a smooth curve: moving from (100, 100)
                                        // to (110, 104) ends the curve at (105, 102).
                                        path.quadTo(px, py, (processX + px) / 2, (processY + py) / 2);
                                    }
                                    break;

                                case 2:
                                    if (adderPath != null) {
                                        adderPath.quadTo(px, py, (processX + px) / 2, (processY + py) / 2);
                                    }
                                    break;
                            }

                            px = processX;
                            py = processY;
                            mx = event.getX();
                            my = event.getY();
                            ny = event.getY() - offsetY;
                        }

                        // The marker follows the finger even when the path point is not advanced.
                        mx = event.getX();
                        my = event.getY();
                        ny = event.getY() - offsetY;
                        invalidate();
                    }

                    if (action == 4) {
                        moveX = event.getX();
                        moveY = event.getY();
                        // Each drag event moves the centre by the change since the last event,
                        // then the reference point moves on.
                        centerx += moveX - intialX;
                        centery += moveY - intialY;
                        intialX = moveX;
                        intialY = moveY;
                        invalidate();
                    }

                    return true;

            }
        } else if (pointercount == 2) {

            if (action == 4) {                    //Zoom

                scaleGestureDetector.onTouchEvent(event);
            }

            // The return value tells the system whether to keep sending events of this gesture to
            // the view.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    return true;

                case MotionEvent.ACTION_UP:
                    return false;

                case MotionEvent.ACTION_MOVE:
                    return true;
            }

        }


        return false;
    }

    public boolean checkBound(float x, float y) {
        final float left = centerx - tranbitmap.getWidth() * 0.5f * scaleFactor;
        final float right = centerx + tranbitmap.getWidth() * 0.5f * scaleFactor;
        final float top = centery - tranbitmap.getHeight() * 0.5f * scaleFactor;
        final float bottom = centery + tranbitmap.getHeight() * 0.5f * scaleFactor;

        // Strict bounds, so a touch exactly on the edge is outside: with centerx 540, width 800
        // and scale 0.5, x must lie strictly between 340 and 740.
        if (x > left && x < right && y > top && y < bottom)
            return true;
        else
            return false;

    }

    public void setimage(Bitmap bm) {
        // resize also allocates every working bitmap at the new size.
        Bitmap bm1 = resize(bm, width, height);
        // Makes the image 70% of EraserEditorActivity.width on screen: 1080 and a 720 px bitmap
        // give 1080 * 0.7 / 720 = 1.05.
        scaleFactor = ((float) EraserEditorActivity.width) * 1f * 0.7f / bm1.getWidth();
        centerx = width * 0.5f;
        centery = height * 0.5f - 100 ;
        // All four Image objects are built from the same resized bitmap.
        img2 = new Image(bm1, bm1.getWidth() / 2, bm1.getHeight() / 2, context);
        originalimage = new Image(bm1, bm1.getWidth() / 2, bm1.getHeight() / 2, context);
        savedimage = new Image(bm1, bm1.getWidth() / 2, bm1.getHeight() / 2, context);
        img = new Image(bm1, bm1.getWidth() / 2, bm1.getHeight() / 2, context);
        // for auto eraser
        autoBitmap = img.image;
        // Drops the previous image's fill result, so drawAutoBitmap does not show it.
        if (this.bm != null) {
            this.bm = null;
        }
    }

    public Bitmap resize(Bitmap bm, int maxWidth, int maxHeight) {
        // With no area, nothing is allocated and the previous image1 is returned; that is null
        // before the first successful resize.
        if (maxHeight <= 0 || maxWidth <= 0) {
            return image1;
        }

        // Keeps the aspect ratio: for a landscape area the height is fixed and the width follows,
        // otherwise the width is fixed. An 800 x 1200 area (ratio 0.67) and a 4000 x 3000 bitmap
        // (ratio 1.33) give 800 x 600.
        float bitmapRatio = (float) bm.getWidth() / (float) bm.getHeight();

        float maxRatio = (float) maxWidth / (float) maxHeight;

        finalWidth = maxWidth;
        finalHeight = maxHeight;

        if (maxRatio > 1) {
            finalWidth = (int) ((float) maxHeight * bitmapRatio);
        } else {
            finalHeight = (int) ((float) maxWidth / bitmapRatio);
        }

        image1 = Bitmap.createScaledBitmap(bm, finalWidth, finalHeight, true);
        // The shown, mask, eraser and flood fill bitmaps all share this size, so they combine at
        // 0, 0 and each snapshot holds width * height pixels.
        tranbitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
        tranbitmap.setHasAlpha(true);
        trancnvas = new Canvas(tranbitmap);
        transbitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
        trancanvas = new Canvas(transbitmap);
        tranbitmap.setHasAlpha(true);
        traneraserbitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
        trancanvaseraser = new Canvas(traneraserbitmap);
        visited = new boolean[transbitmap.getWidth()][transbitmap.getHeight()];

        // for auto eraser
        autoBitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
        autoBitmap.setHasAlpha(true);
        autoCanvas = new Canvas(autoBitmap);
        return image1;
    }



    public void undoLastPath() {
        // Undo acts on the history of the current mode only.
        switch (action) {

            case 2:
                // The stroke is moved, not dropped, so redo can restore it; ACTIONUNDOTRUE makes
                // the next draw replay the list that is left.
                if (pathbList.size() > 0) {
                    undolistadder.add(pathbList.get(pathbList.size() - 1));
                    pathbList.remove(pathbList.get(pathbList.size() - 1));
                    actionundo = ACTIONUNDOTRUE;
                    invalidate();
                }
                break;

            case 3:
                if (pathList.size() > 0) {
                    undolisterase.add(pathList.get(pathList.size() -1));
                    pathList.remove(pathList.get(pathList.size() - 1));
                    actionundo = ACTIONUNDOTRUE;
                    invalidate();
                }
                break;

            case 5:
                if (autoBitmap != null ) {
                    Bitmap bitmap = autoUndo(autoBitmap);
                    // bm takes the restored bitmap, which drawAutoBitmap shows in preference to
                    // img.image; img.image takes it too, so other tools go on from it.
                    bm = bitmap;
                    img.image = bitmap;
                    invalidate();
                }
                break;
        }
    }

    public void redoLastPath() {
        switch (action) {
            case 2:
                if (undolistadder.size() > 0) {
                    // Puts the newest undone stroke back and asks the next draw to replay the
                    // whole list.
                    actionundo = ACTIONUNDOTRUE;
                    pathbList.add(undolistadder.get(undolistadder.size() - 1));
                    undolistadder.remove(undolistadder.get(undolistadder.size() - 1));
                    invalidate();
                }
                break;

            case 3:
                if (undolisterase.size() > 0) {
                    actionundo = ACTIONUNDOTRUE;
                    pathList.add(undolisterase.get(undolisterase.size() - 1));
                    undolisterase.remove(undolisterase.get(undolisterase.size() - 1));
                    invalidate();
                }
                break;
            case 5:
                if (autoBitmap != null) {
                    Bitmap bitmap = autoRedo(autoBitmap);
                    // As in undo, the result is shown through bm and becomes the working image.
                    bm = bitmap;
                    img.image = bitmap;
                    invalidate();
                }
                break;
        }
    }

    public Bitmap autoUndo(Bitmap original) {
        Bitmap bitmap ;
        undoReference = new WeakReference<Bitmap>(original);
        // With no snapshot the bitmap comes back unchanged.
        if (undo.size() > 0) {
            if (undoReference.get() != null) {
                // Works on a mutable copy, so the bitmap passed in keeps its pixels.
                bitmap = undoReference.get().copy(Bitmap.Config.ARGB_8888, true);
            } else {
                bitmap = original;
            }
            // pix holds the current pixels in row order, one int per pixel.
            int[] pix = new int[original.getWidth() * original.getHeight()];
            int size = (bitmap.getWidth() - 1) * (bitmap.getHeight() - 1);
            bitmap.getPixels(pix, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            Log.d("redo", " auto  undo is callled...aa...  "+size);

            // Before the first undo of a run the current state is pushed, so redo can return to
            // it. With undo [s0, s1] and current c, undo leaves redo [c, s1] and undo [s0] and
            // shows s1.
            if (redo.size() == 0) {
                redo.add(pix);
            }
                // Restores the newest snapshot and moves it to redo. Snapshots cover the whole
                // bitmap, as in useImage.
                bitmap.setPixels(undo.get(undo.size() - 1), 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                redo.add(undo.remove(undo.size() - 1));
            return bitmap;
        } else {
            return original;
        }
    }

    public Bitmap autoRedo(Bitmap original) {
        Bitmap bitmap ;
        redoReference =new WeakReference<Bitmap>(original);
        if (redo.size() > 0) {
            if (redoReference.get() != null) {
                bitmap = redoReference.get().copy(Bitmap.Config.ARGB_8888, true);
            } else {
                bitmap = original;
            }
            int size = (redo.size());
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            // Moves the newest redo entry back to undo and shows the entry beneath it. Continuing
            // the example, redo [c, s1] becomes [c], undo becomes [s0, s1] and c is shown; with
            // one entry left it is shown again and the lists stay as they are.
            if (size > 1) {
                    undo.add(redo.remove(redo.size() - 1));
                    bitmap.setPixels(redo.get(size - 1 - 1), 0, bitmap.getWidth(), 0, 0, width, height);
            }
            else {
                bitmap.setPixels(redo.get(size - 1), 0, original.getWidth(), 0, 0, width, height);
            }
            return bitmap;
        }
        return original;
    }



    public void saveimage() {
        // finalimg is static, so the result outlives this view; it holds the same bitmap object as
        // img.image.
        if (img.image != null) {
            finalimg = img.image;
        } else
            Toast.makeText(context, "Select image", Toast.LENGTH_SHORT).show();
    }


    private  class Scalelistener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // The factor is passed through originalimage and multiplied by the detector's ratio
            // since the previous scale event, so zoom compounds: two steps of 1.05 from 1.0 give
            // about 1.10.
            originalimage.setScaleFactor(scaleFactor);
            scaleFactor = originalimage.scalefactor * scaleGestureDetector.getScaleFactor();
            invalidate();
            return true;
        }
    }

    public void setThreshold(int thresholdValue) {
        // Read by FloodFillThread when it runs and used as the tolerance for each colour channel.
        this.thresholdValue = thresholdValue;
    }



    public class FloodFillThread extends Thread {
        Bitmap mBitmap;
        Point mPoint;
        int mTargetColor, mNewColor;
        Context context;
        QueueLinearFloodFiller filler;
        ProgressDialog mProgressDialog;
        EraserEditorActivity activity;

        /**
         * The fill works on copies made by QueueLinearFloodFiller, so the bitmap passed in is not
         * written.
         */
        public FloodFillThread(Bitmap bm, Point p, int targetColor, int newColor, Context c) {
            bitmapReference = new WeakReference<Bitmap>(bm);
            if (bitmapReference.get() != null) {
                mBitmap = bitmapReference.get();
            } else {
                mBitmap = bm;
            }

            mPoint = p;
            mTargetColor = targetColor;
            context = c;
            mNewColor = newColor;
            // The context is cast to EraserEditorActivity, so any other kind of context fails
            // here.
            activity = (EraserEditorActivity) context;
        }

        /**
         * Runs off the UI thread; here it only stores the result in bm, and img.image, the
         * progress bar and the redraw are handled on the UI thread.
         */
        public void run() {
            filler = new QueueLinearFloodFiller(mBitmap, mTargetColor, mNewColor);
            Log.d("undo", "undo path   1");
            filler.setTolerance(thresholdValue);
            Log.d("undo", "undo path   true");
            filler.floodFill(mPoint.x, mPoint.y);
            Log.d("task", "taske 1");
            // bm is the view's own field, which drawAutoBitmap shows in mode 5.
            bm = filler.getImage();
            bm.setHasAlpha(true);
            Log.d("undo", "undo path   false");
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    img.image = bm ;
                    ((EraserEditorActivity) context).setProgressBar(false);
                    invalidate();
                    Log.d("task", "taske 1");
                }
            });
        }

        Bitmap getBitmap() {
            return filler.getImage();
        }
    }


    /**
     * Scanline flood fill: each horizontal run of matching pixels is filled at once and queued,
     * then the rows above and below each run are scanned for new runs. It works on an int copy of
     * the pixels and writes them back at the end.
     */
    public class QueueLinearFloodFiller {
        public Bitmap image;  // Image to work with
        public Bitmap bm;
        public int index;
        /**
         * Allowed difference for red, green and blue; setTolerance replaces it.
         */
        public int tolerance[] = new int[]{10, 10, 10};
        public int[] getpixel;
        protected int[] pixels;          // The pixels of the image
        protected int width, height;        // Dimensions of the image
        protected int fillColor;            // Replacement color
        protected int[] startColor;         // Target color
        protected boolean[] pixelsChecked; // Checked pixels
        protected Queue<FloodFillRange> ranges;// Ranges


        /**
         * The order matters: useImage sets width, height and pixels before anything reads them.
         */
        public QueueLinearFloodFiller(Bitmap img, int targetColor, int newColor) {
            image = null;
            pixels = null;
            startColor = new int[]{0, 0, 0};
            index = 0;
            useImage(img);
            setFillColor(newColor);
            setTargetColor(targetColor);
        }

        public void setTargetColor(int targetColor) {
            startColor[0] = Color.red(targetColor);
            startColor[1] = Color.green(targetColor);
            startColor[2] = Color.blue(targetColor);

        }

        public int getFillColor() {
            return fillColor;
        }

        public void setFillColor(int value) {
            Log.d("fillcolor", "00  " + value);
            fillColor = value;
        }

        public int[] getTolerance() {
            return tolerance;
        }

        public void setTolerance(int[] value) {
            tolerance = value;
        }

        /**
         * One value for all three channels: 10 accepts red 190 to 210 for a start red of 200.
         */
        public void setTolerance(int value) {
            tolerance = new int[]{value, value, value};
        }

        public Bitmap getImage() {
            return image;
        }

        public void useImage(Bitmap img) {
            // Prepare for a new Image
            width = img.getWidth();
            height = img.getHeight();
            // image is the copy that is filled and returned; getpixel keeps the untouched pixels
            // for the undo snapshot.
            image = img.copy(Bitmap.Config.ARGB_8888, true);
            bm = img.copy(Bitmap.Config.ARGB_8888, true);
            pixels = new int[width * height];
            getpixel = new int[width * height];
            // The whole bitmap is read with a stride of width, so pixel (x, y) sits at index
            // y * width + x. setPixels in floodFill writes back the same region.
            image.getPixels(pixels, 0, width, 0, 0, width, height);
            img.getPixels(getpixel, 0, width, 0, 0, width, height);
            // Each fill pushes the pixels as they were before it and empties redo, so a new fill
            // drops any undone fills. The fill runs on a worker thread, so the lists are changed on
            // the UI thread, where undo and redo use them.
            final int[] before = getpixel;
            ((EraserEditorActivity) context).runOnUiThread(new Runnable() {
                public void run() {
                    undo.add(before);
                    redo.clear();
                }
            });
            Log.d("redo", " redo size    " + undo.size());
        }

        protected void prepare() {
            // Built fresh for each fill; pixelsChecked stops a pixel being filled twice, which
            // also ends the fill when the fill colour itself matches the target.
            pixelsChecked = new boolean[pixels.length];
            ranges = new LinkedList<FloodFillRange>();

        }

        public void floodFill(int x, int y) {

            prepare();
            // When the target's red is 0, the start colour is read again from the red, green and
            // blue bytes of the pixel at (x, y).
            if (startColor[0] == 0) {
                int startPixel = pixels[(width * y) + x];
                startColor[0] = (startPixel >> 16) & 0xFF;
                startColor[1] = (startPixel >> 8) & 0xFF;
                startColor[2] = startPixel & 0xFF;
            }

            // The start pixel is filled even if it does not match.
            LinearFill(x, y);

            // Breadth first over runs: each pixel directly above and below a run is tested, and
            // each unchecked match starts a new run.
            while (ranges.size() > 0) {
                FloodFillRange range = ranges.remove();
                int downPxIdx = (width * (range.Y + 1)) + range.startX;
                int upPxIdx = (width * (range.Y - 1)) + range.startX;
                int upY = range.Y - 1;
                int downY = range.Y + 1;
                for (int i = range.startX; i <= range.endX; i++) {

                    // The row bounds are tested first, so the index above row 0 or below the last
                    // row is never read.
                    if (range.Y > 0 && (!pixelsChecked[upPxIdx]) && CheckPixel(upPxIdx))
                        LinearFill(i, upY);
                    if (range.Y < (height - 1) && (!pixelsChecked[downPxIdx]) && CheckPixel(downPxIdx))
                        LinearFill(i, downY);

                    downPxIdx++;
                    upPxIdx++;

                }

            }
            Log.d("undo", "   redoo is added.........." + redo.size());
            // Writes the filled pixels back into image in one call, with the same stride they were
            // read with.
            image.setPixels(pixels, 0, width, 0, 0, width, height);
        }

        public Bitmap getimage() {
            if (image != null)
                return image;
            else
                return null;
        }

        /**
         * Fills left from x until the left edge, a checked pixel or a mismatch, then right the
         * same way, and queues the run. Starting at x 5 with matches down to x 2 queues a run that
         * starts at 2.
         */
        protected void LinearFill(int x, int y) {

            int lFillLoc = x;

            int pxIdx = (width * y) + x;
            while (true) {
                pixels[pxIdx] = fillColor;
                Log.d("fillcolor", "11  " + fillColor);
                pixelsChecked[pxIdx] = true;
                lFillLoc--;
                pxIdx--;
                // The edge test comes first, so index -1 or the previous row's last pixel is never
                // read.
                if (lFillLoc < 0 || (pixelsChecked[pxIdx]) || !CheckPixel(pxIdx))
                    break;
            }
            lFillLoc++;

            int rFillLoc = x;
            pxIdx = (width * y) + x;
            while (true) {
                pixels[pxIdx] = fillColor;
                Log.d("fillcolor", "22  " + fillColor);
                pixelsChecked[pxIdx] = true;
                rFillLoc++;
                pxIdx++;
                if (rFillLoc >= width || (pixelsChecked[pxIdx]) || !CheckPixel(pxIdx))
                    break;
            }
            rFillLoc--;

            FloodFillRange r = new FloodFillRange(lFillLoc, rFillLoc, y);
            ranges.offer(r);
        }

        /**
         * Alpha is ignored; red, green and blue must each lie within startColor plus or minus its
         * tolerance. With start (200, 100, 50) and tolerance 10, (205, 95, 60) matches but (211,
         * 100, 50) does not.
         */
        protected boolean CheckPixel(int px) {
            int red = ((pixels[px] >>> 16) & 0xFF);
            int green = ((pixels[px] >>> 8) & 0xFF);
            int blue = (pixels[px] & 0xFF);
            return red >= (startColor[0] - tolerance[0]) && red <= (startColor[0] + tolerance[0]) && green >= (startColor[1] - tolerance[1]) && green <= (startColor[1] + tolerance[1]) && blue >= (startColor[2] - tolerance[2]) && blue <= (startColor[2] + tolerance[2]);
        }

        /**
         * An inclusive run from startX to endX on row Y, already filled.
         */
        protected class FloodFillRange {
            public int startX, endX, Y;

            public FloodFillRange(int startX, int endX, int y) {
                this.startX = startX;
                this.endX = endX;
                this.Y = y;
            }
        }
    }


}
