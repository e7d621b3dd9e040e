/*
 * Runs a photo eraser screen. It loads a bitmap into a CustomPhotoEditView, lets the user switch
 * tools (flip, add, erase, zoom, auto erase, crop), tunes brush size, blur, cursor offset and
 * threshold through seek bars, and saves the result. A shared touch listener handles the tool
 * buttons: it sets pressed states, shows or hides the control panels, and commits or clears the
 * view's pending paths before calling action_sel. Undo, redo, save, back and the panel toggle go
 * through a click listener instead. New pictures come back through onActivityResult from the
 * gallery picker or from UCrop, are decoded into the static image1 and are handed to the view.
 * Crop writes the current bitmap to a fixed file whose path is kept in uriPath, and onDestroy
 * deletes that file and has it rescanned.
 */
package com.valtelor.cut.paste.photo;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jallafen.CGGallery;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class EraserEditorActivity extends Activity {

    public static String NO_OF_IMAGES = "no_of_images";

    int height;
    /**
     * Static, so it holds the display width across instances, and other code can read it without a
     * reference to the activity.
     */
    static int width;
    /**
     * Static, so the loaded picture outlives one instance of the screen; onCreate keeps it only in
     * paste mode and otherwise replaces it with the bundled bg_remove drawable.
     */
    static Bitmap image1;
    CustomPhotoEditView customview;
    LinearLayout relative;
    RelativeLayout slideup, eraserl, offsetl, blur_rel, thresh_rel;
    LinearLayout  back, save, undo, redo;
    ImageView img;
    View gallery, flipX, adder, eraser, zoom, auto, crop;
    static int view_height, view_width;
    RelativeLayout editor_view;
    /**
     * Request code used for both the CGGallery picker and the system pick intent; onActivityResult
     * reads the picker's "data" and "idValue" extras under it.
     */
    final int CUT_PASTE_SELECT = 10;
    AlphaAnimation alphaAnimation;

    /**
     * Tool codes passed to customview.action_sel; the zoom handler also compares ACTION_ERASE and
     * ACTION_ADD against customview.action to decide whether to commit.
     */
    final static int ACTION_FLIP = 1;
    final static int ACTION_ADD = 2;
    final static int ACTION_ERASE = 3;
    final static int ACTION_ZOOM = 4;
    final static int ACTION_AUTO = 5;
    /**
     * Sent to FinalnewActivity as the ACTIVITY_POINTER extra after a save outside paste mode.
     */
    final static int ACTION_SAVE_EDIT = 2;

    TextView size_perc, offset_perc, blur_perc, thresh_perc;
    SeekBar eraserSeek, offsetSeek, blurseek, thresholdSeek;
    Toast customToast;

    ProgressBar progressBar;

    /**
     * Output target for UCrop, set by createTempUri to a unique path under the .temp folder; it
     * stays null if that folder or file could not be created.
     */
    Uri cropUri;
    /**
     * Path of the crop source file written by getImageUri; onDestroy deletes the file at this path
     * if it is set.
     */
    String uriPath;
    /**
     * Read from the "isPaste" intent extra; it decides whether image1 is reused on start and
     * whether saving finishes the screen or moves on to FinalnewActivity.
     */
    boolean isPaste = false;


    /**
     * Opens the CGGallery picker with camera and web search enabled, starting on the web-search
     * page; the chosen picture returns to onActivityResult under CUT_PASTE_SELECT.
     */
    void callGalleryPicker() {
        CGGallery.init(EraserEditorActivity.this)
                .setTitle("Select Photo to Erase")
                .enableCameraOption(true)
                .enableWebSearch(true)
                .setDefaultPage(CGGallery.CGGalleryPage.WEB_SEARCH)
                .startForResult(CUT_PASTE_SELECT);
    }

    /**
     * Writes the bitmap as a full-quality PNG into <external storage>/<app name>/PastePhotos/ and
     * writes a 100-pixel-wide thumbnail under the same name into the hidden .thumbnails folder. It
     * returns what compress reported for the full image, or false when storage is not mounted or
     * any write throws.
     */
    public boolean savecutphotostoSDCard(Bitmap bitmap) {
        // The thumbnail height keeps the aspect ratio using integer math, e.g. a 1080x1920 bitmap
        // gives 1920*100/1080 = 177, so the thumbnail is 100x177.
        Bitmap thumbImage = ThumbnailUtils.extractThumbnail(bitmap, 100, bitmap.getHeight() * 100 / bitmap.getWidth());
        FileOutputStream out = null;
        FileOutputStream outthumb = null;
        String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        String folderthumb = folder + getResources().getString(R.string.app_name) + "/.thumbnails/";
        String folderpath = folder + getResources().getString(R.string.app_name) + "/PastePhotos/";
        // One millisecond timestamp names both the full image and its thumbnail, so the two files
        // can be paired by name.
        String filename = System.currentTimeMillis() + ".png";

        // Both folders are created only when external storage is mounted; otherwise the user is
        // asked to insert a card.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(folderpath);
            File thumbDir = new File(folderthumb);

            // mkdirs also creates the app folder as a parent in the same call; its result is not
            // checked, so a folder that cannot be made shows up as FileNotFoundException when the
            // stream opens.
            if (!thumbDir.exists()) {
                thumbDir.mkdirs();
            }
            if (!dir.exists()) {
                dir.mkdirs();
            }

            try {
                out = new FileOutputStream(folderpath + filename);
                outthumb = new FileOutputStream(folderthumb + filename);
                // PNG ignores the quality value of 100 because it is lossless, and it keeps the
                // alpha channel, so erased transparent areas stay transparent in the saved file.
                boolean result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                thumbImage.compress(Bitmap.CompressFormat.PNG, 100, outthumb);
                outthumb.flush();
                outthumb.close();
                out.flush();
                out.close();
                if (thumbImage != null) {
                    thumbImage.recycle();
                }
                // Only the full image's compress result decides the return value; the thumbnail's
                // result is not part of it.
                return result;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            // The thumbnail is made before the storage check, so this branch recycles it too
            // before returning.
            if (thumbImage != null) {
                thumbImage.recycle();
            }
            Toast.makeText(EraserEditorActivity.this, "Please insert SD Card", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_edit);
        // Full display size in pixels via the legacy Display accessors; both values go to the
        // CustomPhotoEditView constructor.
        width = getWindowManager().getDefaultDisplay().getWidth();
        height = getWindowManager().getDefaultDisplay().getHeight();

        // The view is built before any image is chosen; setimage later gives it the picture to
        // edit.
        customview = new CustomPhotoEditView(EraserEditorActivity.this, width, height);
        // true when opened from the cut-paste flow
        isPaste = getIntent().getBooleanExtra("isPaste", false);

        progressBar = (ProgressBar) findViewById(R.id.progress);

        // The shared image is reused only when this screen opens from the paste flow and one is
        // already loaded; any other launch starts from the bg_remove drawable.
        if (image1 == null || !isPaste) {
            image1 = BitmapFactory.decodeResource(getResources(),
                    R.drawable.bg_remove);
        }
        // Sets cropUri up front so the crop button can start UCrop at any time without preparing a
        // destination first.
        createTempUri();

        customToast = new Toast(getApplicationContext());
        customToast.setDuration(Toast.LENGTH_SHORT);
        customToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);

        // Gives the view its starting bitmap, either the reused paste image or the placeholder.
        customview.setimage(image1);
        alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(400);
        gallery = findViewById(R.id.galleryopnedit);
        gallery.setOnTouchListener(touchlistener);
        flipX = (LinearLayout) findViewById(R.id.flip_xedit);
        flipX.setOnTouchListener(touchlistener);
        adder = (LinearLayout) findViewById(R.id.addereit);
        adder.setOnTouchListener(touchlistener);

        undo = (LinearLayout) findViewById(R.id.undo);
        undo.setOnClickListener(clicklistener1);

        redo = (LinearLayout) findViewById(R.id.redo);
        redo.setOnClickListener(clicklistener1);

        // Erase is the starting tool: its button is drawn pressed and the view is put into
        // ACTION_ERASE before the user touches anything.
        eraser = (LinearLayout) findViewById(R.id.eraseredit);
        eraser.setOnTouchListener(touchlistener);
        eraser.setPressed(true);
        customview.action_sel(EraserEditorActivity.ACTION_ERASE);

        zoom = (LinearLayout) findViewById(R.id.zoomedit);
        zoom.setOnTouchListener(touchlistener);
        save = (LinearLayout) findViewById(R.id.savedit);
        save.setOnClickListener(clicklistener1);
        slideup = (RelativeLayout) findViewById(R.id.slideup);
        slideup.setOnClickListener(clicklistener1);
        back = (LinearLayout) findViewById(R.id.editback);
        back.setOnClickListener(clicklistener1);
        relative = (LinearLayout) findViewById(R.id.relative1);
        eraserl = (RelativeLayout) findViewById(R.id.eraser_bar_relativeedit);
        blur_rel = (RelativeLayout) findViewById(R.id.blur_relative);
        offsetl = (RelativeLayout) findViewById(R.id.cursor_offset_relative);
        thresh_rel = (RelativeLayout) findViewById(R.id.threshold_bar);
        thresh_rel.setVisibility(View.GONE);
        size_perc = (TextView) findViewById(R.id.size_percentage);
        offset_perc = (TextView) findViewById(R.id.offset_percentage);
        blur_perc = (TextView) findViewById(R.id.blur_percentage);
        thresh_perc = (TextView) findViewById(R.id.seek_percentage);

        eraserSeek = (SeekBar) findViewById(R.id.ereaser_bar1);
        eraserSeek.setOnSeekBarChangeListener(ereaserChangeListener);
        // The listener is attached first, so this call sends the midpoint to the view and fills
        // the size label; SeekBar reports a change only when the new value differs from the
        // current one.
        eraserSeek.setProgress(eraserSeek.getMax() / 2);

        blurseek = (SeekBar) findViewById(R.id.blur_bar);
        blurseek.setOnSeekBarChangeListener(blurchangelistener);
        // setMax runs before setProgress so the midpoint is 10 of 20, which the listener shows as
        // 10/20*100 = 50 %.
        blurseek.setMax(20);
        blurseek.setProgress(blurseek.getMax() / 2);

        offsetSeek = (SeekBar) findViewById(R.id.cursor_offset1);
        offsetSeek.setOnSeekBarChangeListener(offsetChangeListener);
        // A range of 0 to 300 starting at 150, which the label shows as 50 %.
        offsetSeek.setMax(300);
        offsetSeek.setProgress(offsetSeek.getMax() / 2);

        editor_view = (RelativeLayout) findViewById(R.id.edit_editor_view);
        // The custom drawing view is added in code into the layout's editor container rather than
        // being declared in the layout.
        editor_view.addView(customview);
        auto = (LinearLayout) findViewById(R.id.auto_crop);
        auto.setOnTouchListener(touchlistener);
        crop = findViewById(R.id.crop);
        crop.setOnTouchListener(touchlistener);

        view_height = editor_view.getHeight();
        view_width = editor_view.getWidth();

        thresholdSeek = (SeekBar) findViewById(R.id.seek_threshold);
        thresholdSeek.setOnSeekBarChangeListener(thresholdListener);
        thresholdSeek.setProgress(10);

        // Builds the background choices only after customview exists, because it applies the first
        // background to that view.
        initialization();
    }

    /**
     * Each seek bar listener sends the raw progress to the view and shows a truncated percentage
     * of the bar's max; the tracking callbacks are deliberately empty.
     */
    SeekBar.OnSeekBarChangeListener thresholdListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            customview.setThreshold(progress);
            // The float math avoids integer division down to zero, and only the final product is
            // truncated, so 7 of 20 gives 35 % rather than 0.
            int persentage = (int) ( progress * 1.0f / thresholdSeek.getMax() * 1.0f * 100.0f);
            thresh_perc.setText(persentage + " %");
        }
    };
    SeekBar.OnSeekBarChangeListener ereaserChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            customview.setSeekWidth(progress);
            int persentage = (int) ( progress * 1.0f / eraserSeek.getMax() * 1.0f * 100.0f);
            size_perc.setText(persentage + " %");
        }
    };

    SeekBar.OnSeekBarChangeListener blurchangelistener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // The blur bar's max is 20, so progress 3 sends 3 to the view and shows 3/20*100 = 15
            // %.
            customview.setblurWidth(progress);
            int persentage = (int) ( progress * 1.0f / blurseek.getMax() * 1.0f * 100.0f);
            blur_perc.setText(persentage + " %");
        }
    };

    SeekBar.OnSeekBarChangeListener offsetChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            customview.setOffsetY(progress);
            // Integer math that multiplies before dividing; with a max of 300, progress 150 shows
            // 50 % and progress 1 shows 0 %.
            int persentage = progress * 100 / offsetSeek.getMax();
            offset_perc.setText(persentage + " %");
        }
    };

    /**
     * Acts only on ACTION_DOWN for each tool button and returns true for every event and view. The
     * button therefore consumes the whole gesture and no click listener fires for it.
     */
    View.OnTouchListener touchlistener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
                // Changing pictures drops both path lists and hides undo and redo, so no strokes
                // from the current image can be undone on the next one.
                case R.id.galleryopnedit:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        gallery.setPressed(true);
                        flipX.setPressed(false);
                        adder.setPressed(false);
                        eraser.setPressed(false);
                        zoom.setPressed(false);
                        auto.setPressed(false);

                        customview.actione = false;
                        undo.setVisibility(View.GONE);
                        redo.setVisibility(View.GONE);
                        customview.pathList.clear();
                        customview.pathbList.clear();
                        callGalleryPicker();
                    }
                    return true;
                case R.id.flip_xedit:
                    // Flipping clears both path lists and both pending flags (actiona, actione),
                    // so strokes drawn before the flip cannot be undone after it.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        customview.action_sel(ACTION_FLIP);
                        gallery.setPressed(false);
                        flipX.setPressed(true);
                        adder.setPressed(false);
                        auto.setPressed(false);
                        eraser.setPressed(false);
                        zoom.setPressed(false);
                        undo.setVisibility(View.GONE);
                        redo.setVisibility(View.GONE);
                        if (image1 != null) {
                            customview.flipimage();
                            customview.pathList.clear();
                            customview.pathbList.clear();
                            customview.actiona = false;
                            customview.actione = false;
                            customview.invalidate();
                        } else {
                            Toast.makeText(EraserEditorActivity.this,
                                    "Select image", Toast.LENGTH_SHORT).show();
                        }

                    }
                    return true;
                case R.id.addereit:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (image1 != null) {
                            gallery.setPressed(false);
                            flipX.setPressed(false);
                            adder.setPressed(true);
                            eraser.setPressed(false);
                            zoom.setPressed(false);
                            auto.setPressed(false);
                            eraserl.setVisibility(View.VISIBLE);
                            offsetl.setVisibility(View.VISIBLE);
                            undo.setVisibility(View.VISIBLE);
                            redo.setVisibility(View.VISIBLE);
                            blur_rel.setVisibility(View.VISIBLE);
                            thresh_rel.setVisibility(View.GONE);
                            // Pending erase strokes are committed with savechange, then both
                            // overlay canvases are wiped and the image scale is reset to 1, so the
                            // add tool starts from the committed picture.
                            if (customview.actione) {
                                customview.savechange();
                                customview.pathList.clear();
                                customview.pathbList.clear();
                                customview.trancanvas
                                        .drawColor(Color.TRANSPARENT,
                                                PorterDuff.Mode.CLEAR);
                                customview.trancnvas
                                        .drawColor(Color.TRANSPARENT,
                                                PorterDuff.Mode.CLEAR);
                                customview.img.scalefactor = 1.0f;
                            }
                            // Restore's undo redraws from savedimage, so it follows the committed
                            // picture whichever tool came before.
                            customview.savedimage = customview.img;
                            // When add strokes are still pending (actiona), the first overlay is
                            // left as is; otherwise it is cleared before the add tool starts.
                            if (!customview.actiona) {
                                customview.trancanvas
                                        .drawColor(Color.TRANSPARENT,
                                                PorterDuff.Mode.CLEAR);
                            }
                            customview.actiona = false;
                            customview.action_sel(ACTION_ADD);
                            customview.actione = false;

                        } else {
                            Toast.makeText(EraserEditorActivity.this,
                                    "Select image", Toast.LENGTH_SHORT).show();
                        }
                    }
                    return true;
                case R.id.eraseredit:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (image1 != null) {
                            gallery.setPressed(false);
                            flipX.setPressed(false);
                            adder.setPressed(false);
                            auto.setPressed(false);
                            eraser.setPressed(true);
                            zoom.setPressed(false);
                            eraserl.setVisibility(View.VISIBLE);
                            offsetl.setVisibility(View.VISIBLE);
                            thresh_rel.setVisibility(View.GONE);
                            blur_rel.setVisibility(View.VISIBLE);
                            undo.setVisibility(View.VISIBLE);
                            redo.setVisibility(View.VISIBLE);
                            // Pending add or erase work is committed first and the scale reset to
                            // 1, so erasing starts from the committed picture at normal size.
                            if (customview.actiona || customview.actione) {
                                customview.savechange();
                                customview.img.scalefactor = 1.0f;
                            }
                            customview.actione = false;
                            customview.action_sel(ACTION_ERASE);
                            customview.actiona = false;
                            customview.invalidate();
                        } else {
                            Toast.makeText(EraserEditorActivity.this,
                                    "Select image", Toast.LENGTH_SHORT).show();
                        }
                    }

                    return true;
                case R.id.zoomedit:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (image1 != null) {
                            // Zoom hides undo and redo and clears the first overlay before it
                            // decides whether to commit.
                            customview.action_sel(ACTION_ZOOM);
                            customview.trancanvas.drawColor(Color.TRANSPARENT,
                                    PorterDuff.Mode.CLEAR);
                            gallery.setPressed(false);
                            flipX.setPressed(false);
                            adder.setPressed(false);
                            eraser.setPressed(false);
                            auto.setPressed(false);
                            zoom.setPressed(true);
                            undo.setVisibility(View.GONE);
                            redo.setVisibility(View.GONE);
                            blur_rel.setVisibility(View.VISIBLE);

                            customview.invalidate();
                            // The commit runs when a pending flag is set or when the current tool
                            // is erase or add, so leaving either tool commits even if its flag was
                            // not set.
                            if (customview.actione
                                    || (customview.action == ACTION_ERASE)
                                    || customview.actiona
                                    || (customview.action == ACTION_ADD)) {
                                // Only pending erase strokes point img2's image at tranbitmap
                                // before the commit; otherwise img2 keeps its current image.
                                if (customview.actione) {
                                    customview.img2.image = customview.tranbitmap;
                                }
                                customview.savechange();
                                customview.actione = false;
                                customview.pathList.clear();
                            }
                        } else {
                            Toast.makeText(EraserEditorActivity.this,
                                    "Select image", Toast.LENGTH_SHORT).show();
                        }
                    }
                    return true;
                case R.id.auto_crop:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        if (image1 != null) {
                            gallery.setPressed(false);
                            flipX.setPressed(false);
                            adder.setPressed(false);
                            eraser.setPressed(false);
                            zoom.setPressed(false);
                            auto.setPressed(true);
                            eraserl.setVisibility(View.VISIBLE);
                            offsetl.setVisibility(View.VISIBLE);
                            // Auto erase is the only tool that shows the threshold panel, and it
                            // hides the blur panel.
                            thresh_rel.setVisibility(View.VISIBLE);
                            blur_rel.setVisibility(View.GONE);
                            undo.setVisibility(View.VISIBLE);
                            redo.setVisibility(View.VISIBLE);
                            // Unlike the other tools, auto always points img2 at tranbitmap and
                            // commits, whatever the flags say; setAutoEraseBitmap then runs after
                            // the view is in ACTION_AUTO.
                            customview.img2.image = customview.tranbitmap;
                            customview.savechange();
                            customview.img.scalefactor = 1.0f;
                            customview.pathList.clear();
                            customview.actione = false;
                            customview.action_sel(ACTION_AUTO);
                            customview.actiona = false;
                            customview.setAutoEraseBitmap();
                            customview.invalidate();
                        } else {
                            Toast.makeText(EraserEditorActivity.this,
                                    "Select image", Toast.LENGTH_SHORT).show();
                        }
                    }
                    return true;
                case R.id.crop:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Alpha is flagged on before the bitmap is written as PNG, so transparent
                        // erased pixels survive the trip through UCrop. The cropped result returns
                        // under UCrop.REQUEST_CROP.
                        customview.img.image.setHasAlpha(true);
                        UCrop.of(getImageUri(EraserEditorActivity.this, customview.img.image), cropUri)
                                .start(EraserEditorActivity.this);
                    }
                    return true;

            }
            return true;
        }
    };
    View.OnClickListener clicklistener1 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.redo:
                    customview.redoLastPath();
                    break;

                case R.id.undo:
                    customview.undoLastPath();
                    break;

                // Toggles the tool panel. A visible panel slides down and becomes GONE when the
                // animation ends; a hidden one becomes VISIBLE and then slides up.
                case R.id.slideup:
                    if (relative.getVisibility() == View.VISIBLE) {
                        Animation animation = AnimationUtils.loadAnimation(EraserEditorActivity.this,
                                R.anim.slide_out_down);
                        relative.startAnimation(animation);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            public void onAnimationStart(Animation animation) {
                                slideup.startAnimation(animation);
                            }

                            public void onAnimationRepeat(Animation animation) {
                            }

                            public void onAnimationEnd(Animation animation) {
                                relative.setVisibility(View.GONE);
                            }
                        });

                        Animation downAnim = AnimationUtils.loadAnimation(EraserEditorActivity.this,
                                R.anim.slide_out_down);
                        slideup.startAnimation(downAnim);
                        int delay = 400;
                        slideup.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, delay);
                    } else {
                        // VISIBLE is set before the animation starts because a GONE view is not
                        // drawn, so the slide-in would not be seen.
                        relative.setVisibility(View.VISIBLE);
                        Animation animation = AnimationUtils.loadAnimation(EraserEditorActivity.this,
                                R.anim.slide_in_up);
                        relative.startAnimation(animation);
                        animation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                                Animation upAnim = AnimationUtils.loadAnimation(EraserEditorActivity.this,
                                        R.anim.slide_in_up);
                                slideup.startAnimation(upAnim);

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                            }
                        });

                    }
                    break;

                case R.id.editback:
                    onBackPressed();
                    break;
                case R.id.savedit:
                    // The view's pending work is committed with finalsavechange before saveimage
                    // is called.
                    customview.finalsavechange();
                    customview.saveimage();

                    // Outside paste mode the flow moves on to FinalnewActivity and this screen
                    // closes. In paste mode the screen just finishes and returns to the screen
                    // that opened it. Only a null image outside paste mode gets the "Draw image"
                    // message.
                    if (image1 != null && !isPaste) {
                        Intent in = new Intent(EraserEditorActivity.this, FinalnewActivity.class);
                        in.putExtra("ACTIVITY_POINTER", ACTION_SAVE_EDIT);
                        startActivity(in);
                        finish();
                    } else if (isPaste) {
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Draw image",
                                Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };


    /**
     * Plain system gallery pick intent, sent under the same request code as the CGGallery picker.
     */
    private void pickimage() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, CUT_PASTE_SELECT);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Default decode options, so the picture is decoded at full size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        Uri imageUri = null;
        // Cancelled or failed results skip everything and leave the current image in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case CUT_PASTE_SELECT:
                    data.getData();
                    // The picker returns parallel arrays: the selected paths, and flags saying
                    // whether each entry is a URI string or a file path. Only the first entry is
                    // used.
                    String[] selectedPaths = data.getStringArrayExtra("data");
                    boolean[] isUri = data.getBooleanArrayExtra("idValue");

                    if (isUri[0])
                        imageUri = Uri.parse(selectedPaths[0]);
                    else
                        imageUri = Uri.fromFile(new File(selectedPaths[0]));

                    break;

                // UCrop's output URI is the cropUri file given when the crop was started.
                case UCrop.REQUEST_CROP:
                    imageUri = UCrop.getOutput(data);
                    break;
            }
            if (imageUri != null) {
                final ContentResolver resolver = EraserEditorActivity.this.getContentResolver();
                try {
                    InputStream stream = resolver.openInputStream(imageUri);
                    image1 = BitmapFactory.decodeStream(stream, null, options);
                    stream.close();
                    customview.setimage(image1);
                    customview.invalidate();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(EraserEditorActivity.this, "File not found..Please try again",
                            Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(EraserEditorActivity.this, "Error Loading file..Please try again",
                            Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    /**
     * Removes the crop source file written by getImageUri and then asks the media scanner to
     * rescan its path so the media store drops it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (uriPath != null) {
            File file = new File(uriPath);
            if (file.exists()) {
                file.delete();
                callBroadCast(file);
            }
        }
    }

    /**
     * On API 14 and above it scans the single file through MediaScannerConnection and logs the
     * result. Older versions instead broadcast ACTION_MEDIA_MOUNTED for the whole external storage
     * root.
     */
    public void callBroadCast(File file) {
        if (Build.VERSION.SDK_INT >= 14) {
            Log.e("-->", " >= 14");
            MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()
                    .toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    Log.e("ExternalStorage", "Scanned " + path + ":");
                    Log.e("ExternalStorage", "-> uri=" + uri);
                }
            });
        } else {
            Log.e("-->", " < 14");
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
                    + Environment.getExternalStorageDirectory())));
        }
    }


    /**
     * Back first closes the tool panel if it is open. Only when the panel is already hidden does
     * it ask for confirmation, because finishing discards the edits.
     */
    @Override
    public void onBackPressed() {
        if (relative.getVisibility() == View.VISIBLE) {
            relative.setVisibility(View.GONE);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(EraserEditorActivity.this, R.style.MyAlertDialogStyle);
            builder.setTitle("Exit")
                    .setMessage(
                            "All Changes will be lost? ")
                    .setPositiveButton(
                            "Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int id) {
                                    finish();
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton(
                            "Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                }
                            }).show();
        }

    }

    // Create a temporary file in the external storage temp folder
    private File createTemporaryFile(String part, String ext) throws Exception {
        // mkdir creates only the last folder, which is enough because the storage root already
        // exists. createTempFile puts a unique number between prefix and suffix, e.g.
        // picture<digits>.png.
        File tempDir = new File(Environment.getExternalStorageDirectory() + "/.temp/");
        if (!tempDir.exists()) {
            tempDir.mkdir();
        }
        return File.createTempFile(part, ext, tempDir);

    }

    // create the temp uri
    public void createTempUri() {
        // If the temp file cannot be created, the trace is logged and cropUri stays unset.
        String fileName = "picture";
        File mFileTemp = null;
        try {
            mFileTemp = createTemporaryFile(fileName, ".png");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("test", "Can't create file to take picture!");
            return;
        }

        // Only the unique path is kept: the empty file is deleted at once, and the file is created
        // again when the crop output is written there.
        cropUri = Uri.fromFile(mFileTemp);
        mFileTemp.delete();
    }

    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        String folderpath = Environment.getExternalStorageDirectory().toString() + "/"
                + getResources().getString(R.string.app_name) + "/";
        File dir = new File(folderpath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File fileCrop = new File(dir.getAbsolutePath() + "/crop.png");
        // The path is recorded before writing, so onDestroy removes the file even if the write
        // below fails partway.
        uriPath = fileCrop.getAbsolutePath();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileCrop);
            inImage.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return Uri.fromFile(fileCrop);
    }


    public void setProgressBar(boolean isOn) {
        // GONE rather than INVISIBLE, so the hidden spinner takes no layout space.
        if (isOn)
            progressBar.setVisibility(View.VISIBLE);
        else
            progressBar.setVisibility(View.GONE);
    }


    /**
     * Index into bgDrawables of the background shown behind the editor view; it starts at 0, the
     * tiled tranparent_bg pattern.
     */
    int currentIndex;
    /**
     * Button whose own background previews the option that the next tap will apply.
     */
    ImageView bgChanger;
    List<Drawable> bgDrawables = new ArrayList<>();

    /**
     * Builds four backgrounds in a fixed order: the tiled tranparent_bg pattern, light green,
     * white and black. It applies the first to the editor view and previews the second on
     * bgChanger.
     */
    void initialization() {

        bgChanger = (ImageView) findViewById(R.id.bgchanger);

        BitmapDrawable transparentBg = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.tranparent_bg));
        // REPEAT on both axes tiles the small bitmap across the whole view instead of stretching
        // it.
        transparentBg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        bgDrawables.add(transparentBg);

        ColorDrawable lightGreenBg = new ColorDrawable();
        lightGreenBg.setColor(getResources().getColor(R.color.light_green));
        bgDrawables.add(lightGreenBg);

        ColorDrawable whiteBg = new ColorDrawable();
        whiteBg.setColor(Color.WHITE);
        bgDrawables.add(whiteBg);

        ColorDrawable blackBg = new ColorDrawable();
        blackBg.setColor(Color.BLACK);
        bgDrawables.add(blackBg);

        // currentIndex is 0 here and the list has four entries, so index 1 for the preview always
        // exists.
        customview.setBackground(bgDrawables.get(currentIndex));
        bgChanger.setBackgroundDrawable(bgDrawables.get(currentIndex + 1));

        bgChanger.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.e("check", "Eraser onclick " + currentIndex);
                // Wraps to 0 after the last entry: with four drawables, index 3 goes to 0.
                currentIndex = ((currentIndex + 1) >= bgDrawables.size()) ? 0 : currentIndex + 1;
                customview.setBackground(bgDrawables.get(currentIndex));
                // The preview wraps the same way, so index 3 previews index 0, and index 0
                // previews index 1.
                bgChanger.setBackgroundDrawable(bgDrawables.get(((currentIndex + 1) < bgDrawables.size()) ? currentIndex + 1 : 0));
            }
        });
    }



}
