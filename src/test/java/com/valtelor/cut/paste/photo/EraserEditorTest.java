/*
 * Runs the background eraser through its tools by sending touches aimed at bitmap pixels and
 * reading back the view's tranbitmap or the saved CustomPhotoEditView.finalimg. open fixes the
 * brush size and blur and draws a first frame. finger maps a bitmap point to the screen through
 * the view's centre, scaleFactor and the offset bar, and each helper draws a frame after its
 * event. The fixture has a flat green ground, a slightly lighter right band and a red subject.
 * That layout lets strokes, restore, undo and redo, the auto fill's tolerance, flip, crop, zoom
 * and the background button be checked pixel by pixel.
 */
package com.valtelor.cut.paste.photo;

import static com.valtelor.cut.paste.photo.PasteActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jallafen.JallaFenGalleryActivity;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Background eraser (EraserEditorActivity, CustomPhotoEditView) as the home tile and the cut editor open it. */
@RunWith(RobolectricTestRunner.class)
public class EraserEditorTest {
    /**
     * GROUND and SHADE differ by 8 in each of red, green and blue (0x20 to 0x28, 0xC0 to 0xC8,
     * 0x40 to 0x48), which the threshold test depends on.
     */
    static final int GROUND = 0xFF20C040, SHADE = 0xFF28C848, SUBJECT = 0xFFE02020;
    final Application app = RuntimeEnvironment.getApplication();
    EraserEditorActivity a;
    CustomPhotoEditView v;

    /** As wide as the default screen, so the eraser keeps it 1:1: a green ground (a band 8 lighter at the right) and a red subject. */
    static Bitmap picture() {
        Bitmap b = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        b.eraseColor(GROUND);
        Canvas c = new Canvas(b);
        Paint p = new Paint();
        p.setColor(SHADE);
        // drawRect excludes its right and bottom edges, so the band covers x 290..319 and the
        // subject x 60..159, y 100..219.
        c.drawRect(290, 0, 320, 320, p);
        p.setColor(SUBJECT);
        c.drawRect(60, 100, 160, 220, p);
        return b;
    }

    /** As the cut editor and the paste screen open it: the picture in the static image1, isPaste set. */
    void openWithPicture() {
        EraserEditorActivity.image1 = picture();
        open(new Intent(app, EraserEditorActivity.class).putExtra("isPaste", true));
    }

    void open(Intent intent) {
        a = Robolectric.buildActivity(EraserEditorActivity.class, intent).setup().get();
        v = a.customview;
        a.eraserSeek.setProgress(21); // a 30 px brush at the view's 0.7 scale
        // Blur 0 gives hard brush edges, so stroke checks can expect exact pixels.
        a.blurseek.setProgress(0);
        shown();
    }

