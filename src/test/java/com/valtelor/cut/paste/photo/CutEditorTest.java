/*
 * Tests the lasso cut editor and the screens it hands cut-outs to. setUp mounts external storage,
 * runs AsyncTask work inline, and seeds FrontActivity.image1 with a screen-wide blue square
 * holding a centred red square before building CutEditorActvity. cut draws a closed diamond lasso
 * from touch events and crops it. eraseAndSave round-trips one strip item through
 * EraserEditorActivity with the editor paused and resumed around it. The tests check that the
 * thumbnail strip, the static cropedArrayListtrim, the activity's cropedArrayList and its path
 * list stay index-aligned, then follow a cut-out on to EditorSecondScreen and FinalnewActivity
 * through static images the screens share.
 */
package com.valtelor.cut.paste.photo;

import static com.valtelor.cut.paste.photo.PasteActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Cut editor (CutEditorActvity, CustomEditView) and the second editor screen, as FrontActivity opens them. */
@RunWith(RobolectricTestRunner.class)
public class CutEditorTest {
    /**
     * The controller is kept so tests can pause and resume the editor around other screens. w is
     * the display width in pixels and c its centre, used both for touches and for pixel checks on
     * the square picture.
     */
    ActivityController<CutEditorActvity> controller;
    CutEditorActvity act;
    int w, c;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Runnable::run makes AsyncTask background work run on the calling thread, so a save's
        // file work is done within the triggering click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // FrontActivity's decoded pick: blue, with a red square subject in the middle.
        w = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        c = w / 2;
        Bitmap pic = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
        pic.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // The red square spans c - 25 to c + 25. A diamond of half-diagonal r holds the points
        // with |dx| + |dy| <= r, so r = 60 encloses the whole square, whose corners sit at 50,
        // while r = 40 clips its corners.
        new Canvas(pic).drawRect(c - 25, c - 25, c + 25, c + 25, red);
        FrontActivity.image1 = pic;
        controller = Robolectric.buildActivity(CutEditorActvity.class).setup();
        act = controller.get();
    }

    /** Draws a diamond lasso of half-diagonal r around (cx, cy), then taps crop. */
    void cut(int cx, int cy, int r) {
        // Top, right, bottom, left and top again: repeating the first corner lets the four edges
        // close the loop.
        int[][] p = {{0, -r}, {r, 0}, {0, r}, {-r, 0}, {0, -r}};
        touch(act.customEditView, MotionEvent.ACTION_DOWN, cx, cy - r);
        // Each edge gets ten interpolated moves; with r = 60, step s = 5 on the first edge puts
        // the finger at (cx + 30, cy - 30).
        for (int e = 0; e < 4; e++)
            for (int s = 1; s <= 10; s++)
                touch(act.customEditView, MotionEvent.ACTION_MOVE, cx + p[e][0] + (p[e + 1][0] - p[e][0]) * s / 10f,
                        cy + p[e][1] + (p[e + 1][1] - p[e][1]) * s / 10f);
        // Lifts where the lasso began, closing the path before crop is tapped.
        touch(act.customEditView, MotionEvent.ACTION_UP, cx, cy - r);
        // Crop works on the closed lasso, adds the trimmed cut-out to the strip and writes its
        // PNG.
        act.findViewById(R.id.crop).performClick();
        // A second's pause: the next cut-out's file gets another millisecond name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps a strip item, then Erase, then the eraser's Save, and comes back to the cut editor. */
    Activity eraseAndSave(View item) {
        item.performClick();
        // camera1 in the item's option dialog is Erase. Robolectric does not launch started
        // activities, so the eraser is built from the recorded intent.
        act.diaopt.findViewById(R.id.camera1).performClick();
        Intent erase = shadowOf(act).getNextStartedActivity();
        // Pausing before the eraser and resuming after its save mirrors the editor going behind
        // it; the assertions expect the strip updated after the resume.
        controller.pause();
        Activity eraser = Robolectric.buildActivity(EraserEditorActivity.class, erase).setup().get();
        eraser.findViewById(R.id.savedit).performClick();
        controller.resume();
        return eraser;
    }

    static Bitmap shown(View v) {
        // The bitmap an ImageView in the strip or a screen currently shows.
        return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
    }

    /**
     * Counts pixels whose ARGB value is not 0, so a pixel counts as soon as any channel is set.
     */
    static int opaque(Bitmap b) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++)
                if (b.getPixel(x, y) != 0) n++;
        return n;
    }

    @Test
    public void lassoCutIsTrimmedAddedToStripAndSavedAsPng() {
        cut(c, c, 60);

        // The trimmed cut-out in the static list; the strip's first item must show this very
        // object.
        Bitmap cutout = CutEditorActvity.cropedArrayListtrim.get(0);
        assertEquals(1, act.linearCroppedImg.getChildCount());
        assertSame(cutout, shown(act.linearCroppedImg.getChildAt(0)));
        File png = new File(act.path.get(0));
        // The PNG lands in Cut Paste Photo/CutPhotos under external storage, matching the path
        // named in the toast.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Cut Paste Photo/CutPhotos"), png.getParentFile());
        assertEquals("Image Saved to SD Card in Cut Paste Photo/CutPhotos", ShadowToast.getTextOfLatestToast());
        Bitmap b = BitmapFactory.decodeFile(png.getPath());
        assertEquals(cutout.getWidth(), b.getWidth());
        assertEquals(cutout.getHeight(), b.getHeight());
        // The subject inside, transparent outside the lasso (the corners of the diamond's box).
        assertEquals(Color.RED, b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
        // The corners of the trimmed box lie outside the diamond, so they are fully transparent.
        assertEquals(0, Color.alpha(b.getPixel(0, 0)));
        assertEquals(0, Color.alpha(b.getPixel(b.getWidth() - 1, b.getHeight() - 1)));
        // Trimmed to the opaque bounds: every pixel of the cut kept, the last column and row too.
        assertEquals(opaque(act.customEditView.transBitmap), opaque(cutout));
    }

    @Test
    public void magnifierShowsWhileTheLassoIsDrawn() {
        // Captures one frame while the finger is down and one after it lifts, at the same size.
        CustomEditView v = act.customEditView;
        touch(v, MotionEvent.ACTION_DOWN, c, c);
        touch(v, MotionEvent.ACTION_MOVE, c + 10, c);
        Bitmap drawing = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(drawing));
        touch(v, MotionEvent.ACTION_UP, c + 10, c);
        Bitmap lifted = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(lifted));

        // The magnifier sits in the top right corner, away from the finger.
        int changed = 0;
        // Scans from v.left, truncated to int, across the mask's width and down its height from
        // the top edge; any differing pixel there is counted as the magnifier.
        for (int x = (int) v.left; x < v.left + v.mask.getWidth(); x++)
            for (int y = 0; y < v.mask.getHeight(); y++)
                if (drawing.getPixel(x, y) != lifted.getPixel(x, y)) changed++;
        assertTrue(changed > 0);
    }

    @Test
    public void eraseFromStripRoundTrip() {
        cut(c, c, 60);
        Bitmap cutout = CutEditorActvity.cropedArrayListtrim.get(0);
        ImageView item = (ImageView) act.linearCroppedImg.getChildAt(0);

        // Erase, then back without saving: the strip, the list and the file keep the cut-out.
        item.performClick();
        // camera1 starts the eraser with isPaste set and the cut-out passed through the static
        // EraserEditorActivity.image1.
        act.diaopt.findViewById(R.id.camera1).performClick();
        Intent erase = shadowOf(act).getNextStartedActivity();
        assertEquals(EraserEditorActivity.class.getName(), erase.getComponent().getClassName());
        assertTrue(erase.getBooleanExtra("isPaste", false));
        assertSame(cutout, EraserEditorActivity.image1);
        // Pause then resume without a save stands for leaving the eraser by going back.
        controller.pause().resume();
        assertSame(cutout, shown(act.linearCroppedImg.getChildAt(0)));
        assertSame(cutout, act.cropedArrayList.get(0));

        // Erase and save: the eraser's result takes the item's place in the strip, the list and the file.
        assertTrue(eraseAndSave(item).isFinishing());
        // The eraser's save leaves its result in the static CustomPhotoEditView.finalimg.
        Bitmap erased = CustomPhotoEditView.finalimg;
        assertSame(erased, shown(act.linearCroppedImg.getChildAt(0)));
        assertSame(erased, act.cropedArrayList.get(0));
        // The file at index 0 is rewritten with the erased bitmap, so its size follows the erased
        // result.
        Bitmap b = BitmapFactory.decodeFile(act.path.get(0));
        assertEquals(erased.getWidth(), b.getWidth());
        assertEquals(erased.getHeight(), b.getHeight());
    }

    @Test
    public void secondScreenPlacesTheErasedCutOut() {
        cut(c, c, 60);
        eraseAndSave(act.linearCroppedImg.getChildAt(0));

        // The next button acts on touch down, so it gets a DOWN event rather than a click.
        touch(act.findViewById(R.id.galleryopn1), MotionEvent.ACTION_DOWN, 1, 1);
        Intent next = shadowOf(act).getNextStartedActivity();
        EditorSecondScreen second = Robolectric.buildActivity(EditorSecondScreen.class, next).setup().get();
        // The second screen's strip shows the erased bitmap, so it reads the list as it stands
        // after erasing, not the first cut.
        assertSame(CustomPhotoEditView.finalimg, shown(second.croppedImagesLinear.getChildAt(0)));
    }

    @Test
    public void nextBeforeAnyCutShowsToastAndOpensNothing() {
        // With no cut made, the next button only toasts.
        touch(act.findViewById(R.id.galleryopn1), MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals("First crop some part of photo.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void deleteKeepsStripListsAndFilesAligned() {
        cut(c, c, 60);
        // A second, smaller cut makes the strip and lists hold two entries before the first is
        // deleted.
        cut(c, c, 40);
        Bitmap second = CutEditorActvity.cropedArrayListtrim.get(1);
        String secondFile = act.path.get(1);

        act.linearCroppedImg.getChildAt(0).performClick();
        // gallery1 in the item's option dialog is Delete.
        act.diaopt.findViewById(R.id.gallery1).performClick();

        assertEquals(1, act.linearCroppedImg.getChildCount());
        // The surviving item's tag is renumbered to "0", so tags keep matching list indices after
        // a delete.
        assertEquals("0", act.linearCroppedImg.getChildAt(0).getTag());
        assertSame(second, shown(act.linearCroppedImg.getChildAt(0)));
        assertEquals(1, act.cropedArrayList.size());
        assertEquals(1, CutEditorActvity.cropedArrayListtrim.size());
        assertSame(second, CutEditorActvity.cropedArrayListtrim.get(0));
        assertEquals(1, act.path.size());
        assertEquals(secondFile, act.path.get(0));
    }

    @Test
    public void hideSlidesStripAwayAndBack_backAsksToExit() {
        View strip = act.findViewById(R.id.space_for_sticker);
        act.findViewById(R.id.hide).performClick();
        // 500 ms lets the slide-away animation end before the strip is gone; the second tap shows
        // it again without waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, strip.getVisibility());
        act.findViewById(R.id.hide).performClick();
        assertEquals(View.VISIBLE, strip.getVisibility());

        act.findViewById(R.id.editorback).performClick();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit? ", shadowOf(exit).getMessage().toString());
        // The positive button finishes the editor once its posted work is run by the idle below.
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(act.isFinishing());
    }

    @Test
    public void secondScreenPastesCutOutOnGalleryPhotoAndHandsItToFinalScreen() throws Exception {
        cut(c, c, 60);
        touch(act.findViewById(R.id.galleryopn1), MotionEvent.ACTION_DOWN, 1, 1);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(EditorSecondScreen.class.getName(), next.getComponent().getClassName());
        EditorSecondScreen second = Robolectric.buildActivity(EditorSecondScreen.class, next).setup().get();

        // The gallery answers with a content Uri of a green photo.
        ContentResolver cr = second.getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put(MediaStore.Images.Media.DISPLAY_NAME, "base.png");
        cv.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        cv.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/");
        // The gallery's answer is a MediaStore content Uri, filled below with a green PNG the size
        // of the screen.
        Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
        Bitmap base = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
        base.eraseColor(Color.GREEN);
        try (OutputStream o = cr.openOutputStream(uri)) {
            base.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        Intent pick = shadowOf(second).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Open descriptors of the test process are counted through /proc/self/fd before the result
        // is delivered.
        int fds = new File("/proc/self/fd").list().length;
        shadowOf(second).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // The photo is read with every stream it opens closed again.
        assertTrue(new File("/proc/self/fd").list().length <= fds);

        // Tapping the strip item places the cut-out on the green base; done1 and the dialog's yes
        // then hand the merged picture to the final screen.
        second.croppedImagesLinear.getChildAt(0).performClick();
        second.findViewById(R.id.done1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();

        Intent fin = shadowOf(second).getNextStartedActivity();
        assertEquals(FinalnewActivity.class.getName(), fin.getComponent().getClassName());
        Activity finalScreen = Robolectric.buildActivity(FinalnewActivity.class, fin).setup().get();
        Bitmap shownFinal = shown(finalScreen.findViewById(R.id.finalimage));
        // Red at (c, c) and green at (2, 2) show the cut-out pasted in the centre over the picked
        // base.
        assertEquals(Color.RED, shownFinal.getPixel(c, c));
        assertEquals(Color.GREEN, shownFinal.getPixel(2, 2));
    }

    @Test
    public void secondScreenRotateHandleHeldStillDoesNotTurnTheCutOut() throws Exception {
        cut(c, c, 60);
        touch(act.findViewById(R.id.galleryopn1), MotionEvent.ACTION_DOWN, 1, 1);
        EditorSecondScreen second = Robolectric.buildActivity(EditorSecondScreen.class, shadowOf(act).getNextStartedActivity()).setup().get();
        // A landscape photo: after the cut-out is placed, the picture is drawn shifted up on screen.
        File f = new File(Environment.getExternalStorageDirectory(), "wide.png");
        try (OutputStream o = new FileOutputStream(f)) {
            // Only the landscape w by w / 2 shape matters; its pixels stay transparent.
            Bitmap.createBitmap(w, w / 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        shadowOf(second).receiveResult(shadowOf(second).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        CustomSecondEditView v = second.editorView;
        // Draws before and after placing the cut-out so the positions worked out while drawing are
        // current for the touch below.
        v.draw(new Canvas(Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888)));
        second.croppedImagesLinear.getChildAt(0).performClick();
        v.draw(new Canvas(Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888)));

        // The rotate handle where it is drawn: the cut-out's bottom-right corner, placed as the picture is.
        CapturedCroppedImg cutOut = v.selectedImgList.get(0);
        // The handle's screen point is the cut-out's centre plus half its size, shifted by the
        // base picture's left and top offsets.
        float x = cutOut.cX + cutOut.stickerWidth / 2f + CustomSecondEditView.mainImg.getleft();
        float y = cutOut.cY + cutOut.stickerHeight / 2f + CustomSecondEditView.mainImg.getTop();
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        // A move to the very point of the press must leave the angle at 0, within 0.01.
        touch(v, MotionEvent.ACTION_MOVE, x, y);
        assertEquals(0, cutOut.getAngle(), 0.01);
    }

    @Test
    public void hiddenSaveWithoutSdCardToastsInsteadOfCrashing() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // A one-slot array lets the thread's handler record an exception for the assertion after
        // it.
        Throwable[] crash = {null};
        // The save's background work on a worker thread of its own, as on a device.
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            Thread t = new Thread(r);
            t.setUncaughtExceptionHandler((th, e) -> crash[0] = e);
            t.start();
            try {
                // Joining makes the executor block, so the test continues only after the
                // background part has ended.
                t.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // Saves the hidden photo directly; with storage unmounted the test expects a toast and no
        // uncaught exception.
        act.save(FrontActivity.image1, CustomEditView.HIDDEN_PHOTO);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(crash[0]);
        assertEquals("Please insert SD Card", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondScreenWithoutBasePhotoDrawsAndAsksForOne() {
        cut(c, c, 60);
        // mainImg is static, so clearing it opens the second screen with no base picture.
        CustomSecondEditView.mainImg = null;
        EditorSecondScreen second = Robolectric.buildActivity(EditorSecondScreen.class).setup().get();
        second.editorView.draw(new Canvas(Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888)));
        second.croppedImagesLinear.getChildAt(0).performClick();
        // Placing a cut-out with no base asks for one and leaves the screen open.
        assertEquals("first Select background image", ShadowToast.getTextOfLatestToast());
        assertFalse(second.isFinishing());
    }
}
