/*
 * Composites a scaled background bitmap and a stack of movable stickers into an off-screen buffer
 * on every frame, then copies that buffer to the screen. The same buffer is what gets published as
 * the finished picture. A touch selects the topmost sticker it hits, raises it, and then drags it,
 * rotates and scales it, deletes it or opens it for text editing. Face stickers can be blended
 * into the background: while isSeamless is set, the next frame starts one background task per
 * face, and seamlessDone collects the results by index before notifying the hosting PasteActivity.
 * resize has to run before stickers are added, because it sets the size they are placed and scaled
 * by.
 */
package com.valtelor.cut.paste.photo;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.util.ArrayList;
import java.util.Random;

public class CustomPasteView extends View implements SeamlessCallback {

    /**
     * View size from the constructor; it sizes the first buffer and bounds the random placement of
     * new text stickers, and resize leaves it unchanged.
     */
    int width, height;
    Context context;
    /**
     * Off-screen canvas over transbitmap; onDraw clears and repaints it each frame, and resize
     * replaces both with a buffer of the background's size.
     */
    Canvas trancanvas;
    Bitmap transbitmap;
    TextSticker textimage;
    Image image;
    Image img;
    Typeface typeface;
    /**
     * flipimage holds a mirrored copy of the background that onDraw paints over image1; it is
     * dropped whenever the activity's actiongalleryc flag is set.
     */
    Bitmap bgimage, flipimage;
    ArrayList<Image> stickerlist;
    ArrayList<Image> faceList;
    GestureDetector gestureDetector;
    /**
     * Scaled background set by resize; it is painted first each frame and is the source that
     * getCropBitmap cuts from.
     */
    Bitmap image1;
    /**
     * Result of the last ACTION_DOWN hit test; ACTION_MOVE only moves or rotates a sticker while
     * it is true.
     */
    Boolean actiontouch;
    int filterColor = Color.parseColor("#ABADCB");
    Boolean actiontextstickertouch = false;
    Boolean actiondeltouch = false;
    Boolean actionrotatetouch = false;
    /**
     * Set by resize and zero until then, so a sticker added earlier would be centred at (0,0) with
     * a scale factor of 0.
     */
    int finalWidth, finalHeight;
    boolean isSeamless = false;
    /**
     * seamPosition counts blend tasks started and currentPosition counts results received; when
     * they are equal, no task is pending.
     */
    int seamPosition = 0;
    int currentPosition = 0;
    /**
     * Supplied by setfinalImageSeam; drawstickers and seamlessDone use it, so it must be set
     * before isSeamless takes effect.
     */
    ProgressBar progressBar;

