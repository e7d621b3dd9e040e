package com.valtelor.cut.paste.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundPhotoActivityTest {
    BackgroundPhotoActivity activity;
    CustomBackgroundseditView view;

    @Before
    public void start() throws Exception {
        // A saved cut-out: an opaque block inside a transparent margin, as the cut editor writes.
        Bitmap cut = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        new Canvas(cut).drawColor(Color.RED);
        cut.setPixel(0, 0, Color.TRANSPARENT);
        Bitmap framed = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        new Canvas(framed).drawBitmap(cut, 10, 10, null);
        File file = new File(new File(Environment.getExternalStorageDirectory(), appName()), "CutPhotos/1.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            framed.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity = Robolectric.buildActivity(BackgroundPhotoActivity.class).setup().get();
        view = activity.customView;
    }

    String appName() {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.app_name);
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

    void draw() {
        view.draw(new Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)));
    }

    void addCutOut() {
        click(R.id.cutphotos1);
        assertEquals(1, activity.gallery1.getAdapter().getCount());
        pick(0);
    }

    /** Taps an item of the "Apply Blending" dialog: 0 Seamless, 1 Overlay. */
    void save(int which) {
        click(R.id.savemirror);
        ListView list = findList((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView());
        list.performItemClick(null, which, which);
    }

    static ListView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView) return (ListView) child;
            if (child instanceof ViewGroup && findList((ViewGroup) child) != null) return findList((ViewGroup) child);
        }
        return null;
    }

    @Test
    public void cutOutIsAddedMovedAndDeleted() {
        addCutOut();
        assertEquals(1, view.imageArrayList.size());
        Image img = view.imageArrayList.get(0);
        assertTrue(img.isFace);
        assertEquals(View.GONE, activity.gallery1.getVisibility());
        draw();
        float x = img.getCenterX(), y = img.getCenterY();
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + 20, y + 10);
        touch(MotionEvent.ACTION_UP, x + 20, y + 10);
        assertEquals(x + 20, img.getCenterX(), 0.01);
        assertEquals(y + 10, img.getCenterY(), 0.01);
        float half = img.getScaleFactor() / 2;
        touch(MotionEvent.ACTION_DOWN, img.getCenterX() - img.getWidth() * half, img.getCenterY() - img.getHeight() * half);
        assertEquals(0, view.imageArrayList.size());
    }

    @Test
    public void backgroundsNoneColourAndBundled() {
        click(R.id.backgroundsmirror);
        assertEquals(28, activity.gallery1.getAdapter().getCount());
        pick(1);
        assertNull(view.bgbitmap);
        pick(2);
        assertEquals(2, activity.posbg);
        draw();
        assertEquals(Color.WHITE, view.transbitmap.getPixel(5, 5));
        pick(3);
        assertNotNull(view.bgbitmap);
        assertEquals(view.transbitmap.getWidth(), view.bgbitmap.getWidth());
    }

    @Test
    public void filterGoesToTouchedCutOutElseBackground() {
        click(R.id.effectsmirror);
        assertEquals(18, activity.thumbList.size());
        addCutOut();
        Image img = view.imageArrayList.get(0);
        Bitmap bg = view.bgbitmap;
        img.setIstouch(true);
        view.img = img;
        activity.applyFilter(9);
        assertNotSame(img.temp, img.image);
        assertSame(bg, view.bgbitmap);
        img.setIstouch(false);
        activity.applyFilter(9);
        assertNotSame(bg, view.bgbitmap);
    }

    @Test
    public void textStickerTakesTheTypedText() {
        click(R.id.WriteTextmirror);
        activity.ettext.setText(" Hello ");
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.donetextm);
        assertEquals("Hello", ((TextSticker) view.imageArrayList.get(0)).getText());
    }

    @Test
    public void overlaySaveOpensFinalScreen() {
        addCutOut();
        save(1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinalnewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(6, next.getIntExtra("ACTIVITY_POINTER", 0));
        assertSame(view.transbitmap, FinalnewActivity.finalimgg);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void seamlessBlendsCutOutIntoPhoto() throws Exception {
        System.loadLibrary("opencv_java3");
        addCutOut();
        Bitmap before = view.imageArrayList.get(0).image;
        save(0);
        draw();
        for (int i = 0; i < 600 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertNotSame(before, view.imageArrayList.get(0).image);
    }

    @Test
    public void seamlessOnColourFallsBackToOverlay() {
        click(R.id.backgroundsmirror);
        pick(2);
        addCutOut();
        save(0);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }
}
