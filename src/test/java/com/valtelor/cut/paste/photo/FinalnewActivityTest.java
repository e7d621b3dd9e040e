/*
 * Robolectric tests, with native graphics, that start the final screen with a chosen
 * ACTIVITY_POINTER and then read back what it wrote. Before setup() they seed two static bitmaps:
 * CustomPhotoEditView.finalimg in red and FinalnewActivity.finalimgg in blue. The colour of the
 * saved picture therefore shows which source the screen used for that pointer. The tests check the
 * single PNG under the app's PastePhotos folder and its same-named thumbnail under .thumbnails.
 */
package com.valtelor.cut.paste.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinalnewActivityTest {
    /**
     * Fills a 400x200 bitmap with one colour. The 2:1 shape lets the thumbnail check confirm that
     * the aspect ratio survives scaling.
     */
    static Bitmap picture(int color) {
        Bitmap b = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** Opens the final screen for an editor and returns the saved picture and its thumbnail. */
    static Bitmap[] saveFrom(int pointer) {
        // Storage state and both static bitmaps must be set before setup(), because the saved file
        // is read back straight after setup() with no further calls.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CustomPhotoEditView.finalimg = picture(Color.RED);
        FinalnewActivity.finalimgg = picture(Color.BLUE);
        Robolectric.buildActivity(FinalnewActivity.class, new Intent().putExtra("ACTIVITY_POINTER", pointer)).setup();
        File folder = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
        File[] saved = new File(folder, "PastePhotos").listFiles();
        // Exactly one file is expected, so saved[0] is the picture this screen just wrote.
        assertEquals(1, saved.length);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("/PastePhotos"));
        // The thumbnail has the same file name as the saved picture, but sits in the hidden
        // .thumbnails folder beside PastePhotos.
        return new Bitmap[]{BitmapFactory.decodeFile(saved[0].getPath()),
                BitmapFactory.decodeFile(new File(folder, ".thumbnails/" + saved[0].getName()).getPath())};
    }

    @Test
    public void eraserResultIsSavedWithA100pxThumbnail() {
        // Pointer 2 is the case expected to save the red CustomPhotoEditView.finalimg.
        Bitmap[] saved = saveFrom(2);
        assertEquals(Color.RED, saved[0].getPixel(200, 100));
        assertEquals(400, saved[0].getWidth());
        // The 400x200 picture scaled to 100 px wide keeps its 2:1 ratio, giving 50 px high, and
        // its centre at (50,25) still reads red.
        assertEquals(100, saved[1].getWidth());
        assertEquals(50, saved[1].getHeight());
        assertEquals(Color.RED, saved[1].getPixel(50, 25));
    }

    @Test
    public void otherEditorsResultComesFromFinalimgg() {
        // Pointer 4 must save the blue finalimgg, even though the red finalimg is also set.
        assertEquals(Color.BLUE, saveFrom(4)[0].getPixel(200, 100));
    }
}