    /**
     * The context is cast to PasteActivity throughout the class, so only that activity can host
     * this view.
     */
    public CustomPasteView(PasteActivity context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
        this.context = context;


        stickerlist = new ArrayList<>();
        faceList = new ArrayList<>();
        transbitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        trancanvas = new Canvas(transbitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Picking a new gallery image discards any earlier flip, so the new background shows
        // unmirrored.
        if (((PasteActivity) context).actiongalleryc) {
            flipimage = null;
        }
        // The buffer is wiped first so that stickers moved since the last frame leave no trails.
        trancanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (image1 != null) {
            if (trancanvas != null) {
                trancanvas.drawBitmap(image1, 0, 0, null);
            }
        }
        // At this point the buffer holds only the background, so flipping transbitmap mirrors the
        // background and not the stickers. Flipping an existing flipimage mirrors it back.
        // flipimage() clears actionflip, so each request flips exactly once.
        if (((PasteActivity) context).actionflip) {
            if (flipimage != null) {
                flipimage(flipimage);
            } else {
                flipimage(transbitmap);
            }
        }
        if (flipimage != null) {
            trancanvas.drawBitmap(flipimage, 0, 0, null);
        }
        // Stickers are drawn after the flip, so they are never mirrored.
        drawstickers(trancanvas);
        canvas.drawBitmap(transbitmap, 0, 0, null);
    }

    private void applySeamless(Image image) {
        // The sticker's index in faceList; seamlessDone() writes back by it, so reordering
        // stickerlist while tasks run does not change which sticker is updated.
        faceList.add(image);
        int position = faceList.size() - 1;
        // The sticker is scaled to the crop's size so that both bitmaps line up pixel for pixel.
        // For example, a 200x100 sticker at scale 0.5 gives a 100x50 crop, a 100x50 sticker and a
        // centre of (50,25).
        Bitmap cropBitmap = getCropBitmap(image);
        Bitmap scaledSticker = Bitmap.createScaledBitmap(image.getImage(), cropBitmap.getWidth(), cropBitmap.getHeight(), false);
        // Mutable ARGB_8888 copies are handed to the task, so the task's bitmaps are separate from
        // the live sticker and background.
        new ApplySeamlessEffect(context, cropBitmap.getWidth() * .5f, cropBitmap.getHeight() * .5f, scaledSticker.copy(Bitmap.Config.ARGB_8888, true), cropBitmap.copy(Bitmap.Config.ARGB_8888, true), this, position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        seamPosition++;
    }

    /**
     * Returns true if any sticker in stickerlist is marked as a face. The loop does not stop
     * early, but the answer is the same.
     */
    public boolean isFaceExits() {
        boolean isFaceDetected = false;
        if (stickerlist != null) {
            for (Image image : stickerlist) {
                if (image.isFace) {
                    isFaceDetected = true;
                }
            }
        }
        return isFaceDetected;
    }

    /**
     * Cuts from image1 the area under the sticker, at the sticker's on-screen size (bitmap size
     * times scalefactor). For angle 0, a 200x100 sticker at scale 0.5 centred at (300,200) gives a
     * 100x50 bitmap with its top-left at (250,175). Drawing image1 at (-250,-175) then fills the
     * crop with exactly that background region.
     */
    public Bitmap getCropBitmap(Image image) {
        Paint paint = new Paint();
        int widthI = (int) (image.image.getWidth() * image.scalefactor);
        int heightI = (int) (image.image.getHeight() * image.scalefactor);
        int startX = (int) (image.getCenterX() - (widthI * .5f));
        int startY = (int) (image.getCenterY() - (heightI * .5f));
        // top-left corner rotated by the sticker angle
        double x = startX * Math.cos(image.angle * Math.PI / 180) - startY * Math.sin(image.angle * Math.PI / 180);
        double y = startX * Math.sin(image.angle * Math.PI / 180) + startY * Math.cos(image.angle * Math.PI / 180);
        Bitmap bitmap = Bitmap.createBitmap(widthI, heightI, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.save();
        canvas.rotate(-image.angle, image.getCenterX(), image.getCenterY());
        canvas.drawBitmap(image1, -(int) x, -(int) y, null);
        Log.d("Tag", "rotatedx " + x + " rotatedy " + y + " cx " + image.getCenterX() + " cy " + image.getCenterY() + " x " + startX + " y " + startY);
        Log.d("clone", "ScaleFactors " + image.scalefactor + " " + image.scalefactor);
        return bitmap;
    }

    /**
     * List order is z-order: earlier entries are drawn first and later ones cover them.
     */
    private void drawstickers(Canvas canvas) {
        // Blends start on the first frame of a seamless request, when no started task is still
        // running; later frames only wait for them.
        boolean startSeamless = seamPosition == currentPosition;
        for (Image image : stickerlist) {
            if (image.isFace) {
                // While isSeamless is set, face stickers are not drawn; the first frame instead
                // starts their blend tasks, so progressBar must already be set.
                if (isSeamless) {
                    progressBar.setVisibility(VISIBLE);
                    if (startSeamless) applySeamless(image);
                } else {
                    image.onDraw(canvas);
                }
            } else {
                image.onDraw(canvas);
            }
        }
    }

    /**
     * Fits the bitmap to the limits, keeping its aspect ratio, and rebuilds the off-screen buffer
     * to the new size. Landscape limits fix the height: 1000x500 limits with a 400x400 image give
     * 500x500. Otherwise, or for an image wider than the limits, the width is fixed. With a zero or
     * negative limit nothing changes and the current background is returned.
     */
    public Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
        if (maxHeight > 0 && maxWidth > 0) {
            int width = image.getWidth();
            int height = image.getHeight();
            float ratioBitmap = (float) width / (float) height;
            float ratioMax = (float) maxWidth / (float) maxHeight;
            finalWidth = maxWidth;
            finalHeight = maxHeight;
            if (ratioMax > 1 && ratioBitmap < ratioMax) {
                finalWidth = (int) ((float) maxHeight * ratioBitmap);
            } else {
                finalHeight = (int) ((float) maxWidth / ratioBitmap);
            }
            // Filtering is on for a smoother scale. The buffer is rebuilt at the exact new size,
            // so onDraw's draw at (0,0) fills it, and anything drawn in the old buffer is dropped.
            Bitmap scaledbitmap = Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);
            image1 = scaledbitmap;
            transbitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
            trancanvas = new Canvas(transbitmap);
            return scaledbitmap;

        } else
            return image1;
    }


    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    /**
     * The gesture detector sees every event first. ACTION_DOWN clears the selection on all
     * stickers and faces, then hit-tests from the end of stickerlist, which is the sticker drawn
     * on top. Only the first hit is handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float x, y;
        int pointCount = event.getPointerCount();
        int action = event.getActionMasked();

        if (gestureDetector != null)
            gestureDetector.onTouchEvent(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:

                actiontouch = false;

                for (Image t : stickerlist) {
                    if (t != null) {
                        t.setIstouch(false);
                        invalidate();
                    }
                }
                for (Image f : faceList) {
                    if (f != null) {
                        f.setIstouch(false);
                        invalidate();
                    }
                }


                invalidate();
                x = event.getX();
                y = event.getY();

                for (int i = stickerlist.size() - 1; i >= 0; i--) {
                    img = stickerlist.get(i);
                    // img is left pointing at the last sticker examined even when nothing is hit;
                    // actiontouch being false is what keeps ACTION_MOVE from acting on it.
                    actiontouch = img.isTouch(x, y);

                    if (img instanceof TextSticker && actiontouch) {
                        img.isTextInsta = true;
                        invalidate();
                        // The edit button fills the activity's text panel with the sticker's text
                        // and sets actiontextstickertouch, so the next setTextSticker call
                        // rewrites this sticker instead of adding one.
                        if (img.isTextEditButtonTouch(x, y)) {
                            actiontextstickertouch = true;
                            ((PasteActivity) context).linearPaste.setVisibility(VISIBLE);
                            ((PasteActivity) context).horizontalspace.setVisibility(VISIBLE);
                            ((PasteActivity) context).textopt.setVisibility(VISIBLE);
                            ((PasteActivity) context).entertextp.setVisibility(VISIBLE);
                            ((PasteActivity) context).gridfontsp.setVisibility(GONE);
                            ((PasteActivity) context).ettextp.setText(((TextSticker) img).getText());
                        }
                    } else {
                        actiontextstickertouch = false;
                        img.isTextInsta = false;
                    }
                    if (actiontouch) {
                        // Raising the sticker moves it to the end of the list; the break that
                        // follows stops the index loop, which would otherwise run over shifted
                        // entries.
                        setImageonTop(img);
                        invalidate();
                        actiondeltouch = img.isdeletebtntouch(x, y);
                        actionrotatetouch = img.isrotatebuttontouch(x, y);
                        // Delete removes the sticker from stickerlist only and clears the edit
                        // text, so a following setTextSticker adds a new sticker.
                        if (actiondeltouch) {
                            actiontextstickertouch = false;
                            ((PasteActivity) context).ettextp.setText("");
                            stickerlist.remove(img);
                            invalidate();
                        }
                        invalidate();
                        break;
                    }

                }
                break;
            case MotionEvent.ACTION_UP:
                // Releasing ends a rotate or delete gesture; the selection itself stays until the
                // next ACTION_DOWN.
                actionrotatetouch = false;
                actiondeltouch = false;
                break;
            case MotionEvent.ACTION_MOVE:
                x = event.getX();
                y = event.getY();
                // Only single-finger moves are handled. Dragging the rotate handle rotates and
                // scales from the same point; any other drag moves the selected sticker.
                if (pointCount == 1 && actiontouch) {
                    if (actionrotatetouch) {
                        img.setRAngle(x, y);
                        img.setScale(x, y);
                    } else {
                        if (img != null && img.getIstouch()) {
                            img.positionX(event);
                            img.positionY(event);
                        }
                    }
                }
                invalidate();
                break;
            // Other actions, such as a second pointer going down or a cancel, are reported as not
            // consumed.
            default:
                return false;
        }
        return true;
    }

    /**
     * The end of the list is drawn last and hit-tested first, so the raised sticker both shows on
     * top and wins the next touch.
     */
    private void setImageonTop(Image img) {
        stickerlist.remove(img);
        stickerlist.add(img);
        stickerlist.get(stickerlist.size() - 1).setIstouch(true);
    }

    private void setImageonTopFace(Image img) {
        faceList.remove(img);
        faceList.add(img);
        faceList.get(faceList.size() - 1).setIstouch(true);
    }


    /**
     * Shows a colour picker preset to filterColor. Only the OK button applies the choice; live
     * selection changes and cancel leave it as it was.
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
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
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

    /**
     * Affects only text rendered later by setTextSticker; existing stickers keep their bitmaps.
     */
    void setColor(int selectedColor) {
        filterColor = selectedColor;
    }


    /**
     * Typeface for later text renders; while it is null, the paint's default typeface is used.
     */
    public void settype(Typeface typeface) {
        this.typeface = typeface;
    }


    /**
     * Renders the text into a bitmap 400 px wider than the activity's hidden TextView and 400 px
     * tall, at size 150, centred on baseline 200. If that view has no width yet, nothing is built
     * and only a redraw is requested.
     */
    public void setTextSticker(String text) {
        int w = ((PasteActivity) context).hiddentvp.getWidth();
        Log.d("Width1", "" + w);

        if (w > 0) {
            int bitmapWidth = w + 400;
            Bitmap bitmap1 = Bitmap.createBitmap(bitmapWidth, 400, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap1);
            Paint paint = new Paint();
            paint.setColor(filterColor);
            paint.setTextSize(150);
            paint.setTextAlign(Paint.Align.CENTER);
            if (typeface != null) {
                paint.setTypeface(typeface);
            }
            if (!actiontextstickertouch) {
                canvas.drawText(text, bitmapWidth / 2, 200, paint);
                Random random = new Random();
                // For a 1080-wide view and a 300-wide text, the bitmap is 700 wide, so x is drawn
                // from 0 to 379; y falls between a quarter and three quarters of the height.
                int r = width - bitmap1.getWidth();
                int x = (r < 0) ? bitmap1.getWidth() : r;
                int randomx = random.nextInt(x);
                int randomy = height / 4 + random.nextInt(height / 2);
                textimage = new TextSticker(bitmap1, randomx, randomy, context);
                textimage.setText(text);
                textimage.setStickerTouch(true);
                textimage.scalefactor = 0.5f;
                stickerlist.add(textimage);
            } else {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                canvas.drawText(text, bitmapWidth / 2, 200, paint);
                // Edit mode rewrites the sticker chosen by the last ACTION_DOWN in place, swapping
                // its bitmap and text and widening it to the new bitmap.
                img.width = bitmapWidth;
                img.setStickerTouch(true);
                ((TextSticker) img).setText(text);
                img.setImage(bitmap1);

            }
        }
        invalidate();
    }


    /**
     * Adds a plain sticker at the centre of the resized background, scaled so its longer side is
     * half the background's shorter side. For an 800x600 background and a 400x200 sticker, the
     * scale is 600/(400*2) = 0.75, giving a 300-wide sticker.
     */
    public void setsticker(Bitmap tempBitmap) {
        int x = (finalWidth) / 2;
        int y = (finalHeight) / 2;
        image = new Image(tempBitmap, x, y, context);
        float w = tempBitmap.getWidth();
        float h = tempBitmap.getHeight();
        image.scalefactor = (Math.min(finalWidth, finalHeight) / (Math.max(w, h) * 2));
        Log.d("check", "Sticker " + image.centerX + " , " + image.centerY + " , " + image.scalefactor);
        stickerlist.add(image);
        image.isFace = false;
        image.setStickerTouch(true);
        image.setStickerdraw(true);
        invalidate();
    }

    /**
     * Same placement and scale as setsticker, but marked as a face so that seamless blending picks
     * it up. A null bitmap only shows a toast.
     */
    public void setImageonBackground(Bitmap image) {
        if (image == null) {
            Toast.makeText(getContext(), "Sticker Not Found", Toast.LENGTH_LONG).show();
        } else {
            int x = (finalWidth) / 2;
            int y = (finalHeight) / 2;
            this.image = new Image(image, x, y, context);
            this.image.isFace = true;
            float w = image.getWidth();
            float h = image.getHeight();
            this.image.scalefactor = (Math.min(finalWidth, finalHeight) / (Math.max(w, h) * 2));
            stickerlist.add(this.image);
            this.image.setStickerTouch(true);
            invalidate();
        }
    }

    /**
     * Mirrors horizontally through preScale(-1,1), with filtering, into flipimage. It clears the
     * activity's actionflip so that onDraw does not flip again on the next frame.
     */
    public void flipimage(Bitmap bitmap) {

        Matrix m = new Matrix();
        m.preScale(-1, 1);
        flipimage = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);

        ((PasteActivity) context).actionflip = false;
    }


