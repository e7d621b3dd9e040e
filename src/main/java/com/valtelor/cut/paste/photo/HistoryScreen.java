/*
 * Reads the file names in PastePhotos once in onCreate and sorts them newest first. That one array
 * backs both the grid adapter and the click listener, so a grid position indexes the same name in
 * each. A cell decodes the same-named file from .thumbnails. A tap decodes the full picture into
 * the overlay view full, which onBackPressed hides before Back may close the screen.
 */
package com.valtelor.cut.paste.photo;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/**
 * The pictures saved by FinalnewActivity in <app_name>/PastePhotos, newest first, shown as a grid
 * of their <app_name>/.thumbnails copies. A tap shows the picture full size over the grid; Back
 * closes it.
 */
public class HistoryScreen extends Activity {
    /**
     * Storage root of the app; it is joined with PastePhotos or .thumbnails to build every path
     * read here.
     */
    String folder;
    /**
     * Bare file names, not paths. This class does not reload them while the screen is open, so
     * pictures saved later appear only on the next onCreate.
     */
    String[] names;
    ImageView full;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name);
        // list() gives null when the folder is missing or unreadable, as before the first save;
        // the empty array then makes an empty grid.
        names = new File(folder + "/PastePhotos/").list();
        if (names == null) {
            names = new String[0];
        }
        // Names are <millis>.png, so the reverse name order is newest first.
        Arrays.sort(names, Collections.reverseOrder());
        full = (ImageView) findViewById(R.id.historyfull);
        // Each cell is a square one third of the display width, for example 360 px on a 1080 px
        // wide display.
        final int size = getWindowManager().getDefaultDisplay().getWidth() / 3;
        GridView grid = (GridView) findViewById(R.id.historygrid);
        grid.setAdapter(new BaseAdapter() {
            public int getCount() {
                return names.length;
            }

            public Object getItem(int position) {
                return names[position];
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is not reused, so each call decodes its thumbnail file again.
                ImageView im = new ImageView(HistoryScreen.this);
                im.setLayoutParams(new AbsListView.LayoutParams(size, size));
                im.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // If the thumbnail file is missing, decodeFile returns null and the cell stays
                // blank.
                im.setImageBitmap(BitmapFactory.decodeFile(folder + "/.thumbnails/" + names[position]));
                return im;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The picture is decoded at its full size on the UI thread, each time it is
                // tapped.
                full.setImageBitmap(BitmapFactory.decodeFile(folder + "/PastePhotos/" + names[position]));
                full.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open picture; only with the overlay gone does it leave the screen.
        if (full.getVisibility() == View.VISIBLE) {
            full.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
