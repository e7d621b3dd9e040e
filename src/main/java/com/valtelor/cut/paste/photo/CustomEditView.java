/*
 * A view that shows an image and lets the user mark a region to cut out: a freehand path (modes 1
 * and 4), a circle (mode 2) or a rectangle (mode 3). onTouch turns gestures into path points or
 * shape changes in image pixel coordinates, and into pan and zoom of the image. onDraw paints the
 * image, the selection overlay and, while a freehand stroke is in progress, a magnifier preview.
 * cropImage paints the selection, blurred, into transBitmap and keeps the image only inside it.
 * saveBitmap then trims the transparent border off the background thread and hands the result to
 * CutEditorActvity. setImage must run before drawing or touch, and setcircle or setRectangle must
 * create the shape before modes 2 and 3 are used.
 */
package com.valtelor.cut.paste.photo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * The view registers itself as its own touch listener in the constructor, so every gesture,
 * including the synthetic one from refreshImage, passes through onTouch.
 */
public class CustomEditView extends View implements OnTouchListener {

    /**
     * Measured in image pixels: a freehand move shorter than 4 on both axes adds no segment to the
     * path.
     */
    private static final float TOUCH_TOLERANCE = 4;
    /**
     * The last freehand point in image coordinates while dragging. ACTION_UP overwrites it with
     * raw view coordinates, and the next ACTION_DOWN uses it to choose the side the preview sits
     * on.
     */
    float mX, mY;
    Path path;
    Paint paint, paintSelect, transPainter;
    /**
     * The selection mode. Touch handling builds a path for both 1 and 4, but onDraw shows the path
     * overlay and the preview only for 1.
     */
    int button;
    Context context;
    Shape shape;
    Drawable drawableplain, drawablecolored;
    /**
     * Stays true until the first ACTION_DOWN; while it is true, every onDraw refits the image to
     * the screen width.
     */
    boolean firstdraw = true;
    ScaleGestureDetector scaleGestureDetector;
    /**
     * Only read in the constructor, so the initial selection stroke width is 30.
     */
    float scaleFactor = 1.f;
    /**
     * px,py hold the last pointer position for the two-finger pan, seeded on ACTION_DOWN; qx,qy
     * hold the current one.
     */
    float px, py, qx, qy;
    boolean recttouch = false, rectboundary = false, firsttime = true, circle = false, first = true, circletouch = false, bitmaptouch = false, firstrect = true;
    /**
     * isUp hides the magnifier once the finger lifts. isSelect makes single-finger drags move the
     * image instead of drawing a path.
     */
    boolean isUp,isSelect;
    Image image;
    /**
     * imagecopy is a transparent overlay the size of the source bitmap; outlines are drawn into it
     * in image coordinates and it is then scaled onto the screen. transBitmap holds the cut
     * produced by cropImage.
     */
    Bitmap imagebitmap, imagecopy, transBitmap, croppedTrimmedImage, croppedTrimmedImage1;
    Canvas canvasTransBitmap;
    /**
     * nx,ny hold the previous pointer position for circle and rectangle drags, and each move is
     * measured from it; nx1,ny1 store where the finger lifted.
     */
    float nx, ny, nx1, ny1; // for shape image
    /**
     * Save choices for CutEditorActvity.save: 1 writes to the hidden folder, 2 to the visible one.
     */
    static final int HIDDEN_PHOTO = 1;
    static final int SAVE_PHOTO = 2;

    int screenWidth, screenHeight;
    //	Preview
    Bitmap mask, mask_boundry, marker, output;
    Canvas bitmapCanvas, maskCanvas;
    /**
     * Refilled on every preview frame: src is the window in the source bitmap, and dst is where
     * that window lands inside the mask-sized preview.
     */
    Rect src, dst;
    Paint maskPaint, previewPaint;
    /**
     * left and top place the preview on the view. scale is the display density, which multiplies
     * the stroke width, the blur radius and the rectangle inset.
     */
    float left = 0, top = 0, scale = 1;
    /**
     * changePreview flips the preview to the other side when the finger enters it. cropPath makes
     * the next onDraw show transBitmap once instead of the normal image.
     */
    boolean changePreview, cropPath;

    Canvas canvascopy;
    Bitmap maskBitmap;
    /**
     * Its radius of 7 × density softens the edge of the cut.
     */
    BlurMaskFilter blurMaskFilter; // blur the image
    Picture picture;
    Canvas pictureCanvas;

