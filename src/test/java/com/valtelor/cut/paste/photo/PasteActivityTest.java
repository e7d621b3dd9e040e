/*
 * Robolectric tests that drive the paste screen end to end. Each test starts from the home screen,
 * clicks its paste tile and builds PasteActivity from the intent that click starts, so the paste
 * screen gets the same extras it gets in the app. setUp first mounts external storage, grants
 * camera and storage permissions and writes a 100x100 red-disc PNG into the CutPhotos folder,
 * which the cut-photo list then offers. The helpers turn tool presses, canvas taps, dialog choices
 * and gallery picks into synthetic touch events, item clicks and activity results. frame() renders
 * the view once so a test can read the bitmap it composes. Blending tests poll the main looper
 * with short sleeps until work done off the main thread reports back.
 */
package com.valtelor.cut.paste.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.flask.colorpicker.ColorPickerView;
import com.jallafen.JallaFenGalleryActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Paste screen (PasteActivity, CustomPasteView), opened from the home screen's paste tile. */
@RunWith(RobolectricTestRunner.class)
public class PasteActivityTest {
    /**
     * Kept so a test can drive the paste screen's lifecycle, as the edit test does with pause and
     * resume.
     */
    ActivityController<PasteActivity> controller;
    PasteActivity act;
    /**
     * The paste canvas the activity exposes; most assertions read its sticker list, sizes and
     * flags.
     */
    CustomPasteView v;
    /**
     * The disc's file. The edit test decodes it again to check that the editor wrote its result
     * back to this same path.
     */
    File cut;