    /**
     * Keeps the progress bar for the seamless pass and deselects every sticker. It publishes the
     * buffer object itself, so frames drawn into it later also show in finalimgg until resize
     * replaces it.
     */
    public void setfinalImageSeam(ProgressBar progressBar) {
        this.progressBar = progressBar;
        if (PasteActivity.image1 != null || stickerlist.size() != 0) {

            for (Image t : stickerlist) {
                if (t != null) {
                    t.setIstouch(false);
                    invalidate();
                }
            }
            FinalnewActivity.finalimgg = transbitmap;
        }
    }


    /**
     * invalidate only schedules a redraw, so the published buffer holds the frame drawn before
     * this call when the activity is notified.
     */
    public void setfinalImage() {

        if (PasteActivity.image1 != null || stickerlist.size() != 0) {

            for (Image t : stickerlist) {
                if (t != null) {
                    t.setIstouch(false);
                    invalidate();
                }
            }

            FinalnewActivity.finalimgg = transbitmap;
            ((PasteActivity) context).seamlessDone();

        }
    }

    /**
     * Called once per blend task. It stores the blended bitmap in the face at the index recorded
     * by applySeamless, with scale 1 because the result already has the on-screen crop size.
     */
    @Override
    public void seamlessDone(Bitmap bitmap, int position) {
        Image image = faceList.get(position);
        image.image = bitmap;
        image.scalefactor = 1f;
        currentPosition++;
        // Once every started task has reported back, faces are drawn again with their blended
        // bitmaps. The counters are left equal, so the next seamless request starts at once.
        if (currentPosition == seamPosition) {
            isSeamless = false;
            // Every task of this request is back, so its faces are let go.
            faceList.clear();
            progressBar.setVisibility(GONE);
            invalidate();
            FinalnewActivity.finalimgg = transbitmap;
            ((PasteActivity) context).seamlessDone();
        }
    }
}