    /**
     * Builds the paints, the handle drawables and the preview buffers. The two handle drawables
     * come from the same resource; only drawablecolored has a green SRC_IN filter, and touch code
     * switches a shape between them to mark the handle being dragged.
     */
    public CustomEditView(Context context, int screenWidth, int height) {
        super(context);
        this.setDrawingCacheEnabled(true);
        this.context = context;
        this.screenWidth = screenWidth;
        screenHeight = height;
        scale = context.getResources().getDisplayMetrics().density;
        drawableplain = context.getResources().getDrawable(R.drawable.white_dots);
        drawablecolored = context.getResources().getDrawable(R.drawable.white_dots);
        drawablecolored.setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN);
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
        transPainter = new Paint();
        // CLEAR mode erases whatever this paint draws over.
        transPainter.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
        setOnTouchListener(this);

        paint = new Paint();
        paint.setAntiAlias(true);

        paintSelect = new Paint();
        paintSelect.setColor(Color.parseColor("#9ccc65"));
        paintSelect.setAntiAlias(true);
        paintSelect.setDither(true);
        // onDraw and onScale later reset this to 30 / scalefactor × density. The path is stroked
        // in image pixels and then scaled by scalefactor, so the stroke keeps a constant on-screen
        // width. With scalefactor 0.5 and density 2, the stroke is 120 image px, which shows as 60
        // px on screen.
        paintSelect.setStrokeWidth(30 / (scaleFactor * 1.f));
        paintSelect.setStyle(Paint.Style.STROKE);
        paintSelect.setAlpha(150);
        paintSelect.setStrokeJoin(Paint.Join.ROUND);
        paintSelect.setStrokeCap(Paint.Cap.ROUND);

        mask = BitmapFactory.decodeResource(context.getResources(), R.drawable.mask_eye);
        mask_boundry = BitmapFactory.decodeResource(context.getResources(), R.drawable.preview_eyeboundry);
        marker = BitmapFactory.decodeResource(context.getResources(), R.drawable.markers_eye);

