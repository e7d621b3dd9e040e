/*
 * Renders a mirror-style photo editor canvas: the cut-out photo from
 * Disp_CutPhotosActivity.imagefrompath is scaled and placed twice, as is at a quarter of the view
 * width and flipped horizontally at three quarters, over a background bitmap or solid colour, with
 * text stickers added on top. Each frame is composed into the offscreen bitmap transbitmap in
 * sticker-list order and then copied to the screen, and that same bitmap is handed to
 * FinalnewActivity.finalimgg as the result. Touches hit-test stickers from the top of the list to
 * select, drag, rotate, scale, delete or edit them, while applyFilter runs a GPUImage filter on
 * the selected face or on the background. When isSeamless is set, a frame starts one
 * ApplySeamlessEffect task per face sticker, and seamlessDone swaps in each blended result,
 * finishing once the finished count catches up with the started count.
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
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.valtelor.cut.paste.photo.Filter.FilterHelper;
import com.valtelor.cut.paste.photo.Filter.InstaFilter;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.util.ArrayList;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class CustomMirrorView extends View implements Cloneable, SeamlessCallback {
    Context context;
    Bitmap orig;
    Bitmap bgbitmap;
    Bitmap bgtran;
    Canvas bgtrancanvas;
    int finalWidth,finalHeight;
    ProgressBar progressBar;
    boolean istextsticker;
    int f1 = -1;
    /**
     * Holds the latest output of resize; resize returns it even when it skips scaling.
     */
    Bitmap image1;
    Bitmap flipsticker;
    Bitmap effectbitmap;
    /**
     * The sticker most recently examined by the ACTION_DOWN hit test; dragging, rotating and text
     * editing act on it.
     */
    Image img;
    /**
     * image is the unflipped face sticker and fimage its mirrored copy; applyFilter and
     * onTouchEvent use both directly, so both must exist before any touch or filter call.
     */
    Image image;
    Image fimage;
    int width;
    int height;

    /**
     * Offscreen frame redrawn on every onDraw; the constructor sizes it to the view.
     */
    Bitmap transbitmap;
    Canvas trancanvas;

    private GestureDetector gestureDetector;

    ArrayList<Image> stickerlist;
    TextSticker textimage;

    float mx, my;
    int mode = -1;
    int position = -1;

    Bitmap imagefromgrid;
    Bitmap imagebitmap,traneffectbitmap;
    Bitmap fimagebitmap;
    Canvas imagecanvas,traneffctcanvas;
    Canvas fimagecanvas;

    GPUImage mGPUImage;
    Typeface typeface;
    Paint paint,paint1;
    int filterColor = Color.parseColor("#ABADCB");
    int filterColorbg = Color.WHITE;


    static final int ACTION_BG_TOUCH = 3;
    /**
     * Picks the resize branch: 1 only scales, while 2 also rebuilds transbitmap at the scaled
     * size. The constructor sets 1.
     */
    int action = -1;
    boolean istouch = false;
    boolean isrotatetouch = false;
    boolean isdeletetouch = false;

    boolean isSeamless = false;
    /**
     * seamPosition counts blend tasks started and currentPostion counts tasks finished; they are
     * equal when no blend is in flight.
     */
    int seamPosition =0,currentPostion = 0;

    /**
     * Face stickers handed to running blend tasks, indexed by the position each task reports back.
     */
    ArrayList<Image> faceList;

    /**
     * Scans the whole list and answers true if any sticker is flagged as a face; a null or empty
     * list gives false.
     */
    public boolean isFaceExits() {
        boolean result = false;
        if(stickerlist!=null) {
            for (Image img : stickerlist) {
                if (img.isFace) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Besides setting the background, it keeps bgtran, an ARGB_8888 copy drawn onto its own
     * canvas; a null bitmap leaves bgtran as it was and only redraws.
     */
    public void setImage(Bitmap orig) {
        this.orig = orig;
        bgbitmap = orig;
        if (bgbitmap != null) {
            bgtran = Bitmap.createBitmap(bgbitmap.getWidth(), bgbitmap.getHeight(), Bitmap.Config.ARGB_8888);
            bgtrancanvas = new Canvas(bgtran);
            bgtrancanvas.drawBitmap(bgbitmap, 0, 0, null);
        }
        invalidate();
    }

    /**
     * Composes the whole frame off screen first, so transbitmap holds the last full frame that
     * setfinalImage and seamlessDone hand on.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawtranbitmp();
        canvas.drawBitmap(transbitmap, 0, 0, null);
    }

    private void drawtranbitmp() {
        // CLEAR mode is needed: drawing TRANSPARENT with the default mode would leave the previous
        // frame in place.
        trancanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);


        // With no background bitmap, a solid filterColorbg fill is used only when the activity's
        // posbg is 2; otherwise the stickers sit on transparency.
        if(bgbitmap!=null){
            trancanvas.drawBitmap(bgbitmap,0,0,null);
        }else if(bgbitmap == null && ((MirrorActivity) context).posbg == 2){
            trancanvas.drawColor(filterColorbg);
        }

        if(stickerlist!=null){
            // Blends start on the first frame of a seamless request, when no started task is
            // still running; later frames only wait for them.
            boolean startSeamless = seamPosition == currentPostion;
            // List order is drawing order, so the last sticker ends up on top; setImageonTop
            // relies on this.
            for(Image img : stickerlist){
                img.setAction(-1);

                if(img.isFace){
                    // While isSeamless is set, face stickers are not drawn, so they are missing
                    // from the frames until seamlessDone clears the flag and redraws.
                    if(isSeamless){
                        // progressBar must already have been set through setfinalImage before
                        // isSeamless is raised, or it is null here.
                        progressBar.setVisibility(View.VISIBLE);
                        if (startSeamless) applySeamless(img);
                    }else{
                        img.onDraw(trancanvas);
                    }
                }else{
                    img.onDraw(trancanvas);
                }
            }
        }

    }

    /**
     * The blend gets the background patch under the sticker and the sticker scaled to the same
     * size, with the patch centre as the blend point; a 400x300 sticker at scalefactor 0.5 yields
     * two 200x150 bitmaps and the point 100, 75.
     */
    private void applySeamless(Image img) {
        // The sticker's index in faceList is passed to the task, so seamlessDone finds this
        // sticker even if stickerlist is reordered or shortened while the task runs.
        faceList.add(img);
        int pos = faceList.size() - 1;
        Bitmap cropBitmap = getCropBitmap(img);
        Bitmap scaledSticker = Bitmap.createScaledBitmap(img.getImage(), cropBitmap.getWidth(), cropBitmap.getHeight(), false);
        ApplySeamlessEffect effect = new ApplySeamlessEffect(context, cropBitmap.getWidth() * 0.5f, cropBitmap.getHeight() * 0.5f, scaledSticker, cropBitmap, this, pos);
        effect.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // One increment per started task; seamlessDone counts currentPostion up to this value.
        seamPosition++;
    }


    /**
     * Builds a bitmap the size the sticker is drawn at and paints the background under it, shifted
     * by the rotated top-left corner and turned by the opposite of the sticker angle. With no
     * background and posbg not 2, it stays fully transparent.
     */
    public Bitmap getCropBitmap(Image img) {

        // Example: a 400x300 sticker at scalefactor 0.5 centred at 500, 600 gives a 200x150 crop
        // with x1 400 and y1 525; at angle 0 the background is drawn at -400, -525, so the crop
        // shows background pixels from 400,525 to 600,675.
        int cropWidth = (int) (img.image.getWidth() * img.scalefactor);
        int cropHeight = (int) (img.image.getHeight() * img.scalefactor);
        int x1 = (int) (img.getCenterX() - cropWidth * 0.5f);
        int y1 = (int) (img.getCenterY() - cropHeight * 0.5f);

        // top-left corner of the sticker bounds rotated by the sticker angle
        double rotatedx = Math.cos(img.angle * Math.PI / 180) * x1 - Math.sin(img.angle * Math.PI / 180) * y1;
        double rotatedy = Math.sin(img.angle * Math.PI / 180) * x1 + Math.cos(img.angle * Math.PI / 180) * y1;
        Bitmap bmp = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.save();
        c.rotate(-img.angle, img.getCenterX(), img.getCenterY());
        if (bgbitmap != null) c.drawBitmap(bgbitmap, -(int) rotatedx, -(int) rotatedy, null);
        else if (((MirrorActivity) context).posbg == 2) c.drawColor(filterColorbg);
        Log.d("Tag", "rotatedx " + rotatedx + " rotatedy " + rotatedy + " cx " + img.getCenterX() + " cy " + img.getCenterY() + " x " + x1 + " y " + y1);
        Log.d("clone", "ScaleFactors " + img.scalefactor + " " + img.scalefactor);
        return bmp;
    }
    /**
     * Stores only the context and builds no stickers or offscreen frame, so onDraw and
     * onTouchEvent need the other constructor.
     */
    public CustomMirrorView(Context context) {
        super(context);
        this.context = context;
    }


    public CustomMirrorView(Context context, int width, int height) {
        super(context);
        this.context=context;
        this.width=width;
        this.height=height;


        stickerlist = new ArrayList<>();

        mGPUImage = new GPUImage(context);
        paint = new Paint();
        paint1 = new Paint();

        // Disp_CutPhotosActivity.imagefrompath must be set before this constructor runs.
        imagefromgrid = Disp_CutPhotosActivity.imagefrompath;
        faceList = new ArrayList<>();
        // Action 1 must be set before resize, so the faces are scaled without rebuilding
        // transbitmap, which is created below at full view size.
        setAction(1);

            // Each face must fit within half the view width and a quarter of its height, less 20
            // pixels; for a 1080x1920 view and a 1000x500 photo the limit is 520x460 and the
            // result 520x260.
            imagefromgrid = resize(imagefromgrid, width / 2-20, height / 4-20);
            image = new Image(imagefromgrid,width/4,height/2,context);

            // Sized to the face and reused by every drawBitmap call, together with
            // traneffectbitmap.
            imagebitmap = Bitmap.createBitmap(image.image.getWidth(),image.image.getHeight(), Bitmap.Config.ARGB_8888);
            imagecanvas = new Canvas(imagebitmap);

            traneffectbitmap = Bitmap.createBitmap(image.image.getWidth(), image.image.getHeight(), Bitmap.Config.ARGB_8888);
            traneffctcanvas = new Canvas(traneffectbitmap);
            image.setStickerTouch(true);
            image.setAction(-1);
            image.isFace = true;
            stickerlist.add(image);


       // flipimage reads imagefromgrid, width, height and stickerlist, so it must run after they
       // are set; it adds the mirrored face after the original.
       flipimage();

        // Created last, so any transbitmap a resize call made above is replaced by one the full
        // view size.
        transbitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
        trancanvas = new Canvas(transbitmap);




    }

    /**
     * Fits a bitmap within maxWidth by maxHeight, keeping its aspect ratio, and records the size
     * in finalWidth and finalHeight. When either limit is zero or negative nothing is scaled and
     * the previous image1 is returned, which is null before the first scale.
     */
    public Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
        if (maxHeight > 0 && maxWidth > 0) {
            int width = image.getWidth();
            int height = image.getHeight();
            float ratioBitmap = (float) width / (float) height;
            float ratioMax = (float) maxWidth / (float) maxHeight;

            finalWidth = maxWidth;
            finalHeight = maxHeight;

            switch (action) {
                case 1:
                    // With ratioMax below 1, or a bitmap narrower in shape than the limit, the
                    // height is fixed, for example a limit of 500x800 with a 1:2 bitmap gives
                    // 400x800.
                    if (ratioMax < 1 || ratioBitmap < ratioMax) {
                        finalWidth = (int) ((float) maxHeight * ratioBitmap);
                    } else {
                        finalHeight = (int) ((float) maxWidth / ratioBitmap);
                    }
                    image1 = Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);
                    break;
                // Case 2 tests the limit the other way: an 800x500 limit with a square bitmap
                // gives 500x500, while a 400x800 limit with a 2:1 bitmap gives 400x200.
                case 2:
                    if (ratioMax > 1 && ratioBitmap < ratioMax) {
                        finalWidth = (int) ((float) maxHeight * ratioBitmap);
                    } else {
                        finalHeight = (int) ((float) maxWidth / ratioBitmap);
                    }
                    image1 = Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);

                    // This branch also replaces the offscreen frame with one of the scaled size,
                    // so later frames are drawn at that size.
                    transbitmap = Bitmap.createBitmap(finalWidth,finalHeight, Bitmap.Config.ARGB_8888);
                    trancanvas = new Canvas(transbitmap);

                default:
                    break;
            }

            return image1;
        } else {
            return image1;
        }
    }


    /**
     * The typeface applies only to text stickers rendered afterwards.
     */
    public void settype(Typeface type){
        this.typeface = type;

    }

    /**
     * preScale(-1, 1) mirrors horizontally, and createBitmap with that matrix keeps the width and
     * height; the mirror copy is then fitted with the same limits as the original.
     */
    public void flipimage(){
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
        flipsticker = imagefromgrid;
        flipsticker = Bitmap.createBitmap(imagefromgrid, 0, 0, flipsticker.getWidth(), flipsticker.getHeight(), matrix, true);
        flipsticker = resize(flipsticker, width / 2-20, height / 4-20);
        fimage = new Image(flipsticker, width*3/4,height/2,context);
        fimage.setStickerTouch(true);
        fimage.setAction(-1);
        // Backs drawFilpBitmap the way imagebitmap backs drawBitmap.
        fimagebitmap = Bitmap.createBitmap(fimage.image.getWidth(),fimage.image.getHeight(), Bitmap.Config.ARGB_8888);
        fimagecanvas = new Canvas(fimagebitmap);

        fimage.isFace = true;
        stickerlist.add(fimage);
    }


    /**
     * Opens a colour picker starting at the background or text colour. Only the ok button applies
     * the choice, through setColor; live selection and cancel change nothing.
     */
    void imageEffects(final boolean isText){

        int initialColor;
        if(!isText){
            initialColor = filterColorbg;
        }else{
            initialColor = filterColor;
        }

        ColorPickerDialogBuilder
                .with(context)
                .setTitle("Choose color")

                .initialColor(initialColor)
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
                        setColor(selectedColor,isText);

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
     * Unlike setImage, it leaves bgtran as it was; resetting orig makes later background filters
     * start from this bitmap.
     */
    public void setbg(Bitmap bitmap) {
        this.orig = bitmap;
        this.bgbitmap =bitmap;
        invalidate();
    }
    /**
     * A background colour shows at once through invalidate; a text colour is only stored and takes
     * effect the next time setTextSticker renders text.
     */
    void setColor(int selectedColor,boolean isText){
        if(!isText){
            filterColorbg = selectedColor;
            invalidate();
        }else {
            filterColor = selectedColor;
        }

    }

    public void setAction(int action) {
        this.action= action;
    }

    /**
     * Renders the text into a bitmap 400 pixels wider than the hidden text view and 400 high,
     * centred, at size 150 with its baseline at 200. If the hidden view has no width yet, nothing
     * is built and only a redraw happens.
     */
    public void setTextSticker(String text) {
        int width = ((MirrorActivity) context).hiddentv.getWidth();
        if(width >0){
            Bitmap bitmap = Bitmap.createBitmap(width+400,400, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            Paint paint = new Paint();
            paint.setColor(filterColor);
            paint.setTextSize(150f);
            paint.setTextAlign(Paint.Align.CENTER);
            if(typeface!=null)
                paint.setTypeface(typeface);

            // A new sticker is made unless a text sticker's edit button was the last one touched;
            // in that case the current img is redrawn in place.
            if(!istextsticker){
                canvas.drawText(text,(width+400)/2,200,paint);
                Random random = new Random();
                // x is picked from zero up to the spare width, or up to the bitmap width when the
                // bitmap is wider than the view; y falls in the middle half, so a 1600-high view
                // gives 400 to 1199.
                int x = this.width-bitmap.getWidth();
                x = random.nextInt(x<0 ? bitmap.getWidth() : x);
                int y = random.nextInt(height/2)+ height/4;
                textimage = new TextSticker(bitmap,x,y,context);
                textimage.setText(text);
                textimage.scalefactor = 0.5f;
                stickerlist.add(textimage);
            }else {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                canvas.drawText(text,(width+400)/2,200,paint);

                // img is cast to TextSticker without a check, so this branch expects the text
                // sticker chosen on ACTION_DOWN.
                img.width = bitmap.getWidth();
                img.setStickerTouch(true);
                ((TextSticker)img).setText(text);
                img.setImage(bitmap);
            }
        }

        invalidate();

    }

    /**
     * Masks the filtered image by the unfiltered face's alpha with SRC_IN, dropping filter output
     * outside the cut-out shape, then draws it over the unfiltered face. It returns the shared
     * imagebitmap, so each call overwrites the previous result.
     */
    public Bitmap drawBitmap(Bitmap effectBitmap) {
        imagecanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        traneffctcanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        imagecanvas.drawBitmap(imagefromgrid,0,0,null);
        traneffctcanvas.drawBitmap(imagefromgrid, 0, 0, null);
        paint1.setAntiAlias(true);
        paint1.setDither(true);
        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        traneffctcanvas.drawBitmap(effectBitmap, 0, 0, paint1);
        imagecanvas.drawBitmap(traneffectbitmap,0,0,paint);

        return imagebitmap;

    }

    /**
     * Same masking for the mirrored face: flipsticker is the mask, fimagebitmap holds the result,
     * and traneffectbitmap is shared with drawBitmap.
     */
    public Bitmap drawFilpBitmap(Bitmap effectBitmap) {
        fimagecanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        traneffctcanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        fimagecanvas.drawBitmap(flipsticker,0,0,null);
        traneffctcanvas.drawBitmap(flipsticker, 0, 0, null);
        paint1.setAntiAlias(true);
        paint1.setDither(true);
        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        traneffctcanvas.drawBitmap(effectBitmap, 0, 0, paint1);
        fimagecanvas.drawBitmap(traneffectbitmap,0,0,paint);

        return fimagebitmap;

    }
    /**
     * Filters the unflipped face if it is selected, else the mirrored face, else the background.
     * Each branch starts from the unfiltered source, so a new filter replaces the old one instead
     * of stacking.
     */
    public void applyFilter(int position){
        InstaFilter filter= FilterHelper.getFilter(context, position);

        if(image.getIstouch()){
            image.image = imagefromgrid;
            mGPUImage.setImage(image.image);
            mGPUImage.setFilter(filter);
            mGPUImage.requestRender();
            image.image = mGPUImage.getBitmapWithFilterApplied();
            image.image = drawBitmap(image.image);
        }
        else if(fimage.getIstouch()){

            fimage.image = flipsticker;

            mGPUImage.setImage(fimage.image);
            mGPUImage.setFilter(filter);
            mGPUImage.requestRender();

            fimage.image = mGPUImage.getBitmapWithFilterApplied();
            fimage.image = drawFilpBitmap(fimage.image);

        }else{
            // The filtered background appears at the next redraw.
            bgbitmap = orig;
            mGPUImage.setImage(bgbitmap);
            mGPUImage.setFilter(filter);
            mGPUImage.requestRender();

            bgbitmap = mGPUImage.getBitmapWithFilterApplied();

        }
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    /**
     * When a gesture detector is set, each event reaches it first; this view returns true for down
     * and move, and false for other actions.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;

        if (gestureDetector != null)
            gestureDetector.onTouchEvent(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    istouch = false;
                    image.setIstouch(false);
                    fimage.setIstouch(false);
                    if (img != null)
                        img.setIstouch(false);
                    invalidate();
                    float x = event.getX();
                    float y = event.getY();
                    // Hit-testing runs from the end of the list, the topmost sticker, and stops at
                    // the first hit; each sticker checked on the way loses its touch flag. If
                    // nothing is hit, img is left at the first sticker with istouch false.
                    for (int i = stickerlist.size() - 1; i >= 0; i--) {
                        img = stickerlist.get(i);

                        stickerlist.get(i).setIstouch(false);
                        istouch = img.isTouch(x, y);
                        // Touching a text sticker's edit button shows the text options, fills the
                        // entry field with the sticker's text, and sets istextsticker so the next
                        // setTextSticker call edits this sticker.
                        if (img instanceof TextSticker && istouch) {
                            img.isTextInsta = true;
                            invalidate();
                            if (img.isTextEditButtonTouch(x, y)) {

                                istextsticker = true;



                                    ((MirrorActivity) context).linear11.setVisibility(VISIBLE);
                                    ((MirrorActivity) context).horizontalBackgrounds.setVisibility(VISIBLE);
                                    ((MirrorActivity) context).textoptions.setVisibility(VISIBLE);
                                    ((MirrorActivity) context).entertext.setVisibility(VISIBLE);
                                    ((MirrorActivity) context).gallery1.setVisibility(GONE);
                                    ((MirrorActivity) context).gridfonts.setVisibility(GONE);


                                ((MirrorActivity) context).ettext.setText(((TextSticker) img).getText());

                            }
                        } else {
                            // Reached for every sticker that is not hit, and for a hit sticker
                            // that is not text.
                            istextsticker=false;
                            img.isTextInsta = false;
                        }

                        if (istouch) {


                            // The hit sticker moves to the end of the list and is marked touched
                            // before its delete and rotate buttons are checked.
                            setImageonTop(img);
                            isdeletetouch = img.isdeletebtntouch(x, y);
                            isrotatetouch = img.isrotatebuttontouch(x, y);
                            if (isdeletetouch) {
                                istextsticker = false;
                                ((MirrorActivity) context).ettext.setText("");
                                stickerlist.remove(img);
                                invalidate();
                            }
                            break;
                        }

                    }
                    result = true;
                    break;

                case MotionEvent.ACTION_MOVE:
                    x = event.getX();
                    y = event.getY();

                    // Only single-finger moves change a sticker; with more pointers the view just
                    // redraws.
                    if (event.getPointerCount() == 1) {
                        if (istouch) {
                            // The rotate button drives both the angle and the scale from the
                            // finger position.
                            if (isrotatetouch) {
                                img.setRAngle(x, y);


                                img.setScale(x,y);
                                mx = x;
                                my = y;


                            } else if (img != null) {
                                // A plain drag moves the sticker only if its touch flag is set,
                                // and ACTION_DOWN gives that flag only to the hit sticker.
                                if(img.getIstouch()) {
                                    img.positionX(event);
                                    img.positionY(event);
                                }
                            }
                        }
                    }
                    invalidate();

                    result = true;

                    break;

                case MotionEvent.ACTION_UP:
                    isrotatetouch = false;
                    isdeletetouch = false;
                    break;


            }
        return result;

    }


    /**
     * Moving the sticker to the end makes it drawn last and hit-tested first.
     */
    private void setImageonTop(Image img) {
        stickerlist.remove(img);
        stickerlist.add(img);
        stickerlist.get(stickerlist.size() - 1).setIstouch(true);

    }

    /**
     * Keeps the progress bar for the blend path and clears every sticker's touch flag.
     * FinalnewActivity.finalimgg gets the current transbitmap object, not a copy, so it reflects
     * frames drawn into it afterwards.
     */
    public void setfinalImage(ProgressBar progress) {
        progressBar = progress;
        if (stickerlist.size() != 0) {

            for (Image img : stickerlist) {
                if (img != null) {
                    img.setIstouch(false);

                    invalidate();
                }
            }
        }

        FinalnewActivity.finalimgg = transbitmap;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Puts the blended bitmap in place of the face it was made for. scalefactor goes to 1 because
     * the result already has the size the face was drawn at.
     */
    @Override
    public void seamlessDone(Bitmap result_bm, int position) {
        Image img = faceList.get(position);
        img.image = result_bm;
        img.scalefactor = 1;
        // The request is complete only when this finished count reaches seamPosition.
        currentPostion++;

        if (seamPosition == currentPostion) {
            isSeamless = false;
            // Every task of this request is back, so its faces are let go.
            faceList.clear();
            invalidate();
            progressBar.setVisibility(View.GONE);
            FinalnewActivity.finalimgg = transbitmap;
            ((MirrorActivity)context).seamlessDone();
        }
    }
}
