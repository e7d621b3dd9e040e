/*
 * Robolectric tests of the mirror editor, reached the way a user gets there. Cut-outs are written
 * as PNGs under <app_name>/CutPhotos, the home screen's mirror tile opens Disp_CutPhotosActivity,
 * and a tap on its first grid cell starts MirrorActivity with that intent. Helpers then drive the
 * editor: touch() from PasteActivityTest sends events, frame() draws the decor view once to run
 * onDraw, await() polls while idling the main looper, and save() walks the save dialog until a
 * FinalnewActivity intent appears. Tests read the editor's fields and FinalnewActivity.finalimgg
 * to check drawing, stickers, backgrounds, filters, text and seamless or overlay blending.
 */
package com.valtelor.cut.paste.photo;

import static com.valtelor.cut.paste.photo.PasteActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MirrorTest {
    /**
     * Kept as ints so that pixel checks compare exact ARGB values.
     */
    static final int RED = Color.RED, BLUE = Color.BLUE;

    @Before
    public void storageMounted() {
        // Mounted before every test, because cut-outs and saved pictures are written to and read
        // from external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Writes a cut-out as the cut editor saves it: <app_name>/CutPhotos/<name>.png, red left half, blue right half. */
    static File cutout(String name, int w, int h) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_name) + "/CutPhotos");
        dir.mkdirs();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // Clips to the middle two thirds. For 60x40 that is x 10..50 and y 6..34, leaving a
        // transparent border around the red area.
        c.clipRect(w / 6, h / 6, w - w / 6, h - h / 6);
        c.drawColor(RED);
        // The second clip intersects the first, so in a 60-wide cut-out blue fills x 30..50 while
        // x 10..30 stays red.
        c.clipRect(w / 2, 0, w, h);
        c.drawColor(BLUE);
        File f = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** The home screen's mirror tile, as the user taps it; answers the cut-out list it opens. */
    static Disp_CutPhotosActivity home() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FrontActivity home = Robolectric.buildActivity(FrontActivity.class).setup().get();
        home.findViewById(R.id.imgmirror).performClick();
        // The next started intent must be the list screen carrying Activity_action 4, and that
        // same intent is used to build the list activity.
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(4, list.getIntExtra("Activity_action", -1));
        return Robolectric.buildActivity(Disp_CutPhotosActivity.class, list).setup().get();
    }

    static MirrorActivity mirror() throws Exception {
        // The list shows larger names first. If a test has already written a larger name, such as
        // 1700000000001 in tallCutoutFitsItsQuarter, that cut-out sits at position 0 and is the
        // one opened.
        cutout("1700000000000", 60, 40);
        Disp_CutPhotosActivity disp = home();
        disp.gridcutpics.performItemClick(null, 0, 0);
        return Robolectric.buildActivity(MirrorActivity.class, shadowOf(disp).getNextStartedActivity()).setup().get();
    }

    /** The display drawing the screen once (runs the views' onDraw). */
    static void frame(MirrorActivity a) {
        View root = a.getWindow().getDecorView();
        // Draws into an off-screen bitmap the size of the decor view. The bitmap is discarded;
        // only the side effects of onDraw matter.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    static void await(Callable<Boolean> done) throws Exception {
        // Makes up to 200 tries 25 ms apart, about 5 seconds, idling the main looper each time so
        // posted work runs. The final assert fails the test if the condition never became true.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** Taps a footer tool (they act on ACTION_DOWN). */
    static void tool(View v) {
        // A single ACTION_DOWN at (1,1) in the view's own coordinates, with no matching up event.
        touch(v, MotionEvent.ACTION_DOWN, 1, 1);
    }

    static void chooseBackground(MirrorActivity a, int pos) {
        tool(a.actionbackground);
        // Positions in the background gallery as the tests use them: 0 picks a photo, 1 gives
        // transparency, 2 opens the colour picker and 3 uses bgs_1.
        a.gallery1.performItemClick(null, pos, pos);
    }

    static <T extends View> T find(View v, Class<T> c) {
        // Depth-first search that returns the first view of the class, including the root itself,
        // or null when there is none.
        if (c.isInstance(v)) return c.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), c);
            if (t != null) return t;
        }
        return null;
    }

    /** Picks a swatch in the colour picker and presses ok; returns the colour. */
    static int pickColour(int swatch) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ColorPickerView grid = find(d.getWindow().getDecorView(), ColorPickerView.class);
        // Clicks the child at the swatch index, then ok. The main looper is idled so the dialog's
        // effects apply before the selected colour is read.
        grid.getChildAt(swatch).performClick();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return grid.getSelectedColor();
    }

    /** Save, then the blending choice (0 Seamless, 1 Overlay), then one frame (it starts seamless blends). */
    static void chooseSaving(MirrorActivity a, int which) {
        // The first frame draws the editor once before the save dialog opens.
        frame(a);
        a.save.performClick();
        ListView items = find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ListView.class);
        items.performItemClick(null, which, which);
        frame(a);
    }

    /** chooseSaving; answers the screen started. */
    static Intent save(MirrorActivity a, int which) throws Exception {
        chooseSaving(a, which);
        Intent[] fin = new Intent[1];
        await(() -> {
            // Each poll drains every started intent and keeps the FinalnewActivity one; all other
            // started screens are dropped.
            for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
                if (new ComponentName(a, FinalnewActivity.class).equals(i.getComponent())) fin[0] = i;
            return fin[0] != null;
        });
        return fin[0];
    }

    @Test
    public void homeTileListsCutoutsNewestFirstAndTapOpensMirror() throws Exception {
        // Three names are written out of order, and the list must return them as ...2, ...1, ...0.
        cutout("1700000000002", 60, 40);
        cutout("1700000000000", 30, 30);
        cutout("1700000000001", 20, 20);
        Disp_CutPhotosActivity disp = home();
        assertEquals(3, disp.gridcutpics.getAdapter().getCount());
        // Entry i ends with digit 2-i: entry 0 is ...2, entry 1 is ...1 and entry 2 is ...0.
        for (int i = 0; i < 3; i++) assertTrue(disp.imagelist.get(i).endsWith("170000000000" + (2 - i) + ".png"));
        disp.gridcutpics.performItemClick(null, 0, 0);
        assertEquals(MirrorActivity.class.getName(), shadowOf(disp).getNextStartedActivity().getComponent().getClassName());
        // The tapped 60x40 cut-out is handed over through the static imagefrompath, and the list
        // screen finishes itself.
        assertEquals(60, Disp_CutPhotosActivity.imagefrompath.getWidth());
        assertTrue(disp.isFinishing());
    }

    @Test
    public void unreadableCutoutStaysOnTheList() throws Exception {
        File bad = cutout("1700000000009", 20, 20);
        // Truncating the PNG to zero bytes makes it undecodable, so the tap starts nothing and
        // shows the "Couldn't load Image" toast.
        new FileOutputStream(bad).close();
        Disp_CutPhotosActivity disp = home();
        disp.gridcutpics.performItemClick(null, 0, 0);
        assertNull(shadowOf(disp).getNextStartedActivity());
        assertEquals("Couldn't load Image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mirrorPairDrawnOnBothHalves() throws Exception {
        MirrorActivity a = mirror();
        frame(a);
        Bitmap out = a.custom_mirror_view.transbitmap;
        // dx, a tenth of the width, keeps each probe off a sticker's centre line and on its red or
        // blue half.
        int w = a.width, y = a.height / 2, dx = w / 10;
        // original at a quarter of the width: red then blue; its mirror at three quarters: blue then red
        assertEquals(RED, out.getPixel(w / 4 - dx, y));
        assertEquals(BLUE, out.getPixel(w / 4 + dx, y));
        assertEquals(BLUE, out.getPixel(w * 3 / 4 - dx, y));
        assertEquals(RED, out.getPixel(w * 3 / 4 + dx, y));
        // default background bgs_24 around them
        Bitmap bgs24 = ((BitmapDrawable) a.getResources().getDrawable(R.drawable.bgs_24)).getBitmap();
        // (2,2) lies outside both stickers, so it must show the top-left pixel of the background.
        assertEquals(bgs24.getPixel(0, 0), out.getPixel(2, 2));
    }

    @Test
    public void tallCutoutFitsItsQuarter() throws Exception {
        // The cut-out is 40x80, taller than wide, and has the larger name so it is the one opened.
        // Both stickers must be scaled to height/4 - 20.
        cutout("1700000000001", 40, 80);
        MirrorActivity a = mirror();
        assertEquals(a.height / 4 - 20, a.custom_mirror_view.image.image.getHeight());
        assertEquals(a.height / 4 - 20, a.custom_mirror_view.fimage.image.getHeight());
    }

    @Test
    public void stickersMoveRotateScaleAndDelete() throws Exception {
        MirrorActivity a = mirror();
        CustomMirrorView v = a.custom_mirror_view;
        frame(a);
        Image left = v.image, right = v.fimage;
        // Drags from the left sticker's centre by (+30,-20), and the centre must move by exactly
        // that offset.
        float cx = left.getCenterX(), cy = left.getCenterY();
        touch(v, MotionEvent.ACTION_DOWN, cx, cy);
        touch(v, MotionEvent.ACTION_MOVE, cx + 30, cy - 20);
        touch(v, MotionEvent.ACTION_UP, cx + 30, cy - 20);
        assertEquals(cx + 30, left.getCenterX(), 0.01);
        assertEquals(cy - 20, left.getCenterY(), 0.01);

        // the rotate handle at the bottom-right corner: dragging it out turns and grows the sticker
        float hx = right.getCenterX() + right.getWidth() / 2, hy = right.getCenterY() + right.getHeight() / 2;
        touch(v, MotionEvent.ACTION_DOWN, hx, hy);
        touch(v, MotionEvent.ACTION_MOVE, hx + 40, hy + 10);
        assertTrue(right.angle != 0);
        assertTrue(right.scalefactor > 1);

        // the delete handle at the top-left corner
        touch(v, MotionEvent.ACTION_UP, hx + 40, hy + 10);
        // The top-left corner of the left sticker at its new position. A down there removes it
        // from stickerlist while the right sticker stays.
        float ex = left.getCenterX() - left.getWidth() / 2, ey = left.getCenterY() - left.getHeight() / 2;
        touch(v, MotionEvent.ACTION_DOWN, ex, ey);
        assertFalse(v.stickerlist.contains(left));
        assertTrue(v.stickerlist.contains(right));
    }

    @Test
    public void backgroundChoiceChangesSavedPixels() throws Exception {
        MirrorActivity a = mirror();
        // A transparent background saved with Overlay leaves the corner pixel fully transparent.
        chooseBackground(a, 1);
        save(a, 1);
        assertEquals(Color.TRANSPARENT, FinalnewActivity.finalimgg.getPixel(2, 2));

        a = mirror();
        chooseBackground(a, 2);
        // Swatch 25's colour, read back from the picker, must fill the corner of the saved
        // picture.
        int colour = pickColour(25);
        save(a, 1);
        assertEquals(colour, FinalnewActivity.finalimgg.getPixel(2, 2));

        a = mirror();
        chooseBackground(a, 3);
        save(a, 1);
        Bitmap bgs1 = ((BitmapDrawable) a.getResources().getDrawable(R.drawable.bgs_1)).getBitmap();
        assertEquals(bgs1.getPixel(0, 0), FinalnewActivity.finalimgg.getPixel(2, 2));

        a = mirror();
        chooseBackground(a, 0);
        // Position 0 starts an ACTION_PICK for result. Answering with a file Uri to an 80x120
        // cut-out makes it the background, and red is expected at a third of the width and height.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = cutout("photo", 80, 120);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        save(a, 1);
        assertEquals(RED, FinalnewActivity.finalimgg.getPixel(a.width / 3, a.height / 3));
    }

    @Test
    public void filtersDeliverEighteenThumbnailsEachToItsSlotAndApply() throws Exception {
        MirrorActivity a = mirror();
        tool(a.actioneffects);
        // Waits until every entry in thumbList has its thumb; 18 entries are then expected.
        await(() -> {
            for (ThumbClass t : a.thumbList) if (t.thumb == null) return false;
            return true;
        });
        assertEquals(18, a.thumbList.size());
        // The row of cells sits three ViewGroup levels below the recycler's first child. Cell i
        // must show thumbList entry i's own bitmap and the adapter's name i.
        ViewGroup lane = (ViewGroup) ((ViewGroup) ((ViewGroup) a.recyclerView.getChildAt(0)).getChildAt(0)).getChildAt(0);
        for (int i = 0; i < 18; i++) {
            View cell = lane.getChildAt(i);
            assertSame(a.thumbList.get(i).thumb, ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.thumbView)).getDrawable()).getBitmap());
            assertEquals(a.thumbAdapter.name[i], ((TextView) cell.findViewById(R.id.name)).getText().toString());
            // No two slots share a bitmap object, so each thumbnail reached its own slot.
            for (int j = 0; j < i; j++) assertNotSame(a.thumbList.get(j).thumb, a.thumbList.get(i).thumb);
        }
        // Toaster with no face touched: the background, filtered from its original
        Bitmap orig = a.custom_mirror_view.orig;
        // With no sticker touched, cell 9 replaces bgbitmap with a new bitmap whose pixel at (3,3)
        // still matches orig.
        lane.getChildAt(9).findViewById(R.id.thumbView).performClick();
        assertNotSame(orig, a.custom_mirror_view.bgbitmap);
        assertEquals(orig.getPixel(3, 3), a.custom_mirror_view.bgbitmap.getPixel(3, 3));
        // with the left face touched: the face, keeping its cut-out shape
        Image face = a.custom_mirror_view.image;
        Bitmap before = face.image;
        // Touching the left face first selects it, so the same filter replaces that face's image
        // instead. Red stays at a third of its width and the transparent corner stays transparent.
        touch(a.custom_mirror_view, MotionEvent.ACTION_DOWN, face.getCenterX(), face.getCenterY());
        lane.getChildAt(9).findViewById(R.id.thumbView).performClick();
        assertNotSame(before, face.image);
        assertEquals(RED, face.image.getPixel(face.image.getWidth() / 3, face.image.getHeight() / 2));
        assertEquals(Color.TRANSPARENT, face.image.getPixel(1, 1));
    }

    @Test
    public void photoPickedWhileThumbnailsLoadDropsThem() throws Exception {
        MirrorActivity a = mirror();
        tool(a.actioneffects);
        // The photo is picked while thumbnails are still loading. Once loadThumbAsync has
        // finished, thumbList must be empty.
        chooseBackground(a, 0);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cutout("photo", 80, 120))));
        await(() -> a.loadThumbAsync.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(0, a.thumbList.size());
    }

    @Test
    public void textPlacedWithFontAndColour() throws Exception {
        MirrorActivity a = mirror();
        tool(a.writetext);
        // Leading and trailing spaces are dropped, so the sticker's text must be "Hi".
        a.ettext.setText("  Hi ");
        a.fontstyle.performClick();
        a.gridfonts.performItemClick(null, 2, 2);
        a.colortext.performClick();
        int colour = pickColour(25);
        // Lets 100 ms of delayed main-looper work run before done is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        a.donetext.performClick();

        // The text sticker is third in stickerlist, after the two faces.
        Image last = a.custom_mirror_view.stickerlist.get(2);
        assertEquals("Hi", ((TextSticker) last).getText());
        // The font chosen at grid position 2 is kept as a.type and the same object is handed to
        // the view.
        assertSame(a.type, a.custom_mirror_view.typeface);
        assertNotNull(a.type);
        Bitmap b = last.image;
        int n = 0;
        // Scans row 160 of the sticker bitmap; more than 10 pixels in the picked colour show the
        // text was drawn in it.
        for (int x = 0; x < b.getWidth(); x++) if (b.getPixel(x, 160) == colour) n++;
        assertTrue(n > 10);
    }

    @Test
    public void seamlessAndOverlaySavesReachFinalScreen() throws Exception {
        // which 0 is Seamless and 1 is Overlay. Files persist across the two passes, so the
        // PastePhotos count must be 1 and then 2.
        for (int which = 0; which < 2; which++) {
            MirrorActivity a = mirror();
            Bitmap face = a.custom_mirror_view.image.image;
            Intent fin = save(a, which);
            // Pointer 4 is the value FinalnewActivityTest shows reading finalimgg.
            assertEquals(4, fin.getIntExtra("ACTIVITY_POINTER", 0));
            assertTrue(a.isFinishing());
            // seamless replaces each face with its blended patch; overlay keeps the faces
            assertEquals(which == 0, face != a.custom_mirror_view.image.image);
            Robolectric.buildActivity(FinalnewActivity.class, fin).setup();
            File saved = new File(Environment.getExternalStorageDirectory(),
                    a.getString(R.string.app_name) + "/PastePhotos");
            assertEquals(which + 1, saved.list().length);
        }
    }

    @Test
    public void redrawsWhileBlendingStartNoMoreBlends() throws Exception {
        MirrorActivity a = mirror();
        // After Seamless is chosen, one more frame is drawn while blending runs. seamPosition must
        // still end at 2, matching the two faces.
        chooseSaving(a, 0);
        frame(a);
        await(() -> !a.custom_mirror_view.isSeamless);
        assertEquals(2, a.custom_mirror_view.seamPosition);
    }

    @Test
    public void faceRaisedWhileBlendingGetsItsOwnBlend() throws Exception {
        MirrorActivity a = mirror();
        Image left = a.custom_mirror_view.image, right = a.custom_mirror_view.fimage;
        chooseSaving(a, 0);
        // A down on the left face during blending moves it to index 1, the top. It must still end
        // up blended with red before blue, while its mirror keeps the reverse order.
        touch(a.custom_mirror_view, MotionEvent.ACTION_DOWN, left.getCenterX(), left.getCenterY());
        assertSame(left, a.custom_mirror_view.stickerlist.get(1));
        await(() -> !a.custom_mirror_view.isSeamless);
        // the original keeps red to the left of blue; its mirror the other way round
        int w = left.image.getWidth(), y = left.image.getHeight() / 2;
        assertTrue(Color.red(left.image.getPixel(w / 3, y)) > Color.red(left.image.getPixel(w * 2 / 3, y)));
        assertTrue(Color.red(right.image.getPixel(w / 3, y)) < Color.red(right.image.getPixel(w * 2 / 3, y)));
    }

    @Test
    public void seamlessWithoutBackgroundBitmapBlendsOntoWhatIsShown() throws Exception {
        for (int pos = 1; pos <= 2; pos++) {
            MirrorActivity a = mirror();
            chooseBackground(a, pos);
            // With a transparent background (1) the face's corner must read black; with a colour
            // background (2) it must read the picked colour.
            int shown = pos == 2 ? pickColour(25) : Color.BLACK; // none: the clone has no alpha
            assertEquals(4, save(a, 0).getIntExtra("ACTIVITY_POINTER", 0));
            assertEquals(shown, a.custom_mirror_view.image.image.getPixel(0, 0));
        }
    }

    @Test
    public void backClosesPanelsThenAsksToExit() throws Exception {
        MirrorActivity a = mirror();
        tool(a.actioneffects);
        // Back first closes the filters panel, and the background panel closes through its own
        // back button. Only then does back show an exit dialog, whose positive button finishes the
        // activity.
        a.onBackPressed();
        assertEquals(View.GONE, a.recyclerView.getVisibility());
        tool(a.actionbackground);
        a.back.performClick();
        assertEquals(View.GONE, a.gallery1.getVisibility());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void doubleTapHidesTheBars() throws Exception {
        MirrorActivity a = mirror();
        View v = a.custom_mirror_view;
        // Two down/up pairs at (5,5), 150 ms apart, form a double tap. The bars must hide and the
        // footer must have an animation set.
        long t = SystemClock.uptimeMillis();
        for (int tap = 0; tap < 2; tap++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
            t += 150;
        }
        assertFalse(a.showing);
        assertNotNull(a.footer.getAnimation());
    }
}
