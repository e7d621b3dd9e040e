/*
 * Drives the blend screens end to end under Robolectric. Helpers write PNG fixtures into folders
 * named after the app under external storage, open the screens, send touches and force draws onto
 * offscreen canvases. The tests then read pixels back from the views' bitmaps and from the static
 * FinalnewActivity.finalimgg. Smart-blend tests start from a picked or preset base photo and place
 * a cut-out through smartWithCutOut. Plain-blend tests open BlendActivity from the cut-photo grid.
 * Some saves hand over their result only after background work, so tests reach the final screen
 * through next, which polls the main looper.
 */
package com.valtelor.cut.paste.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.jallafen.JallaFenGalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BlendTest {
    /**
     * Expected opaque colours: BASE fills every base-photo fixture, while BG5 and OVERLAY are what
     * the plain blend view is asserted to draw inside and outside the silhouette before any colour
     * is picked.
     */
    static final int BASE = Color.BLUE, BG5 = 0xFFE5E067, OVERLAY = 0xFFABADCB;

    /** A w x h PNG of colour bg with squares given as (colour, inset from each side) pairs. */
    static File png(String dir, int w, int h, int bg, int... squares) throws Exception {
        // Squares are drawn in argument order, so a later pair paints over an earlier one:
        // png(dir, 60, 60, TRANSPARENT, RED, 20, WHITE, 27) gives a red square spanning 20..40
        // with a white 27..33 centre. The varargs must come in pairs, or squares[i + 1] reads past
        // the end.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(bg);
        Paint p = new Paint();
        for (int i = 0; i < squares.length; i += 2) {
            p.setColor(squares[i]);
            new Canvas(b).drawRect(squares[i + 1], squares[i + 1], w - squares[i + 1], h - squares[i + 1], p);
        }
        // The folder is the app name followed by dir, so png("", ...) writes straight into the app
        // folder. Every call writes a file named cut.png, replacing any earlier one in the same
        // folder.
        File f = new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_name) + dir);
        f.mkdirs();
        f = new File(f, "cut.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless and ignores the quality value, so colours read back match the drawn
            // ones exactly.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * Sends only ACTION_DOWN, with zero times and meta state; the tests use it on views that react
     * to a touch going down rather than to a click.
     */
    static void down(View v, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    /**
     * Matches the 320x470 screen bitmap of the plain blend test; the tests read the views' working
     * bitmaps only after such a draw.
     */
    static void draw(View v) {
        v.draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
    }

    /** Runs the main looper until the activity starts screen c (async work may come first). */
    static Intent next(Activity a, Class<?> c) throws InterruptedException {
        // Up to 300 rounds, sleeping 20 ms only when nothing was started, so about 6 seconds at
        // most. Intents for other screens are consumed and skipped, and null means c never
        // started.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent n = shadowOf(a).getNextStartedActivity();
            if (n != null && n.getComponent().getClassName().equals(c.getName())) return n;
            if (n == null) Thread.sleep(20);
        }
        return null;
    }

    /**
     * Clicks row which of the latest alert dialog's list. Row 0 is used for the overlay save and
     * row 1 for the seamless save.
     */
    static void chooseSave(int which) {
        ((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(null, which, which);
    }

    /**
     * A missing pointer extra reads as 0. The final screen must show the very bitmap object held
     * in finalimgg; pointer is 5 for smart blend and 3 for plain blend here.
     */
    static void assertFinalShows(Intent i, int pointer) {
        assertEquals(pointer, i.getIntExtra("ACTIVITY_POINTER", 0));
        FinalnewActivity f = Robolectric.buildActivity(FinalnewActivity.class, i).setup().get();
        assertSame(FinalnewActivity.finalimgg,
                ((BitmapDrawable) ((ImageView) f.findViewById(R.id.finalimage)).getDrawable()).getBitmap());
    }

    /**
     * Writes a 60x60 transparent cut-out with a red square and a white centre into /CutPhotos. It
     * then presses the cut-photos button with a touch down, checks the list appears, and places
     * row 0.
     */
    Smart_Blend_Activity smartWithCutOut(Intent start) throws Exception {
        png("/CutPhotos", 60, 60, Color.TRANSPARENT, Color.RED, 20, Color.WHITE, 27);
        Smart_Blend_Activity s = Robolectric.buildActivity(Smart_Blend_Activity.class, start).setup().get();
        down(s.findViewById(R.id.cutphotosmblend), 1, 1);
        assertEquals(View.VISIBLE, s.findViewById(R.id.cutimageslayoutsblend).getVisibility());
        ((ListView) s.findViewById(R.id.listviewcutphotosblend)).performItemClick(null, 0, 0);
        return s;
    }

    @Test
    public void smartBlendPlacesCutOutOnPickedPhotoWithOpacityAndSavesOverlay() throws Exception {
        // A 300x200 photo of BASE in the app folder, returned below as if the gallery had picked
        // it.
        File photo = png("", 300, 200, BASE);
        // With camera and storage granted, the smart blend tile is expected to start the gallery
        // picker at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FrontActivity front = Robolectric.buildActivity(FrontActivity.class).setup().get();
        front.findViewById(R.id.imgsmartblend).performClick();
        Intent pick = shadowOf(front).getNextStartedActivity();
        assertEquals(JallaFenGalleryActivity.class.getName(), pick.getComponent().getClassName());
        // The result carries a one-element path array under data and a matching one-element flag
        // array under idValue.
        shadowOf(front).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra("data", new String[]{photo.getPath()}).putExtra("idValue", new boolean[]{false}));
        // FrontActivity may prepare the photo off the main thread, so the smart blend screen is
        // awaited by polling rather than read once.
        Intent start = next(front, Smart_Blend_Activity.class);

        Smart_Blend_Activity s = smartWithCutOut(start);
        CustomSmartBlendView v = s.customSmartBlendView;
        down(s.findViewById(R.id.opacity), 1, 1);
        assertEquals(View.VISIBLE, s.findViewById(R.id.opacityrel).getVisibility());
        SeekBar bar = (SeekBar) s.findViewById(R.id.opacity_bar);
        // At opacity 0 the placed cut-out leaves the base showing at (152, 106); at 255 the same
        // pixel is pure red from the cut-out.
        bar.setProgress(0);
        draw(v);
        assertEquals(BASE, v.tranbitmap.getPixel(152, 106));
        bar.setProgress(255);
        draw(v);
        assertEquals(Color.RED, v.tranbitmap.getPixel(152, 106));
        // (5, 5) keeps the base colour at full opacity, so the cut-out covers only its own area.
        assertEquals(BASE, v.tranbitmap.getPixel(5, 5));

        s.findViewById(R.id.savesblend).performClick();
        chooseSave(0);
        // The overlay save has already filled finalimgg by the time chooseSave returns, before
        // next runs the looper.
        assertEquals(Color.RED, FinalnewActivity.finalimgg.getPixel(152, 106));
        assertFinalShows(next(s, FinalnewActivity.class), 5);
    }

    @Test
    public void smartBlendSeamlessSaveClonesCutOutIntoBase() throws Exception {
        // The base is preset in the static FrontActivity.image1 and the start intent is empty,
        // skipping the picker flow.
        FrontActivity.image1 = BitmapFactory.decodeFile(png("", 300, 200, BASE).getPath());
        Smart_Blend_Activity s = smartWithCutOut(new Intent());
        // Kept so the test can later prove the seamless blend swaps in a new bitmap object for the
        // sticker.
        Bitmap cut = s.customSmartBlendView.img.image;
        s.findViewById(R.id.savesblend).performClick();
        chooseSave(1);
        draw(s.customSmartBlendView);
        draw(s.customSmartBlendView); // a redraw while the blend runs starts no second one
        assertFinalShows(next(s, FinalnewActivity.class), 5);
        // After the first final screen has started, the wait and idle give a duplicate launch time
        // to appear; none may.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(s).getNextStartedActivity());
        assertNotSame(cut, s.customSmartBlendView.img.image);
        draw(s.customSmartBlendView);
        // The flat red ring takes the base's colour; the white centre's edge stays visible.
        assertEquals(BASE, FinalnewActivity.finalimgg.getPixel(152, 106));
        assertNotEquals(BASE, FinalnewActivity.finalimgg.getPixel(160, 106));
    }

    @Test
    public void blendShowsBackgroundOnlyInsideSilhouetteAndSaves() throws Exception {
        // A black square inset 20 on a transparent 60x60 image, in the folder that the grid lists
        // when opened with Activity_action 3.
        png("/.CutPhotosHP", 60, 60, Color.TRANSPARENT, Color.BLACK, 20);
        Activity disp = Robolectric.buildActivity(Disp_CutPhotosActivity.class,
                new Intent().putExtra("Activity_action", 3)).setup().get();
        ((GridView) disp.findViewById(R.id.gridcutphotos)).performItemClick(null, 0, 0);
        Intent start = shadowOf(disp).getNextStartedActivity();
        assertEquals(BlendActivity.class.getName(), start.getComponent().getClassName());

        BlendActivity b = Robolectric.buildActivity(BlendActivity.class, start).setup().get();
        Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        b.customBlendView.draw(new Canvas(screen));
        // At (160, 160), inside the silhouette, the background BG5 shows; at (20, 20), outside it,
        // OVERLAY covers it.
        assertEquals(BG5, screen.getPixel(160, 160));
        assertEquals(OVERLAY, screen.getPixel(20, 20));

        down(b.findViewById(R.id.colorblend), 1, 1);
        // Taps the first swatch and confirms; the save below expects white outside the silhouette,
        // so that swatch is white.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((ViewGroup) shadowOf(picker).getView()).getChildAt(0).performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the dialog's posted work before the view is drawn again with the new colour.
        shadowOf(Looper.getMainLooper()).idle();
        b.customBlendView.draw(new Canvas(screen));

        b.findViewById(R.id.saveblend).performClick();
        // The plain save fills finalimgg at once, so only the launch of the final screen is
        // awaited.
        assertEquals(BG5, FinalnewActivity.finalimgg.getPixel(160, 160));
        assertEquals(Color.WHITE, FinalnewActivity.finalimgg.getPixel(20, 20));
        assertFinalShows(next(b, FinalnewActivity.class), 3);
    }

    @Test
    @Config(qualifiers = "land")
    public void panoramaCutOutFitsALandscapeScreen() throws Exception {
        // A 400x100 strip, four times wider than tall. In landscape it is fitted to the screen
        // width, so a 480 px width would give a height of 480 / 4 = 120.
        png("/.CutPhotosHP", 400, 100, Color.BLACK);
        Activity disp = Robolectric.buildActivity(Disp_CutPhotosActivity.class,
                new Intent().putExtra("Activity_action", 3)).setup().get();
        ((GridView) disp.findViewById(R.id.gridcutphotos)).performItemClick(null, 0, 0);
        BlendActivity b = Robolectric.buildActivity(BlendActivity.class, shadowOf(disp).getNextStartedActivity()).setup().get();
        assertEquals(b.width, b.customBlendView.img.getWidth());
        assertEquals(b.width / 4, b.customBlendView.img.getHeight());
    }

    @Test
    @Config(qualifiers = "land")
    public void smartBlendPanoramaFitsALandscapeScreen() throws Exception {
        // The same 4:1 proportion for a smart-blend base, which must also be fitted to the
        // landscape width.
        FrontActivity.image1 = BitmapFactory.decodeFile(png("", 400, 100, BASE).getPath());
        Smart_Blend_Activity s = smartWithCutOut(new Intent());
        assertEquals(s.width, s.customSmartBlendView.image1.getWidth());
        assertEquals(s.width / 4, s.customSmartBlendView.image1.getHeight());
    }

    /** Seamless save after the delete handle nulled the sticker; Blend closing without a background Image. */
    @Test
    public void deletedStickerAndMissingBackgroundDoNotThrow() throws Exception {
        FrontActivity.image1 = BitmapFactory.decodeFile(png("", 300, 200, BASE).getPath());
        Smart_Blend_Activity s = smartWithCutOut(new Intent());
        // (130, 76) is where the sticker's delete handle is pressed; img.image turning null
        // confirms the sticker was removed.
        down(s.customSmartBlendView, 130, 76);
        assertNull(s.customSmartBlendView.img.image);
        s.findViewById(R.id.savesblend).performClick();
        // A seamless save with no sticker must start no final screen and throw nothing during the
        // draw that runs it.
        chooseSave(1);
        draw(s.customSmartBlendView);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(s).getNextStartedActivity());

        // BlendActivity is built without an intent and reads the static imagefrompath; a
        // background of 0 is fully transparent.
        Disp_CutPhotosActivity.imagefrompath = BitmapFactory.decodeFile(png("/.CutPhotosHP", 60, 60, 0, Color.BLACK, 20).getPath());
        ActivityController<BlendActivity> blend = Robolectric.buildActivity(BlendActivity.class).setup();
        // Clearing image1 before destroy covers closing the screen when no background image is
        // held.
        blend.get().customBlendView.image1 = null;
        blend.destroy();
    }
}
