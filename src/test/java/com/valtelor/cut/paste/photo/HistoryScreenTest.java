/*
 * A native-graphics test of the history screen. It writes two saved PNGs, each with a narrower
 * thumbnail of the same name, then checks the grid's order, that cells use thumbnails, that a tap
 * shows the full-size picture and that back works in two steps. Every file has its own width, so
 * each decoded bitmap shows which file it came from.
 */
package com.valtelor.cut.paste.photo;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryScreenTest {
    /**
     * Writes a blank PNG of the given width and 10 px high; the width alone tells the files apart.
     */
    static void png(File file, int width) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void listsSavedPicturesNewestFirstAndShowsOneFullSize() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
        // The item at position 0 must be 2000.png, so the grid lists these two names from 2000
        // down to 1000.
        png(new File(folder, "PastePhotos/1000.png"), 300);
        png(new File(folder, ".thumbnails/1000.png"), 30);
        png(new File(folder, "PastePhotos/2000.png"), 200);
        png(new File(folder, ".thumbnails/2000.png"), 20);
        HistoryScreen history = Robolectric.buildActivity(HistoryScreen.class).setup().get();
        GridView grid = history.findViewById(R.id.historygrid);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("2000.png", grid.getAdapter().getItem(0));
        // Position 1 is 1000.png, and its cell must show the 30 px thumbnail rather than the 300
        // px picture.
        ImageView cell = (ImageView) grid.getAdapter().getView(1, null, grid);
        assertEquals(30, ((BitmapDrawable) cell.getDrawable()).getBitmap().getWidth());

        // Tapping position 1 must show the full 300 px 1000.png in the visible historyfull view.
        grid.performItemClick(null, 1, 1);
        ImageView full = history.findViewById(R.id.historyfull);
        assertEquals(View.VISIBLE, full.getVisibility());
        assertEquals(300, ((BitmapDrawable) full.getDrawable()).getBitmap().getWidth());
        // The first back only hides the full view and keeps the screen open; the second back
        // finishes it.
        history.onBackPressed();
        assertEquals(View.GONE, full.getVisibility());
        assertFalse(history.isFinishing());
        history.onBackPressed();
        assertTrue(history.isFinishing());
    }
}