    @Before
    public void setUp() throws Exception {
        // Marks external storage as mounted, so code that checks the storage state before reading
        // or writing files sees it as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Granted up front so permission checks in the home and paste screens find them already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A cut-out as the cut editor saves it: a red disc on transparent.
        Bitmap face = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // The radius 45 around (50, 50) spans x from 5 to 95. The seamless test's sample point 43
        // pixels from the centre therefore lies just inside the red.
        new Canvas(face).drawCircle(50, 50, 45, red);
        cut = png(face, "CutPhotos/face.png");
        // setup() runs create, start and resume, so the tile's click listener is live before the
        // click.
        FrontActivity home = Robolectric.buildActivity(FrontActivity.class).setup().get();
        home.findViewById(R.id.imgpaste).performClick();
        // The started intent is taken from the home screen's shadow and reused unchanged as
        // PasteActivity's launch intent.
        controller = Robolectric.buildActivity(PasteActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        act = controller.get();
        v = act.customPasteView;
    }

    static File png(Bitmap b, String name) throws Exception {
        // The path is the external storage root, then the app_name string, then name. For example,
        // "CutPhotos/face.png" lands in a CutPhotos folder under the app's own folder.
        File f = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name) + "/" + name);
        // Creates the folder on first use. mkdirs just returns false when it already exists.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG keeps the alpha channel, so the disc's transparent surround stays transparent.
            // PNG is lossless and ignores the quality argument.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    static void touch(View view, int action, float x, float y) {
        touch(view, action, x, y, SystemClock.uptimeMillis());
    }

    static void touch(View view, int action, float x, float y, long time) {
        // Both the down time and the event time are set to time. The double-tap test passes its
        // own times so the taps are spaced 150 ms apart.
        MotionEvent e = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(e);
        // dispatchTouchEvent returns only after handling, so the event can go back to the pool at
        // once.
        e.recycle();
    }

    /** A tool button: finger down, then up. */
    void tool(int id) {
        // Sends a raw down and up pair at (1, 1), inside the button, instead of performClick, so a
        // tool handled through a touch listener sees a full press.
        touch(act.findViewById(id), MotionEvent.ACTION_DOWN, 1, 1);
        touch(act.findViewById(id), MotionEvent.ACTION_UP, 1, 1);
    }

    /** One tap on the canvas. */
    void tap(float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    /** One frame of the paste view; its buffer is what the save hands on. */
    Bitmap frame() {
        // The new bitmap only gives draw a surface as large as the output. What the test reads
        // afterwards is the view's transbitmap field.
        v.draw(new Canvas(Bitmap.createBitmap(v.finalWidth, v.finalHeight, Bitmap.Config.ARGB_8888)));
        return v.transbitmap;
    }

    /**
     * Clicks a row of the list in the most recent dialog, using the position as the id. In these
     * tests the cut-photo options put edit at 0 and paste at 1, and the save choice puts overlay
     * at 0 and seamless at 1.
     */
    static void choose(int item) {
        ((ListView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).performItemClick(null, item, item);
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs whatever the button's click posts to the main thread, such as dismissal and
        // follow-up handlers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(AdapterView<?> list, int position) {
        // Passes no row view and uses the position as the id, so it suits listeners that read only
        // the position.
        list.performItemClick(null, position, position);
    }

    /** The picker answers with a file path, as it does for a local photo. */
    void pickBackground(int left, int right) throws Exception {
        // 100 by 150 gives a 2:3 shape. Columns 0 to 49 get the left colour from drawRect, and the
        // rest keep the right colour from eraseColor.
        Bitmap bg = Bitmap.createBitmap(100, 150, Bitmap.Config.ARGB_8888);
        bg.eraseColor(right);
        Paint p = new Paint();
        p.setColor(left);
        new Canvas(bg).drawRect(0, 0, 50, 150, p);
        pickBackground(bg);
    }

    void pickBackground(Bitmap bg) throws Exception {
        tool(R.id.gallerypaste);
        // The gallery is opened for a result. The reply mimics a local photo: a "data" array of
        // file paths and a parallel "idValue" array with one boolean per path.
        Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(JallaFenGalleryActivity.class.getName(), pick.getComponent().getClassName());
        Intent data = new Intent().putExtra("data", new String[]{png(bg, "bg.png").getPath()}).putExtra("idValue", new boolean[]{false});
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, data);
        // Consumes the next started intent, if there is one, so later lookups in the test are not
        // handed something started during the pick.
        shadowOf(act).getNextStartedActivity();
    }

    /** Opens the cut-photo list and taps its first row. */
    void tapCutPhoto() {
        tool(R.id.cutphotos1);
        // Row 0 holds the disc written in setUp, as the edit test asserts.
        click(act.listviewcutimagesl, 0);
    }

    @Test
    public void backgroundStartsRandomIsPickedAndFlipped() throws Exception {
        // A background image is already set before any pick.
        assertNotNull(PasteActivity.image1);
        assertEquals(act.width, v.finalWidth);

        pickBackground(Color.GREEN, Color.YELLOW);
        // Mid-height row. Column 10 falls in the green left half of the source after scaling.
        int y = v.finalHeight / 2;
        assertEquals(Color.GREEN, v.image1.getPixel(10, y));
        // The canvas keeps the picture's 100:150 shape at screen width. For example, width 480
        // gives height 720.
        assertEquals(act.width * 3 / 2, v.finalHeight);

        // The flip mirrors the frame sideways, so column 10 now shows the yellow right half and
        // the right edge shows green. A second flip restores the original.
        tool(R.id.flipp);
        assertEquals(Color.YELLOW, frame().getPixel(10, y));
        assertEquals(Color.GREEN, frame().getPixel(v.finalWidth - 10, y));
        tool(R.id.flipp);
        assertEquals(Color.GREEN, frame().getPixel(10, y));
    }

    @Test
    @Config(qualifiers = "land")
    public void panoramaBackgroundFitsALandscapeScreen() throws Exception {
        // In landscape a 400x100 panorama stays screen-wide with a quarter of that as height. For
        // example, width 800 gives height 200.
        pickBackground(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888));
        assertEquals(act.width, v.finalWidth);
        assertEquals(act.width / 4, v.finalHeight);
    }

    @Test
    public void cutPhotoIsPastedOrEditedAndSavedBack() {
        tapCutPhoto();
        assertEquals(cut.getPath(), act.listviewAdapter.imagepaths.get(0));
        // Option 1 pastes the face at the horizontal centre with scale min(w, h)/200, half the
        // shorter side over the 100-pixel image. For example, a 480x720 canvas gives 2.4, so the
        // face is 240 pixels wide.
        choose(1);
        Image face = v.stickerlist.get(0);
        assertTrue(face.isFace);
        assertEquals(v.finalWidth / 2, face.centerX, 0);
        assertEquals(Math.min(v.finalWidth, v.finalHeight) / 200f, face.scalefactor, 1e-6);

        tapCutPhoto();
        choose(0);
        // Option 0 opens the eraser editor with isPaste set instead of pasting.
        Intent edit = shadowOf(act).getNextStartedActivity();
        assertTrue(edit.getBooleanExtra("isPaste", false));
        EraserEditorActivity eraser = Robolectric.buildActivity(EraserEditorActivity.class, edit).setup().get();
        eraser.findViewById(R.id.savedit).performClick();
        assertTrue(eraser.isFinishing());
        // Pause then resume runs the paste screen's resume path, after which the edited image has
        // become the second sticker.
        controller.pause().resume();

        Bitmap saved = BitmapFactory.decodeFile(cut.getPath());
        // sameAs compares pixels, so the file on disk holds the editor's static finalimg.
        assertTrue(saved.sameAs(CustomPhotoEditView.finalimg));
        assertEquals(2, v.stickerlist.size());
        assertSame(CustomPhotoEditView.finalimg, v.stickerlist.get(1).image);
    }

    @Test
    public void stickerGridPlacesTheChosenSticker() {
        tool(R.id.sticker);
        assertEquals(View.VISIBLE, act.gridstickersp.getVisibility());
        // The grid shows 30 stickers. Position 4 pastes drawable s5.
        assertEquals(30, act.gridstickersp.getAdapter().getCount());
        click(act.gridstickersp, 4);
        Image s = v.stickerlist.get(0);
        assertFalse(s.isFace);
        assertTrue(s.image.sameAs(BitmapFactory.decodeResource(act.getResources(), R.drawable.s5)));
    }

    @Test
    public void textIsTypedStyledColouredPlacedAndReEdited() {
        tool(R.id.writetextp);
        // The surrounding spaces are dropped in the sticker's text, which reads "Hi".
        act.ettextp.setText(" Hi ");
        act.findViewById(R.id.fontstylep).performClick();
        assertEquals(15, act.gridfontsp.getAdapter().getCount());
        // Picking font 2 applies act.type to the edit box.
        click(act.gridfontsp, 2);
        assertSame(act.type, act.ettextp.getTypeface());
        act.findViewById(R.id.colortextp).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerView grid = (ColorPickerView) shadowOf(picker).getView();
        // The test takes whatever colour the picker reports after clicking child 12, not a fixed
        // value. The positive button then copies it into filterColor.
        grid.getChildAt(12).performClick();
        press(picker, DialogInterface.BUTTON_POSITIVE);
        int colour = grid.getSelectedColor();
        assertEquals(colour, v.filterColor);
        act.findViewById(R.id.donetextp).performClick();

        TextSticker t = (TextSticker) v.stickerlist.get(0);
        assertEquals("Hi", t.getText());
        boolean coloured = false;
        // Scans row 180 of the rendered text bitmap. One pixel in the chosen colour is enough.
        for (int x = 0; x < t.image.getWidth(); x++) coloured |= t.image.getPixel(x, 180) == colour;
        assertTrue(coloured);

        // The text-edit handle (top right) refills the box; Done redraws the same sticker.
        tap(t.centerX + t.width * t.scalefactor / 2, t.centerY - t.height * t.scalefactor / 2);
        assertEquals("Hi", act.ettextp.getText().toString());
        act.ettextp.setText("Hello there");
        shadowOf(Looper.getMainLooper()).idle(); // hiddentvp is measured again
        act.findViewById(R.id.donetextp).performClick();
        // The re-edit replaces the text in place: still one sticker, and the same object t now
        // holds the new text.
        assertEquals(1, v.stickerlist.size());
        assertEquals("Hello there", t.getText());
        // Outline, hit box and handles follow the wider bitmap.
        assertEquals(t.image.getWidth(), t.width, 0);
        // The bottom-right corner computed from the new bitmap size is accepted as the rotate
        // handle.
        assertTrue(t.isrotatebuttontouch(t.centerX + t.image.getWidth() * t.scalefactor / 2, t.centerY + t.image.getHeight() * t.scalefactor / 2));

        // Write Text afterwards adds a new sticker.
        tool(R.id.writetextp);
        act.ettextp.setText("Yo");
        shadowOf(Looper.getMainLooper()).idle();
        act.findViewById(R.id.donetextp).performClick();
        assertEquals(2, v.stickerlist.size());
        // The new text went into a new sticker, and the re-edited one kept its own text.
        assertEquals("Hello there", t.getText());
    }

    @Test
    public void canvasSelectsDragsRotatesScalesAndDoubleTapHidesBars() {
        tool(R.id.sticker);
        click(act.gridstickersp, 0);
        Image s = v.stickerlist.get(0);
        frame();
        // corner is half the drawn width, so (cx + corner, cy + corner) is the bottom-right handle
        // while the sticker is unrotated.
        float cx = s.centerX, cy = s.centerY, corner = s.width * s.scalefactor / 2;

        touch(v, MotionEvent.ACTION_DOWN, cx, cy);
        assertTrue(s.getIstouch());
        // The drag moves the centre by exactly the finger's offset of (30, 20).
        touch(v, MotionEvent.ACTION_MOVE, cx + 30, cy + 20);
        touch(v, MotionEvent.ACTION_UP, cx + 30, cy + 20);
        assertEquals(cx + 30, s.centerX, 0.01);
        assertEquals(cy + 20, s.centerY, 0.01);

        // The bottom-right handle turns a quarter and doubles the size.
        cx = s.centerX;
        cy = s.centerY;
        touch(v, MotionEvent.ACTION_DOWN, cx + corner, cy + corner);
        // The handle starts at offset (c, c), at 45 degrees and distance c times root 2, and ends
        // at (-2c, 2c), at 135 degrees and distance 2c times root 2. That is a 90-degree turn at
        // twice the distance. The expected 4c/width equals twice the old scale, because c = width
        // * scale / 2.
        touch(v, MotionEvent.ACTION_MOVE, cx - 2 * corner, cy + 2 * corner);
        touch(v, MotionEvent.ACTION_UP, cx - 2 * corner, cy + 2 * corner);
        assertEquals(90, s.angle, 0.5);
        assertEquals(2 * corner * 2 / s.width, s.scalefactor, 0.01);

        long t = SystemClock.uptimeMillis();
        // Two taps at (5, 5), away from the sticker, with the second down 150 ms after the first.
        touch(v, MotionEvent.ACTION_DOWN, 5, 5, t);
        touch(v, MotionEvent.ACTION_UP, 5, 5, t + 50);
        touch(v, MotionEvent.ACTION_DOWN, 5, 5, t + 150);
        touch(v, MotionEvent.ACTION_UP, 5, 5, t + 200);
        // The bars slide away; the bottom one's end hides both (its first and last frames here).
        Animation slide = act.bottomGroup.getAnimation();
        // The first call fixes the start time at 0. The second, at the full duration, lands on the
        // end and fires the end listener.
        slide.getTransformation(0, new Transformation());
        slide.getTransformation(slide.getDuration(), new Transformation());
        assertEquals(View.GONE, act.bottomGroup.getVisibility());
        assertEquals(View.GONE, act.headerGroup.getVisibility());
    }

    @Test
    public void overlaySaveGoesToTheResultScreen() {
        tool(R.id.sticker);
        click(act.gridstickersp, 0);
        act.findViewById(R.id.savepaste).performClick();
        choose(0);
        // The overlay save hands over the very transbitmap object, not a copy, through the result
        // screen's static field.
        assertSame(v.transbitmap, FinalnewActivity.finalimgg);
        Intent result = shadowOf(act).getNextStartedActivity();
        assertEquals(FinalnewActivity.class.getName(), result.getComponent().getClassName());
        // The result screen is told its source with ACTIVITY_POINTER 1, and the paste screen
        // finishes.
        assertEquals(1, result.getIntExtra("ACTIVITY_POINTER", 0));
        assertTrue(act.isFinishing());
    }

    @Test
    public void seamlessSaveBlendsTheFaceIntoTheBackground() throws Exception {
        // An all-blue background, so a blended disc rim must turn bluer.
        pickBackground(Color.BLUE, Color.BLUE);
        tapCutPhoto();
        choose(1);
        int cx = v.finalWidth / 2, cy = v.finalHeight / 2;
        // 43 source pixels right of the disc's centre, scaled. For example, scale 2.4 gives about
        // 103 pixels right of the canvas centre. Before blending this pixel is pure red.
        int edge = cx + (int) (43 * v.stickerlist.get(0).scalefactor);
        int before = frame().getPixel(edge, cy);
        assertEquals(Color.RED, before);

        act.findViewById(R.id.savepaste).performClick();
        choose(1);
        // The next frame starts the clone on the thread pool; its result comes back on the main thread.
        frame();
        // Waits up to 200 rounds of 50 ms, about 10 seconds, and idles the main looper each round
        // so the posted result can run.
        for (int i = 0; i < 200 && shadowOf(act).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent result = shadowOf(act).getNextStartedActivity();
        assertEquals(1, result.getIntExtra("ACTIVITY_POINTER", 0));
        frame(); // the redraw seamlessDone asks for
        int after = FinalnewActivity.finalimgg.getPixel(edge, cy);
        // The blend must move this pixel by more than 60 levels: blue up, red down.
        assertTrue(Color.blue(after) > Color.blue(before) + 60);
        assertTrue(Color.red(after) < Color.red(before) - 60);

        FinalnewActivity fin = Robolectric.buildActivity(FinalnewActivity.class, result).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) fin.findViewById(R.id.finalimage)).getDrawable()).getBitmap();
        // The result screen displays the blended bitmap, matching it at the same point.
        assertEquals(after, shown.getPixel(edge, cy));
    }

    @Test
    public void redrawsWhileBlendingStartNoMoreBlends() throws Exception {
        tapCutPhoto();
        choose(1);
        act.findViewById(R.id.savepaste).performClick();
        choose(1);
        frame();
        // A second draw while the first blend runs must not start another blend, so seamPosition
        // stays 1.
        frame();
        awaitBlends();
        assertEquals(1, v.seamPosition);
    }

    @Test
    public void stickerRaisedWhileBlendingKeepsItsImage() throws Exception {
        tool(R.id.sticker);
        click(act.gridstickersp, 0);
        tapCutPhoto();
        choose(1);
        Image sticker = v.stickerlist.get(0), face = v.stickerlist.get(1);
        Bitmap art = sticker.image, cut = face.image;
        // Moves the sticker away from the centred face so that the tap at (30, 60) can select it.
        sticker.centerX = 60;
        sticker.centerY = 80;
        act.findViewById(R.id.savepaste).performClick();
        choose(1);
        frame();
        tap(30, 60);
        // The tap raises the sticker to the top of the list while the blend is still running.
        assertSame(sticker, v.stickerlist.get(1));
        awaitBlends();
        assertSame(art, sticker.image);
        // After blending, the sticker keeps its own bitmap and only the face receives a new,
        // blended image.
        assertNotSame(cut, face.image);
    }

    void awaitBlends() throws Exception {
        // Polls up to 10 seconds while isSeamless is set, idling the main looper each round.
        for (int i = 0; i < 200 && v.isSeamless; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(v.isSeamless);
    }

    @Test
    public void addPhotoOpensHomeCutDialogAndBackAsksFirst() {
        act.findViewById(R.id.addphoto1).performClick();
        Intent add = shadowOf(act).getNextStartedActivity();
        // Adding a photo opens the home screen tagged with its caller, and the home screen opens
        // its cut dialog.
        assertEquals("BackgroundActivity", add.getStringExtra("ADDPHOTO"));
        FrontActivity home = Robolectric.buildActivity(FrontActivity.class, add).setup().get();
        assertTrue(home.dia.isShowing());

        // Back only asks first. Finishing happens after the positive button.
        act.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("All Changes will be lost? ", shadowOf(ask).getMessage().toString());
        assertFalse(act.isFinishing());
        press(ask, DialogInterface.BUTTON_POSITIVE);
        assertTrue(act.isFinishing());
    }

    @Test
    public void topStickerWinsTheTapAndTheDeleteHandleRemovesOnlyIt() {
        tool(R.id.sticker);
        click(act.gridstickersp, 0);
        click(act.gridstickersp, 1);
        frame();
        Image lower = v.stickerlist.get(0), upper = v.stickerlist.get(1);
        // Shifting the upper sticker 60 pixels right leaves a partial overlap: cx + 10 hits both
        // stickers, and cx - half + 5 hits only the lower one.
        upper.centerX += 60;
        float cx = lower.centerX, cy = lower.centerY, half = lower.width * lower.scalefactor / 2;

        // Where both lie the upper one is chosen; where only the lower lies, it comes to the top.
        tap(cx + 10, cy);
        assertTrue(upper.getIstouch());
        assertFalse(lower.getIstouch());
        tap(cx - half + 5, cy);
        assertSame(lower, v.stickerlist.get(1));
        assertTrue(lower.getIstouch());
        assertFalse(upper.getIstouch());

        // The top-left corner of the lower sticker, now on top, is its delete handle. Only that
        // sticker goes, and the upper one moves to index 0.
        tap(cx - half, cy - half);
        assertEquals(1, v.stickerlist.size());
        assertSame(upper, v.stickerlist.get(0));
    }

    @Test
    public void cutPhotoTappedAfterChoosingAFontOffersEditAndPaste() {
        tool(R.id.writetextp);
        act.ettextp.setText("Hi");
        act.findViewById(R.id.fontstylep).performClick();
        // A font choice made first must not change the cut-photo dialog.
        click(act.gridfontsp, 0);

        tapCutPhoto();
        assertEquals("Options", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        choose(1);
        assertTrue(v.stickerlist.get(0).isFace);
    }
}