        // The preview is composited at the mask's own size, so output and maskBitmap match the
        // mask.
        output = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        maskBitmap = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);
        bitmapCanvas = new Canvas(output);

        src = new Rect();
        dst = new Rect();

        maskPaint = new Paint();
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(Color.BLACK);

        previewPaint = new Paint();
        previewPaint.setAntiAlias(true);
        // SRC_IN keeps the magnified pixels only where output already holds mask pixels, which
        // cuts them to the mask shape.
        previewPaint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));

        picture = new Picture();
        pictureCanvas = picture.beginRecording(mask.getWidth(), mask.getHeight());

    }

    /**
     * Wraps the bitmap in an Image whose center is half its size and makes a matching transparent
     * overlay. A null bitmap only clears imagebitmap and leaves the previous Image in place. The
     * scale here uses integer division, so 1080 / 720 gives 1; onDraw replaces it with a float fit
     * while firstdraw is true.
     */
    void setImage(Bitmap image) {
        imagebitmap = image;
        if (image != null) {
            this.image = new Image(imagebitmap, imagebitmap.getWidth() * 0.5f, imagebitmap.getHeight() * 0.5f, context);
            this.image.scalefactor = screenWidth / image.getWidth();
            imagecopy = Bitmap.createBitmap(imagebitmap.getWidth(), imagebitmap.getHeight(), Bitmap.Config.ARGB_8888);
            canvascopy = new Canvas(imagecopy);
        }
        invalidate();
    }

    /**
     * Swaps in a new bitmap while keeping the current zoom and center. It then dispatches a
     * synthetic ACTION_DOWN at view point (0,0). That runs the down branch of onTouch, which
     * reloads image.image from the activity and, in freehand mode without isSelect, starts a new
     * path. image must already be set.
     */
    void refreshImage(Bitmap bitmap) {

        float scalefactor = image.getScaleFactor();
        float centerx = image.getCenterX();
        float centery = image.getCenterY();

        image = new Image(bitmap, bitmap.getWidth() * 0.5f, bitmap.getHeight() * 0.5f, context);
        image.setScaleFactor(scalefactor);
        image.setCenterX(centerx);
        image.setCenterY(centery);

        float x = 0, y = 0;
        long downTime = System.currentTimeMillis();
        long eventTime = System.currentTimeMillis();
        int action = MotionEvent.ACTION_DOWN;
        MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, action, x, y, 1);
        dispatchTouchEvent(motionEvent);
        invalidate();
    }

    public void buttonsel(int id) {
        button = id;
    }

    /**
     * Draws in two phases. Without cropPath it draws the image plus the overlay for the current
     * mode. With cropPath it shows transBitmap once and clears the flag, so the next invalidate
     * returns to the normal view. The magnifier is drawn last so it sits on top. Any exception,
     * for example from a shape that was never created in mode 2, is caught and printed, and the
     * frame is left partly drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            if (!cropPath) {
                if (firstdraw) {
                    // Fits the image to the screen width with its top-left at the view origin. A
                    // 1440-wide image on a 720-wide screen gets scale 0.5, and its center becomes
                    // (360, height × 0.25).
                    image.scalefactor = screenWidth * 1f / image.image.getWidth() * 1f;
                    image.centerX = image.getWidth() * 0.5f * image.getScaleFactor();
                    image.centerY = image.getHeight() * 0.5f * image.getScaleFactor();
                    paintSelect.setStrokeWidth(30 / image.scalefactor * 1 * scale);

                }
                image.onDraw(canvas);

                if (button == 3 || button == 2) {
                    drawShape(canvas);
                }
                if (path != null && button == 1) {
                    drawpathimg(canvas);
                }
            }
            if (cropPath) {

                if (button == 1) {
                    canvas.save();
                    // In freehand mode the cut is scaled around the image center, the same way the
                    // overlay is; in modes 2 and 3 it is drawn unscaled.
                    canvas.scale(image.scalefactor, image.scalefactor, image.centerX, image.centerY);
                    canvas.drawBitmap(transBitmap, image.getx(), image.gety(), paint);
                    canvas.restore();
                } else if (button == 2 || button == 3) {
                    canvas.drawBitmap(transBitmap, image.getx(), image.gety(), paint);
                }
                cropPath = false;
            }

            if (path != null && button == 1) {
                canvas.save();
                displayPreview(canvas);
                canvas.restore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the overlay, lets Shape stroke its outline into it in image coordinates, and draws
     * the overlay scaled about the image center. Handle bitmaps are drawn without the canvas
     * scale: their image coordinates are multiplied by scalefactor and offset by half the handle
     * size to center them.
     */
    private void drawShape(Canvas canvas) {
        canvascopy.drawColor(Color.TRANSPARENT, Mode.CLEAR);
        shape.onDraw(canvascopy, paintSelect, button, image);
        canvas.save();
        canvas.scale(image.scalefactor, image.scalefactor, image.centerX, image.centerY);

        canvas.drawBitmap(imagecopy, image.getx(), image.gety(), null);
        canvas.restore();
        float radius = shape.radius * image.scalefactor;
        if (shape.istouch || shape.bitmapistouch) {
            // The circle has a single handle, at the right end of its horizontal radius.
            canvas.drawBitmap(shape.bitmap, shape.centerx * image.scalefactor + radius - shape.bitmap.getWidth() / 2, shape.centery * image.scalefactor - shape.bitmap.getHeight() / 2, null);
        }
        // The rectangle has four handles, one at the midpoint of each edge.
        if (shape.rectistouch || rectboundary) {
            canvas.drawBitmap(shape.bitmap, shape.rcenterx * image.scalefactor - shape.bitmap.getWidth() / 2, shape.top * image.scalefactor
                    - shape.bitmap.getHeight() / 2, null);
            canvas.drawBitmap(shape.bitmap, shape.left * image.scalefactor - shape.bitmap.getWidth() / 2, shape.rcentery * image.scalefactor
                    - shape.bitmap.getHeight() / 2, null);
            canvas.drawBitmap(shape.bitmap, shape.right * image.scalefactor - shape.bitmap.getWidth() / 2, shape.rcentery * image.scalefactor
                    - shape.bitmap.getHeight() / 2, null);
            canvas.drawBitmap(shape.bitmap, shape.rcenterx * image.scalefactor - shape.bitmap.getWidth() / 2, shape.bottom * image.scalefactor
                    - shape.bitmap.getHeight() / 2, null);
        }
    }

    /**
     * Uses the same overlay scheme as drawShape for the freehand path, without handles.
     */
    private void drawpathimg(Canvas canvas) {
        canvascopy.drawColor(Color.TRANSPARENT, Mode.CLEAR);
        canvascopy.drawPath(path, paintSelect);
        canvas.save();
        canvas.scale(image.scalefactor, image.scalefactor, image.centerX, image.centerY);
        canvas.drawBitmap(imagecopy, image.getx(), image.gety(), null);
        canvas.restore();
    }

    /**
     * The scale detector sees every event first. The very first touch forces mode 1, replacing any
     * mode set earlier through buttonsel. Apart from the early returns, the method returns false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleGestureDetector.onTouchEvent(event);
        if (firsttime)
            button = 1;
        firsttime = false;
        if (event.getPointerCount() == 1) {
            float x = 0, y = 0;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    px = event.getX();
                    py = event.getY();
                    firstdraw = false;
                    changePreview = false;
                    // If the previous point was in the right half of the screen, the preview goes
                    // to the left edge; otherwise it goes to the right edge.
                    if (mX > screenWidth * 0.5f) {
                        left = 0;
                        top = 0;
                    } else {
                        left = screenWidth - mask.getWidth();
                        top = 0;
                    }

                    image.image = ((CutEditorActvity) context).getImage();

                    if (button == 2) {
                        x = event.getX();
                        y = event.getY();
                        // A press inside the circle starts a drag. If it is also on the handle,
                        // later moves resize the circle instead of moving it.
                        circletouch = shape.istouchcircle(x, y, image);
                        if (circletouch) {
                            bitmaptouch = shape.isbitmaptouch(x, y);
                        }
                        nx = x;
                        ny = y;
                        return true;
                    } else if (button == 3) {
                        // The hit flags are cleared before the new test, so a press that misses
                        // redraws the rectangle without handles.
                        shape.rectistouch = false;
                        recttouch = false;
                        invalidate();
                        x = event.getX();
                        y = event.getY();
                        recttouch = shape.isrecttouch(x, y);
                        if (recttouch) {
                            rectboundary = shape.isrectboundarytouch(x, y);
                        }
                        nx = x;
                        ny = y;
                        return true;
                    } else if (!isSelect && (button == 1 || button == 4)) {
                        isUp = false;
                        path = new Path();
                        path.reset();
                        float xtlpt = image.getCenterX() - image.getWidth() * 0.5f * image.getScaleFactor();
                        float ytlpt = image.getCenterY() - image.getHeight() * 0.5f * image.getScaleFactor();
                        float xtl = (event.getX() - xtlpt) / image.getScaleFactor();
                        float ytl = (event.getY() - ytlpt) / image.getScaleFactor();
                        path.moveTo(xtl, ytl);

                        // A zero-length segment lets a tap with no movement still leave a mark
                        // under the round stroke cap.
                        path.lineTo(xtl, ytl);
                        mX = xtl;
                        mY = ytl;
                        return true;
                    }
                    // Reached in freehand modes only when isSelect is set, or in any other mode. A
                    // press outside the image drops the path.
                    if (!image.isTouch(event.getX(), event.getY())) {
                        path = null;
                        return false;
                    }
                    return false;

                case MotionEvent.ACTION_MOVE:
                    if (button == 2) {
                        if (circletouch) {
                            x = event.getX();
                            y = event.getY();
                            if (bitmaptouch) {
                                shape.bitmap = ((BitmapDrawable) drawablecolored).getBitmap();
                                // Handle drags resize the circle from the change in x alone.
                                shape.scaling(nx, x);
                                first = false;
                                nx = x;
                            } else {
                                shape.bitmap = ((BitmapDrawable) drawableplain).getBitmap();
                                // A body drag moves the center by the raw screen delta, then
                                // clamps it to [0, width] × [0, height] of the image.
                                float dxc = x - nx;
                                float dyc = y - ny;
                                shape.centerx = shape.getCenterx() + dxc;
                                shape.centery = shape.getCentery() + dyc;
                                if (shape.centerx >= image.getWidth())
                                    shape.centerx = image.getWidth();
                                else if (shape.centerx < 0)
                                    shape.centerx = 0;
                                if (shape.centery >= image.getHeight())
                                    shape.centery = image.getHeight();
                                else if (shape.centery < 0)
                                    shape.centery = 0;
                                nx = x;
                                ny = y;
                                first = false;

                            }
                            invalidate();
                            return true;
                        }
                    } else if (button == 3) {
                        if (shape.rectistouch) {
                            if (rectboundary) {
                                if (shape.recttoptouch || shape.rectbottomtouch) {
                                    shape.bitmap = ((BitmapDrawable) drawablecolored).getBitmap();
                                    x = event.getX();
                                    y = event.getY();
                                    // Top and bottom handles resize vertically, and left and right
                                    // handles horizontally, each from the delta on its own axis.
                                    shape.scaley(y, ny);
                                    firstrect = false;
                                    ny = y;
                                } else if (shape.rectrighttouch || shape.rectlefttouch) {
                                    shape.bitmap = ((BitmapDrawable) drawablecolored).getBitmap();
                                    x = event.getX();
                                    y = event.getY();
                                    shape.scalex(nx, x);
                                    firstrect = false;
                                    nx = x;
                                }
                            } else {
                                shape.bitmap = ((BitmapDrawable) drawableplain).getBitmap();
                                x = event.getX();
                                y = event.getY();
                                // Moves the rectangle center by the screen delta, clamped to the
                                // image bounds like the circle.
                                float dx = x - nx;
                                float dy = y - ny;
                                shape.rcenterx = shape.getRcenterx() + dx;
                                shape.rcentery = shape.getRcentery() + dy;
                                if (shape.rcenterx >= image.getWidth())
                                    shape.rcenterx = image.getWidth();
                                else if (shape.rcenterx < 0)
                                    shape.rcenterx = 0;
                                if (shape.rcentery >= image.getHeight())
                                    shape.rcentery = image.getHeight();
                                else if (shape.rcentery < 0)
                                    shape.rcentery = 0;
                                nx = x;
                                ny = y;
                                firstrect = false;
                            }
                            invalidate();
                            return true;
                        } else {
                            return false;
                        }
                    } else if (!isSelect && path != null && (button == 1 || button == 4)) {
                        float xtlpt = image.getCenterX() - image.getWidth() * 0.5f * image.getScaleFactor();
                        float ytlpt = image.getCenterY() - image.getHeight() * 0.5f * image.getScaleFactor();
                        float xtl = (event.getX() - xtlpt) / image.getScaleFactor();
                        float ytl = (event.getY() - ytlpt) / image.getScaleFactor();
                        float dx = Math.abs(xtl - mX);
                        float dy = Math.abs(ytl - mY);
                        if (!(dx < TOUCH_TOLERANCE && dy < TOUCH_TOLERANCE)) {
                            // Uses the previous point as the control point and the midpoint as the
                            // end point, which smooths the stroke into curves.
                            path.quadTo(mX, mY, (xtl + mX) / 2, (ytl + mY) / 2);

                            mX = xtl;
                            mY = ytl;
                        }

                    } else {
                        // Reached in isSelect mode, in mode 1 or 4 with no path, or in other
                        // modes; the drag pans the image instead.
                        image.positionX(event);
                        image.positionY(event);
                    }
                    invalidate();
                    return true;

                case MotionEvent.ACTION_UP:
                    if (!isSelect) {
                        // mX,mY now hold raw view coordinates rather than image coordinates. Only
                        // the side chosen for the preview at the next press depends on them.
                        mX = event.getX();
                        mY = event.getY();
                    } else {
                        image.positionX(event);
                        image.positionY(event);
                    }
                    isUp = true;
                    nx1 = event.getX();
                    ny1 = event.getY();
                    circletouch = false;
                    bitmaptouch = false;
                    // Clearing the edge flags makes the next move on the rectangle count as a body
                    // drag unless a new press hits a handle.
                    if (shape != null) {
                        shape.rectrighttouch = false;
                        shape.recttoptouch = false;
                        shape.rectlefttouch = false;
                        shape.rectbottomtouch = false;
                    }
                    invalidate();
                    break;
            }
        }
        // The two-finger pan moves the image center by how far the first pointer moved since
        // px,py.
        if (event.getPointerCount() == 2 && event.getAction() == MotionEvent.ACTION_MOVE) {
            qx = event.getX();
            qy = event.getY();
            float dx = qx - px;
            float dy = qy - py;
            Log.d("Center", "image.getCenterX " + image.getCenterX() + " CenterY " + image.getCenterY() + " Dx " + dx + " Dy " + dy + " px " + px + " py " + py);
            image.setCenterX(image.getCenterX() + dx);
            image.setCenterY(image.getCenterY() + dy);
            px = qx;
            py = qy;
            invalidate();
        }
        return false;
    }

    /**
     * Paints the selection into a transparent bitmap the size of the source, filled and blurred.
     * It then draws the image with SRC_IN, so only image pixels under the selection survive, with
     * soft edges. The path and the shape are already in image pixels, so they line up with the
     * bitmap without any transform. Mode 0 is treated as 1, and any mode other than 1 to 3 returns
     * false.
     */
    boolean cropImage(int selected) {
        Log.d("Selected", selected + " ");
        transBitmap = Bitmap.createBitmap(image.getImage().getWidth(), image.getImage().getHeight(), Config.ARGB_8888);
        canvasTransBitmap = new Canvas(transBitmap);
        Paint paint1;
        if (selected == 0) selected = 1;
        // Only this branch sets cropPath. An empty or missing path shows a toast and returns
        // false.
        if (selected == 1) {
            if (path != null && !path.isEmpty()) {
                cropPath = true;
                blurMaskFilter = new BlurMaskFilter(7 * scale, Blur.NORMAL);
                canvasTransBitmap.drawColor(Color.TRANSPARENT, Mode.CLEAR);
                paint1 = new Paint();
                paint1.setAntiAlias(true);
                paint1.setDither(true);
                paint1.setMaskFilter(blurMaskFilter);
                canvasTransBitmap.drawPath(path, paint1);
                paint1 = new Paint();
                paint1.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
                paint1.setMaskFilter(blurMaskFilter);
                canvasTransBitmap.drawBitmap(image.image, 0, 0, paint1);
                return true;
            } else {
                Toast.makeText(context, "First Select Portion to crop", Toast.LENGTH_LONG).show();
                return false;
            }

        } else if (selected == 2) {
            blurMaskFilter = new BlurMaskFilter(7 * scale, Blur.NORMAL);
            paint1 = new Paint();
            paint1.setAntiAlias(true);
            paint1.setDither(true);
            paint1.setMaskFilter(blurMaskFilter);
            // With no circle created, nothing is painted, so the SRC_IN pass leaves transBitmap
            // fully transparent and trimming later finds no pixels.
            if (shape != null)
                canvasTransBitmap.drawCircle(shape.centerx, shape.centery, shape.radius, paint1);
            paint1 = new Paint();
            paint1.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
            paint1.setMaskFilter(blurMaskFilter);
            canvasTransBitmap.drawBitmap(image.image, 0, 0, paint1);
            return true;
        } else if (selected == 3) {
            blurMaskFilter = new BlurMaskFilter(7 * scale, Blur.NORMAL);
            paint1 = new Paint();
            paint1.setAntiAlias(true);
            paint1.setDither(true);
            paint1.setMaskFilter(blurMaskFilter);

            if (canvasTransBitmap != null && shape != null) {
                canvasTransBitmap.drawRect(shape.getLeft(), shape.getTop(), shape.getRight(), shape.getBottom(), paint1);
            }
            paint1 = new Paint();
            paint1.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
            paint1.setMaskFilter(blurMaskFilter);
            canvasTransBitmap.drawBitmap(image.image, 0, 0, paint1);
            return true;
        }
        return false;
    }

    protected boolean isSelect() {
        return isSelect;
    }

    protected void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    /**
     * first is set just before it is tested, so every call builds a new centered circle with a
     * radius of half the shorter side minus 20. An 800×1200 image gets radius 380 at (400,600).
     */
    public void setcircle() {
        first = true;
        circle = true;
        if (first) {
            if (image.getWidth() <= image.getHeight()) {
                shape = new Shape(context, image.getWidth() / 2f, image.getHeight() / 2f, image.getWidth() / 2f - 20f, false, image);
                image.isshape(true);
            } else {
                shape = new Shape(context, image.getWidth() / 2f, image.getHeight() / 2f, image.getHeight() / 2f - 20f, false, image);
                image.isshape(true);
            }
        }
        invalidate();
    }

    /**
     * Dropping the path makes the next press start a new stroke and hides the overlay and the
     * preview.
     */
    public void drawpath() {
        path = null;
        invalidate();
    }

    /**
     * Sizes a new centered rectangle. If either side is under 500 px, the box is inset by 20 ×
     * density. If the image is taller than the screen, the box is width − 100 by screenHeight −
     * 250, in raw pixels. Otherwise it is width − 100 × density by height − 400 × density. At
     * density 2, a 1000×900 image gives 800×100.
     */
    public void setRectangle() {
        firstrect = true;
        float width = image.getWidth() - (scale * 100);
        float height = image.getHeight() - (scale * 400);
        if (firstrect) {
            if (image.getWidth() < 500 || image.getHeight() < 500) {
                float boxWidth = image.getWidth() - (scale * 20);
                float boxHeight = image.getHeight() - (scale * 20);
                shape = new Shape(context, image.getWidth() / 2f, image.getHeight() / 2f, boxWidth, boxHeight, image);
            } else if (image.getHeight() > screenHeight) {
                float boxWidth = image.getWidth() - (1 * 100);
                float boxHeight = screenHeight - 250;
                shape = new Shape(context, image.getWidth() / 2f, image.getHeight() / 2f, boxWidth, boxHeight, image);
            } else {
                shape = new Shape(context, image.getWidth() / 2f, image.getHeight() / 2f, width, height, image);
            }
        }
        invalidate();
    }

    /**
     * Draws the mask, then the view's own drawing cache shifted so mX,mY lands at the center of
     * output, and then rebuilds the cache.
     */
    void displayPreview1(Canvas canvas) {

        maskCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
        bitmapCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);

        bitmapCanvas.drawBitmap(mask, 0, 0, maskPaint);
        bitmapCanvas.save();

        bitmapCanvas.translate(mX - bitmapCanvas.getWidth() * 0.5f, mY - bitmapCanvas.getHeight() * 0.5f);
        bitmapCanvas.drawBitmap(getDrawingCache(), 0, 0, null);
        bitmapCanvas.restore();

        canvas.drawBitmap(output, left, top, null);
        this.buildDrawingCache();

    }

    /**
     * Runs only while the finger is down. It copies a mask-sized window of the source bitmap
     * centered on the current point, at 1:1 image pixels, plus the selection overlay. SRC_IN then
     * clips it to the mask shape, and the outline and the center marker are drawn on top.
     */
    void displayPreview(Canvas canvas) {

        if (!isUp && mask != null && mask_boundry != null) {
            maskCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
            bitmapCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);

            bitmapCanvas.drawBitmap(mask, 0, 0, maskPaint);

            int sourceDiffX = 0, sourceDiffY = 0;
            // Near the left or top edge the window would start before pixel 0, so src and dst both
            // shift inward by the same amount. With a 200-wide mask and mX 30, sourceDiffX is 70:
            // src spans 0–130 and dst spans 70–200, both 130 wide.
            if ((int) (mX - mask.getWidth() * 1f / 2) < 0)
                sourceDiffX = (int) (mask.getWidth() * 1f / 2 - mX);
            if ((int) (mY - mask.getHeight() * 1f / 2) < 0)
                sourceDiffY = (int) (mask.getHeight() * 1f / 2 - mY);


            int trimRight = 0, trimBottom = 0;
            // These trim the window where it would run past the right or bottom edge of the
            // bitmap, keeping src inside the bitmap.
            if ((mX + mask.getWidth() * 0.5f) > image.getImage().getWidth())
                trimRight = (int) (mX + mask.getWidth() * 0.5f) - image.getImage().getWidth();
            if ((mY + mask.getHeight() * 0.5f) > image.getImage().getHeight())
                trimBottom = (int) (mY + mask.getHeight() * 0.5f) - image.getImage().getHeight();
            // With trimming at the far edge, an image 1000 wide, mX 950 and a 200-wide mask give
            // trimRight 50, so src spans 850–1000 and dst spans 0–150.
            src.left = (int) (mX - mask.getWidth() * 0.5f + sourceDiffX);
            src.right = (int) (mX + mask.getWidth() * 0.5f - trimRight);
            src.top = (int) (mY - mask.getHeight() * 0.5f + sourceDiffY);
            src.bottom = (int) (mY + mask.getHeight() * 0.5f - trimBottom);

            dst.left = sourceDiffX;
            dst.right = mask.getWidth() - trimRight;
            dst.top = sourceDiffY;
            dst.bottom = mask.getHeight() - trimBottom;

            maskCanvas.drawBitmap(image.getImage(), src, dst, null);
            maskCanvas.drawBitmap(imagecopy, src, dst, null);

            bitmapCanvas.drawBitmap(maskBitmap, 0, 0, previewPaint);
            bitmapCanvas.drawBitmap(mask_boundry, 0, 0, null);

            bitmapCanvas.drawBitmap(marker, (mask_boundry.getWidth() - marker.getWidth()) / 2f, (mask_boundry.getHeight() - marker.getHeight()) / 2f, null);

            // Flags a swap when the point lies between left and left plus the window width, and
            // between top and the window height.
            if (mX > left && mX < left + src.right - src.left) {
                if (mY > top && mY < src.bottom - src.top) {
                    changePreview = true;
                }
            }
            if (changePreview) {
                if (left == 0)
                    left = screenWidth - mask.getWidth();
                else
                    left = 0;
                changePreview = false;
            }

            canvas.drawBitmap(output, left, top, null);
            System.gc();
        }
    }

    /**
     * Returns as soon as the background trim starts; the trimmed result only arrives later, in
     * TrimBitmap.onPostExecute.
     */
    public boolean saveBitmap() {

        croppedTrimmedImage = transBitmap;
        trim(transBitmap);

        return true;
    }

    private void trim(Bitmap croppedTrimmedImage) {
        TrimBitmap trimBitmap = new TrimBitmap(croppedTrimmedImage);
        trimBitmap.execute(croppedTrimmedImage);
    }

    /**
     * Finds the bounding box of non-zero pixels by scanning inward from each side and stopping at
     * the first row or column with a hit. A fully transparent bitmap costs width × height getPixel
     * calls for each scan.
     */
    private class TrimBitmap extends AsyncTask<Bitmap, Void, Boolean> {
        Bitmap transBitmap;
        Dialog dialog;
        ProgressBar progressBar;
        View v;
        MaterialDialog m;

        public TrimBitmap(Bitmap croppedTrimmedImage) {
            transBitmap = croppedTrimmedImage;
        }

        @Override
        protected Boolean doInBackground(Bitmap... params) {
            int maxWidth = transBitmap.getWidth();
            int maxHeight = transBitmap.getHeight();
            // -1 stands for "not found yet", so an opaque row or column 0 is kept.
            int left = -1;
            int right = -1;
            int top = -1;
            int bottom = -1;
            // trim from top
            for (int y = 0; y < maxHeight; y++) {
                for (int x = 0; x < maxWidth; x++) {
                    if (transBitmap.getPixel(x, y) != 0) {
                        top = y;
                        break;
                    }
                }
                if (top != -1)
                    break;
            }
            // trim from bottom
            for (int y = maxHeight - 1; y >= 0; y--) {
                for (int x = 0; x < maxWidth; x++) {
                    if (transBitmap.getPixel(x, y) != 0) {
                        bottom = y;
                        break;
                    }
                }
                if (bottom != -1)
                    break;
            }
            // trim from left
            for (int x = 0; x < maxWidth; x++) {
                for (int y = 0; y < maxHeight; y++)

                {
                    if (transBitmap.getPixel(x, y) != 0) {
                        left = x;
                        break;
                    }
                }
                if (left != -1)
                    break;
            }
            // trim from right
            for (int x = maxWidth - 1; x >= 0; x--) {
                for (int y = 0; y < maxHeight; y++)

                {
                    if (transBitmap.getPixel(x, y) != 0) {
                        right = x;
                        break;
                    }
                }
                if (right != -1)
                    break;

            }
            // No bitmap is created when the opaque columns span one column or none.
            int length = right - left;
            if (length > 0) {
                // The box is inclusive at both ends. left 10, right 19, top 5 and bottom 5 give a
                // bitmap 10 wide and 1 tall.
                croppedTrimmedImage1 = Bitmap.createBitmap(transBitmap, left, top, length + 1, bottom - top + 1, null, false);

                return true;
            } else {

                return false;
            }

        }

        /**
         * Runs on the UI thread before the scan and shows a title-less progress dialog, which
         * onPostExecute dismisses.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(context);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressBar = new ProgressBar(context);
            dialog.addContentView(new ProgressBar(context), new WindowManager.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            dialog.show();

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dialog.dismiss();

            // On success, the trimmed bitmap is added to the activity's static list, set as its
            // cropped image and saved with SAVE_PHOTO. The view then reloads the activity's image
            // and drops the path. On failure, only the dialog is dismissed.
            if (result) {
                CutEditorActvity.cropedArrayListtrim.add(croppedTrimmedImage1);
                ((CutEditorActvity) context).setCroppedImagesBitmap(croppedTrimmedImage1);

                ((CutEditorActvity) context).save(croppedTrimmedImage1, SAVE_PHOTO);
                refreshImage(((CutEditorActvity) context).getImage());
                path = null;
                invalidate();
            }
        }

    }

    /**
     * Each pinch step multiplies the image scale by that step's factor and recomputes the stroke
     * from the new product, keeping the outline at 30 × density on screen. A scale of 0.5 with a
     * factor of 1.2 becomes 0.6, with a stroke of 50 × density image px.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            paintSelect.setStrokeWidth(30 / (image.getScaleFactor() * detector.getScaleFactor() * 1) * scale);
            image.setScaleFactor(detector.getScaleFactor() * image.getScaleFactor());
            invalidate();
            return true;
        }
    }

}
