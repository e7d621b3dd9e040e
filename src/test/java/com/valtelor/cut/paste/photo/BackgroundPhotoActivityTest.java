/*
 * Tests the background editor. Setup saves a red-on-transparent cut-out, then opens the editor
 * through the home screen's background tile. Most tests drive its CustomBackgroundseditView
 * directly: they add cut-outs and text stickers, synthesise one- and two-finger touches to move,
 * rotate, scale and delete them, switch backgrounds and filters, and save through one of the two
 * blending choices. Native graphics mode lets pixel reads return the colours actually drawn. Most
 * tests call draw() once before touching, and the view's fields are then checked.
 */
package com.valtelor.cut.paste.photo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.flask.colorpicker.ColorPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.valtelor.cut.paste.photo.PasteActivityTest.png;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Background editor, opened from the home screen's background tile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundPhotoActivityTest {
    /**
     * Both fields are set anew by start() before every test; view is the editor's own canvas view.
     */
    BackgroundPhotoActivity activity;
    CustomBackgroundseditView view;

    @Before
    public void start() throws Exception {
        // A saved cut-out: a red block inside a transparent margin, as the cut editor writes.
        Bitmap cut = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cut);
        // The clip leaves a 10 pixel transparent border round a 60 by 40 red block. The filter
        // test reads both: red at (40, 30), transparent at (5, 5).
        canvas.clipRect(10, 10, 70, 50);
        canvas.drawColor(Color.RED);
        png(cut, "CutPhotos/1.png");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FrontActivity home = Robolectric.buildActivity(FrontActivity.class).setup().get();
        home.findViewById(R.id.imgbackgroung).performClick();
        // The editor is built from the intent the home screen fired, so it receives exactly the
        // extras a real tap would pass.
        activity = Robolectric.buildActivity(BackgroundPhotoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        view = activity.customView;
    }

    void click(int id) {
        activity.findViewById(id).performClick();
    }

    void pick(int position) {
        activity.gallery1.performItemClick(null, position, position);
    }

    void touch(int action, float x, float y) {
        view.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** Two fingers, at (x, y) and span pixels below it. */
    void pinch(int action, float x, float y, float span) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = at[1].x = x;
        at[0].y = y;
        at[1].y = y + span;
        long t = SystemClock.uptimeMillis();
        // Pointer 0 sits at (x, y) and pointer 1 at (x, y + span), so the finger distance the view
        // sees equals span.
        view.onTouchEvent(MotionEvent.obtain(t, t, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    void draw() {
        // Draws into a throwaway bitmap the size of the view; the tests use the view state this
        // leaves.
        view.draw(new Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)));
    }

    Image addCutOut() {
        click(R.id.cutphotos1);
        pick(0);
        // The newest sticker is the last element of imageArrayList.
        return view.imageArrayList.get(view.imageArrayList.size() - 1);
    }

    Image addText(String text) {
        click(R.id.WriteTextmirror);
        activity.ettext.setText(text);
        // Lets work posted by setting the text run before done turns the text into a sticker.
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.donetextm);
        return view.imageArrayList.get(view.imageArrayList.size() - 1);
    }

    /** Taps an item of the "Apply Blending" dialog: 0 Seamless, 1 Overlay. */
    void save(int which) {
        // The save button opens the blending dialog, and one of its list items is then tapped.
        click(R.id.savemirror);
        ((ListView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).performItemClick(null, which, which);
    }

    @Test
    public void cutOutIsAddedMovedRotatedScaledAndDeleted() {
        Image img = addCutOut();
        assertEquals(1, view.imageArrayList.size());
        assertEquals(View.GONE, activity.gallery1.getVisibility());
        draw();
        float x = img.getCenterX(), y = img.getCenterY();
        touch(MotionEvent.ACTION_DOWN, x, y);
        // A drag of (20, 10) starting on the sticker must move its centre by exactly that amount.
        touch(MotionEvent.ACTION_MOVE, x + 20, y + 10);
        touch(MotionEvent.ACTION_UP, x + 20, y + 10);
        assertEquals(x + 20, img.getCenterX(), 0.01);
        assertEquals(y + 10, img.getCenterY(), 0.01);
        // The rotate handle (bottom right corner) dragged a quarter turn round and twice as far out.
        float s = img.getScaleFactor(), a = img.getWidth() * s / 2, b = img.getHeight() * s / 2;
        x = img.getCenterX();
        y = img.getCenterY();
        touch(MotionEvent.ACTION_DOWN, x + a, y + b);
        touch(MotionEvent.ACTION_MOVE, x - 2 * b, y + 2 * a);
        touch(MotionEvent.ACTION_UP, x - 2 * b, y + 2 * a);
        assertEquals(90, img.angle, 0.01);
        assertEquals(2 * s, img.getScaleFactor(), 0.001);
        // The delete handle: the top left corner, turned with the cut-out.
        touch(MotionEvent.ACTION_DOWN, x + 2 * b, y - 2 * a);
        assertEquals(0, view.imageArrayList.size());
    }

    @Test
    public void pinchScalesTheTouchedCutOut() {
        Image img = addCutOut();
        draw();
        float s = img.getScaleFactor(), x = img.getCenterX(), y = img.getCenterY();
        touch(MotionEvent.ACTION_DOWN, x, y);
        pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, 200);
        pinch(MotionEvent.ACTION_MOVE, x, y, 400);
        pinch(MotionEvent.ACTION_MOVE, x, y, 600);
        // The span goes 200, 400, 600, and the expected 1.5 equals 600 / 400. The span at the
        // first move, not at the second finger's down, is the reference for scaling.
        assertEquals(1.5f * s, img.getScaleFactor(), 0.001);
    }

    @Test
    public void backgroundsPhotoNoneColourAndBundled() throws Exception {
        click(R.id.backgroundsmirror);
        // The positions picked below are 0 for a photo from the gallery, 1 for none, 2 for a white
        // colour and 3 for the first bundled background.
        assertEquals(28, activity.gallery1.getAdapter().getCount());
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        pick(0);
        // The photo pick is answered by delivering a file URI of a green PNG to the activity the
        // editor started.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png(photo, "photo.png"))));
        draw();
        assertEquals(Color.GREEN, view.transbitmap.getPixel(5, 5));
        pick(1);
        assertNull(view.bgbitmap);
        draw();
        assertEquals(Color.TRANSPARENT, view.transbitmap.getPixel(5, 5));
        pick(2);
        draw();
        assertEquals(Color.WHITE, view.transbitmap.getPixel(5, 5));
        pick(3);
        assertNotNull(view.bgbitmap);
        // A bundled background is scaled to the canvas width.
        assertEquals(view.transbitmap.getWidth(), view.bgbitmap.getWidth());
    }

    @Test
    public void filterGoesToTouchedCutOutElseBackground() {
        click(R.id.effectsmirror);
        // Effects are listed before any cut-out exists, as 18 thumbnails.
        assertEquals(18, activity.thumbList.size());
        Image img = addCutOut();
        Bitmap bg = view.bgbitmap;
        draw();
        touch(MotionEvent.ACTION_DOWN, img.getCenterX(), img.getCenterY());
        activity.applyFilter(9);
        // With the cut-out touched, the filter replaces the cut-out's image and leaves the
        // background bitmap object as it was.
        assertNotSame(img.temp, img.image);
        assertSame(bg, view.bgbitmap);
        touch(MotionEvent.ACTION_DOWN, 1, 1);
        activity.applyFilter(9);
        // A touch at (1, 1) misses the cut-out, so the same filter now produces a new background
        // bitmap.
        assertNotSame(bg, view.bgbitmap);
    }

    @Test
    public void textStickerTakesTextFontAndColour() {
        click(R.id.WriteTextmirror);
        click(R.id.fontstylem);
        activity.gridfonts.performItemClick(null, 1, 1);
        assertNotNull(activity.type);
        click(R.id.colortextm);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerView colours = (ColorPickerView) shadowOf(picker).getView();
        // Index equal to the column count picks the first swatch of the second row.
        colours.getChildAt(colours.getColumnCount()).performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextSticker text = (TextSticker) addText(" Hello ");
        // Leading and trailing spaces are dropped from the sticker text.
        assertEquals("Hello", text.getText());
        assertSame(activity.type, view.typeface);
        int[] px = new int[text.image.getWidth() * text.image.getHeight()];
        text.image.getPixels(px, 0, text.image.getWidth(), 0, 0, text.image.getWidth(), text.image.getHeight());
        // At least one rendered pixel must be exactly the chosen colour, showing the colour
        // reached the text bitmap.
        assertTrue(Arrays.stream(px).anyMatch(p -> p == colours.getSelectedColor()));
    }

    @Test
    public void overlaySaveOpensFinalScreen() {
        addCutOut();
        save(1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinalnewActivity.class.getName(), next.getComponent().getClassName());
        // The overlay choice hands the canvas bitmap itself to the final screen through its static
        // field and finishes the editor.
        assertSame(view.transbitmap, FinalnewActivity.finalimgg);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void filteringOneCutOutLeavesTheOthersAlone() {
        Image red = addCutOut();
        Bitmap blue = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        view.setImageonBackground(blue);
        // setImageonBackground adds the blue bitmap as a second sticker, at index 1 after the red
        // cut-out.
        Image other = view.imageArrayList.get(1);
        Image text = addText("Hi");
        Bitmap textImage = text.image;
        for (Image touched : new Image[]{red, other, text}) {
            // Each pass selects one sticker by hand: it clears every selection, marks the sticker
            // touched and sets it as the view's current image.
            view.setAllStickersUnselected();
            touched.setIstouch(true);
            view.img = touched;
            activity.applyFilter(3);
        }
        // Afterwards the cut-out keeps its 80 pixel width, red centre and transparent margin, the
        // second sticker is still blue, and the text sticker still holds its original bitmap
        // object.
        assertEquals(80, red.image.getWidth());
        assertEquals(Color.RED, red.image.getPixel(40, 30));
        assertEquals(Color.TRANSPARENT, red.image.getPixel(5, 5));
        assertEquals(Color.BLUE, other.image.getPixel(15, 15));
        assertSame(textImage, text.image);
    }

    @Test
    public void textRaisedWhileBlendingKeepsItsImage() throws Exception {
        click(R.id.backgroundsmirror);
        pick(2);
        Image text = addText("Hi");
        Image img = addCutOut();
        Bitmap letters = text.image, cut = img.image;
        // Moving the text to the origin puts it under the (2, 2) touch used below.
        text.centerX = 0;
        text.centerY = 0;
        save(0);
        draw();
        touch(MotionEvent.ACTION_DOWN, 2, 2);
        // The touch during the seamless blend brings the text to index 1, the last of the two
        // stickers.
        assertSame(text, view.imageArrayList.get(1));
        // Waits up to 600 rounds of 100 ms, about a minute, for the blend to clear isSeamless.
        for (int i = 0; i < 600 && view.isSeamless; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(letters, text.image);
        // The blend replaced the cut-out's bitmap but left the raised text sticker's bitmap in
        // place.
        assertNotSame(cut, img.image);
    }

    @Test
    public void seamlessOnColourBackgroundBlendsAndOpensFinalScreen() throws Exception {
        click(R.id.backgroundsmirror);
        pick(2);
        Image img = addCutOut();
        Bitmap before = img.image;
        save(0);
        draw();
        draw(); // a redraw while the blend runs starts no second one
        // Waits the same minute at most for the blend to finish and start the final screen.
        for (int i = 0; i < 600 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertNotSame(before, img.image);
        // seamPosition ends at 1 after the single cut-out was blended.
        assertEquals(1, view.seamPosition);
    }
}