    /** A frame, as the screen draws after each event: the view brings its bitmaps up to date while drawing. */
    Bitmap shown() {
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
        // A copy, so later strokes cannot change a snapshot a test is holding.
        return v.tranbitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    void tool(int id) {
        // Tool buttons act on touch down.
        touch(a.findViewById(id), MotionEvent.ACTION_DOWN, 0, 0);
        shown();
    }

    /** A finger aimed at bitmap pixel (bx, by): the picture sits scaled about the view's centre, and tools work the offset bar's px above the finger. */
    void finger(int action, float bx, float by) {
        // For example, at scale 0.7 on a 320-wide bitmap centred at x 160, bitmap x 40 maps to 160
        // + (40 - 160) * 0.7 = 76; y also gets the offset bar's progress added, 150 by default.
        float s = v.scaleFactor;
        touch(v, action, v.centerx + (bx - v.tranbitmap.getWidth() / 2f) * s,
                v.centery + (by - v.tranbitmap.getHeight() / 2f) * s + a.offsetSeek.getProgress());
        shown();
    }

    /** A stroke along bitmap row y, from x 40 to 280 (it reaches the middle of the last step). */
    void stroke(float y) {
        finger(MotionEvent.ACTION_DOWN, 40, y);
        // Twelve moves every 20 px from 60 to 280, then a lift at 280.
        for (int x = 60; x <= 280; x += 20) {
            finger(MotionEvent.ACTION_MOVE, x, y);
        }
        finger(MotionEvent.ACTION_UP, 280, y);
    }

    /** Pixels up to 13 px from the stroke on row y are cleared (or equal want's); pixels 17 px or more away equal want's. */
    static void assertStroke(Bitmap want, Bitmap got, int y, boolean cleared) {
        for (int i = 0; i < got.getWidth(); i++) {
            for (int j = 0; j < got.getHeight(); j++) {
                // near is the distance to the stretch of stroke x 40..260, far the distance to the
                // whole 40..280. Pixels between 13 and 17 px from the ends, where the 30 px brush
                // edge falls, are skipped: (150, 175) with y = 160 is 15 away and so unchecked.
                double near = Math.hypot(i < 40 ? 40 - i : i > 260 ? i - 260 : 0, j - y);
                double far = Math.hypot(i < 40 ? 40 - i : i > 280 ? i - 280 : 0, j - y);
                if (near <= 13 && cleared) {
                    assertEquals(i + "," + j, 0, Color.alpha(got.getPixel(i, j)));
                } else if (near <= 13 || far >= 17) {
                    assertEquals(i + "," + j, want.getPixel(i, j), got.getPixel(i, j));
                }
            }
        }
    }

    static boolean solid(int c) {
        // Fully transparent or fully opaque; anything in between is a soft edge.
        return Color.alpha(c) == 0 || Color.alpha(c) == 255;
    }

    /** Equal pixels (got mirrored left to right if so told), where neither is a soft stroke edge. */
    static void assertLooks(Bitmap want, Bitmap got, boolean mirrored) {
        for (int i = 0; i < want.getWidth(); i++) {
            for (int j = 0; j < want.getHeight(); j++) {
                // When mirrored, want's column i is compared with got's column width - 1 - i, so 0
                // pairs with 319.
                int w = want.getPixel(i, j), g = got.getPixel(mirrored ? want.getWidth() - 1 - i : i, j);
                if (solid(w) && solid(g)) {
                    assertEquals(i + "," + j, w, g);
                }
            }
        }
    }

    /** The picture with the subject kept and the ground cleared, the band too unless kept. */
    static void assertGroundCleared(Bitmap got, boolean bandKept) {
        for (int i = 0; i < 320; i++) {
            for (int j = 0; j < 320; j++) {
                boolean subject = i >= 60 && i < 160 && j >= 100 && j < 220;
                // Exact expectations: red inside the subject, SHADE in the band when kept, and
                // every other pixel fully transparent.
                int want = subject ? SUBJECT : bandKept && i >= 290 ? SHADE : Color.TRANSPARENT;
                assertEquals(i + "," + j, want, got.getPixel(i, j));
            }
        }
    }

    Bitmap save() {
        a.findViewById(R.id.savedit).performClick();
        // The static result stays readable after the save has finished the activity.
        return CustomPhotoEditView.finalimg;
    }

    @Test
    public void eraseStrokeClearsExactlyTheStrokedPixelsAndSaveReturnsToTheCutEditor() {
        openWithPicture();
        // The offset bar opens at 150.
        assertEquals(150, a.offsetSeek.getProgress());
        stroke(160);
        Bitmap out = save();
        assertTrue(a.isFinishing());
        assertStroke(picture(), out, 160, true);
    }

    @Test
    public void restoreBrushPaintsTheErasedPixelsBack() {
        openWithPicture();
        stroke(160);
        // addereit selects the restore brush; the same stroke paints the pixels back, so the saved
        // picture matches the original everywhere checked.
        tool(R.id.addereit);
        stroke(160);
        assertStroke(picture(), save(), 160, false);
    }

    @Test
    public void undoAndRedoStepEraseAndRestoreStrokes() {
        openWithPicture();
        stroke(160);
        Bitmap one = shown();
        stroke(40);
        Bitmap two = shown();
        a.findViewById(R.id.undo).performClick();
        // Compared through assertLooks, so only pixels solid in both bitmaps must match.
        assertLooks(one, shown(), false);
        a.findViewById(R.id.redo).performClick();
        assertLooks(two, shown(), false);

        tool(R.id.addereit);
        stroke(160);
        Bitmap restored = shown();
        // Undoing a restore returns to the two-stroke state.
        a.findViewById(R.id.undo).performClick();
        assertLooks(two, shown(), false);
        a.findViewById(R.id.redo).performClick();
        assertLooks(restored, shown(), false);
    }

    /** A tap with the auto tool, then the fill's worker thread and its post to the screen. */
    void autoTap(int bx, int by) throws InterruptedException {
        finger(MotionEvent.ACTION_DOWN, bx, by);
        finger(MotionEvent.ACTION_UP, bx, by);
        v.ff.join();
        shadowOf(Looper.getMainLooper()).idle();
        shown();
    }

    @Test
    public void autoEraseOnTheGroundClearsTheGroundAndKeepsTheSubject() throws Exception {
        openWithPicture();
        tool(R.id.auto_crop);
        // (20, 20) is on the ground, clear of the band and the subject.
        autoTap(20, 20);
        assertGroundCleared(save(), false);
    }

    @Test
    public void flipMirrorsTheErasedPicture() {
        openWithPicture();
        stroke(160);
        Bitmap erased = shown();
        // Flip mirrors the whole picture, strokes included.
        tool(R.id.flip_xedit);
        assertLooks(erased, save(), true);
    }

    @Test
    public void cropGoesThroughTheCropScreenAndComesBackCropped() {
        openWithPicture();
        stroke(160);
        Bitmap erased = shown();
        tool(R.id.crop);
        Intent cropIntent = shadowOf(a).getNextStartedActivity();
        // The crop intent is given to a separately built UCropActivity, whose result intent is
        // then delivered back to the eraser.
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, cropIntent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        // Child 1 of the crop layout's root is the crop frame, and child 0 is the button pressed
        // below to confirm.
        View frame = root.getChildAt(1);
        // The picture fills the crop view's width, centred: drag its bottom-right corner to the middle.
        float top = (frame.getHeight() - 320) / 2f;
        // The drag moves the bottom-right corner from x 319 to 160, keeping the left half.
        touch(frame, MotionEvent.ACTION_DOWN, 319, top + 319);
        touch(frame, MotionEvent.ACTION_MOVE, 160, top + 319);
        root.getChildAt(0).performClick();
        shadowOf(a).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        Bitmap got = v.img.image; // the left half, fitted again to the screen's width
        assertEquals(320, got.getWidth());
        // Half the width refitted to 320 wide doubles the height from 320 to 640, allowed to be 8
        // px off.
        assertEquals(640, got.getHeight(), 8);
        for (int[] p : new int[][]{{20, 160}, {100, 160}, {100, 120}, {20, 20}, {150, 300}}) {
            // Each check point scales by got.getHeight() / 320, about 2, so (100, 120) is compared
            // with about (200, 240).
            assertEquals(erased.getPixel(p[0], p[1]), got.getPixel(p[0] * got.getHeight() / 320, p[1] * got.getHeight() / 320));
        }
    }

    @Test
    public void cropWhenTheCropFileCannotBeWrittenLeavesThePictureAsItIs() {
        openWithPicture();
        // A folder stands where the crop file goes, so the file cannot be created.
        assertTrue(new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name) + "/crop.png").mkdirs());
        tool(R.id.crop);
        // sameAs compares pixels, so the picture must be unchanged.
        assertTrue(picture().sameAs(v.img.image));
    }

    @Test
    public void fromHomeAPickedPictureIsErasedAndSavedToTheFinalScreen() throws Exception {
        // With camera and storage permissions granted, the edit tile starts the eraser directly.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity home = Robolectric.buildActivity(FrontActivity.class).setup().get();
        home.findViewById(R.id.imgeditphoto).performClick();
        open(shadowOf(home).getNextStartedActivity());
        Bitmap sample = BitmapFactory.decodeResource(app.getResources(), R.drawable.bg_remove);
        // Opened this way the eraser shows the bundled bg_remove sample; its pixel (100, 100) is
        // expected at (160, 160) of the fitted image.
        assertEquals(sample.getPixel(100, 100), v.img.image.getPixel(160, 160));

        touch(a.findViewById(R.id.galleryopnedit), MotionEvent.ACTION_DOWN, 0, 0);
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(JallaFenGalleryActivity.class.getName(), pick.getComponent().getClassName());
        File f = new File(Environment.getExternalStorageDirectory(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            picture().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The same gallery answer shape as elsewhere: a one-element path array and a one-element
        // idValue flag array.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra("data", new String[]{f.getPath()}).putExtra("idValue", new boolean[]{false}));
        assertTrue(picture().sameAs(v.img.image));

        tool(R.id.eraseredit);
        stroke(160);
        save();
        Intent fin = shadowOf(a).getNextStartedActivity();
        // Opened from home, the save goes to the final screen with pointer 2, rather than back to
        // the cut editor as in the first test.
        assertEquals(2, fin.getIntExtra("ACTIVITY_POINTER", 0));
        assertTrue(a.isFinishing());
        Activity done = Robolectric.buildActivity(FinalnewActivity.class, fin).setup().get();
        Bitmap there = ((BitmapDrawable) ((ImageView) done.findViewById(R.id.finalimage)).getDrawable()).getBitmap();
        assertStroke(picture(), there, 160, true);
    }

    Bitmap screen() {
        Bitmap f = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(f));
        return f;
    }

    int corner() {
        // A spot 2 px in from the view's bottom-right corner, used to read the background colour
        // behind the picture.
        return screen().getPixel(v.getWidth() - 2, v.getHeight() - 2);
    }

    @Test
    public void zoomToolPansThePictureAndErasingFollowsIt() {
        openWithPicture();
        stroke(40);
        Bitmap before = screen();
        tool(R.id.zoomedit);
        // The zoom tool is dragged by (30, 20), so the frame should move by the same amount.
        touch(v, MotionEvent.ACTION_DOWN, 100, 100);
        touch(v, MotionEvent.ACTION_MOVE, 130, 120);
        touch(v, MotionEvent.ACTION_UP, 130, 120);
        Bitmap after = screen();
        for (int[] p : new int[][]{{60, 40}, {100, 100}, {150, 150}, {60, 200}}) {
            assertEquals(before.getPixel(p[0], p[1]), after.getPixel(p[0] + 30, p[1] + 20));
        }
        tool(R.id.eraseredit);
        // Taken after panning, so the stroke is checked against the bitmap as it stood before it.
        Bitmap one = shown();
        stroke(160);
        assertStroke(one, save(), 160, true);
    }

    @Test
    public void backgroundButtonCyclesCheckerLightGreenWhiteBlack() {
        openWithPicture();
        View button = a.findViewById(R.id.bgchanger);
        // Each click advances one step: light green, white, black, then the checker tile again.
        for (int c : new int[]{app.getResources().getColor(R.color.light_green), Color.WHITE, Color.BLACK}) {
            button.performClick();
            assertEquals(c, corner());
        }
        button.performClick();
        Bitmap tile = BitmapFactory.decodeResource(app.getResources(), R.drawable.tranparent_bg);
        // The tile repeats across the view, so the expected pixel is found with the corner
        // position taken modulo the tile's size.
        assertEquals(tile.getPixel((v.getWidth() - 2) % tile.getWidth(), (v.getHeight() - 2) % tile.getHeight()), corner());
    }

    @Test
    public void backClosesThePanelThenAsksBeforeLosingChanges() {
        openWithPicture();
        // The first back only hides the relative panel; the second asks before closing.
        a.onBackPressed();
        assertEquals(View.GONE, a.relative.getVisibility());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("All Changes will be lost? ", shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    // Rules the jobs rest on.

    @Test
    public void autoEraseToleranceFollowsTheThresholdBarAndItsUndoHoldsAcrossTools() throws Exception {
        openWithPicture();
        tool(R.id.auto_crop);
        a.thresholdSeek.setProgress(5); // the band is 8 lighter per channel: beyond reach
        autoTap(20, 20);
        Bitmap filled = shown();
        assertGroundCleared(filled, true);
        // Undo, a tool change and back: the fill's undo and redo survive switching tools.
        a.findViewById(R.id.undo).performClick();
        tool(R.id.eraseredit);
        assertTrue(picture().sameAs(shown()));
        tool(R.id.auto_crop);
        a.findViewById(R.id.redo).performClick();
        assertTrue(filled.sameAs(shown()));
        // Restore's undo goes back to the fill, not to the picture as opened.
        tool(R.id.addereit);
        stroke(160);
        a.findViewById(R.id.undo).performClick();
        assertLooks(filled, shown(), false);
    }

    @Test
    public void blurBarFeathersTheStrokeEdge() {
        openWithPicture();
        a.blurseek.setProgress(10);
        stroke(60);
        Bitmap out = save();
        // With blur 10 the stroke's middle is nearly cleared, alpha under 64, and a pixel 17 px
        // off the row is only partly transparent.
        assertTrue(Color.alpha(out.getPixel(150, 60)) < 64);
        int edge = Color.alpha(out.getPixel(150, 60 + 17));
        assertTrue(String.valueOf(edge), edge > 0 && edge < 255);
    }

    @Test
    public void barLabelsShowPercentOfTheirOwnBar() {
        openWithPicture();
        // With max 40 and progress 10 the label reads 25 %; the offset bar at 150 and the size bar
        // at 21 read 50 % and 21 %, so each label divides by its own bar's max.
        a.thresholdSeek.setMax(40);
        a.thresholdSeek.setProgress(10);
        assertEquals("25 %", a.thresh_perc.getText().toString());
        assertEquals("50 %", a.offset_perc.getText().toString());
        assertEquals("21 %", a.size_perc.getText().toString());
    }
}
