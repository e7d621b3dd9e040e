/*
 * Switches one GridView between an album adapter and an image adapter, with imageGridAdapter being
 * null marking album mode; the click listener and onBackPressed both branch on it. Albums arrive
 * through the AlbumLoader singleton's onLoaded, while a tapped album's images come from a
 * MediaStore query run on the UI thread. Picks live in map across albums, keyed by path in
 * insertion order, so the result lists paths in the order they were first picked.
 */
package privovia;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jallafen.AlbumLoader;
import com.jallafen.ImageAlbum;
import com.jallafen.LoadAlbumCallback;
import com.valtelor.cut.paste.photo.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Hosts privovia's adapters: the albums from AlbumLoader, then the images of the tapped album.
 * Tapping an image picks or unpicks it in map, which ImageGridAdapter reads for its checks. Back
 * from the albums returns the picked paths as "data" (with "idValue" all false), or cancels.
 */
public class GalleryActivity extends Activity implements LoadAlbumCallback {
    /**
     * The value is map.size() at insertion, so after a removal values can repeat: pick A (0), pick
     * B (1), unpick A, pick C, and C also gets 1. The result uses only the keys.
     */
    public Map<String, Integer> map = new LinkedHashMap<String, Integer>();
    GridView gridView;
    /**
     * One cache serves both adapters, so thumbnails survive switching between albums and images.
     */
    Cache cache = new Cache(4 * 1024 * 1024, 128, 128);
    ArrayList<ImageAlbum> albums = new ArrayList<ImageAlbum>();
    AlbumListAdapter albumListAdapter;
    ImageGridAdapter imageGridAdapter;
    /**
     * Paths of the open album, in grid order, so a click position maps straight to its path.
     */
    ArrayList<String> paths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gridView = new GridView(this);
        gridView.setNumColumns(getResources().getInteger(R.integer.no_of_columns));
        setContentView(gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Album mode: the position indexes albums as last set by onLoaded.
                if (imageGridAdapter == null) {
                    showImages(albums.get(position));
                } else {
                    String path = paths.get(position);
                    boolean picked = map.containsKey(path);
                    if (picked) {
                        map.remove(path);
                    } else {
                        map.put(path, map.size());
                    }
                    // The adapter is told the new checked state of that cell before redrawing.
                    imageGridAdapter.setState(position, !picked);
                    imageGridAdapter.notifyDataSetChanged();
                }
            }
        });
        AlbumLoader loader = AlbumLoader.getInstance(this);
        loader.setLoadAlbumCallback(this);
        // The loader is shared, so a load still running is not started twice; the callback set
        // above still gets its result.
        if (!loader.isLoading()) {
            loader.load();
        }
    }

    @Override
    public void onLoaded(final ArrayList<ImageAlbum> list) {
        // The adapters are built and swapped on the UI thread, because views may only be changed
        // there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (ImageAlbum album : list) {
                    album.setNo_of_subFiles(album.getImageAlbumArrayList().size());
                }
                albums = list;
                albumListAdapter = new AlbumListAdapter(GalleryActivity.this, null, cache, false, albums);
                // If an album is already open, its images stay on screen; the new album adapter is
                // shown on Back.
                if (imageGridAdapter == null) {
                    gridView.setAdapter(albumListAdapter);
                }
            }
        });
    }

    /**
     * The album's images by bucket name, as AlbumLoader groups them; a null name stands for the
     * images without one. Each entry is named by its path, since the adapter caches thumbnails
     * under the name.
     */
    void showImages(ImageAlbum album) {
        ArrayList<ImageAlbum> images = new ArrayList<ImageAlbum>();
        paths = new ArrayList<String>();
        // A null bucket name needs IS NULL, because "= ?" never matches NULL in SQL; a name is
        // otherwise passed as a bound argument. The newest images come first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME + (album.getAlbumName() == null ? " IS NULL" : "=?"),
                album.getAlbumName() == null ? null : new String[]{album.getAlbumName()},
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                paths.add(path);
                // Only id and path are filled; the other fields are left zero or null.
                images.add(new ImageAlbum(cursor.getLong(0), 0, path, null, path, 0, null, null));
            }
            cursor.close();
        }
        imageGridAdapter = new ImageGridAdapter(this, paths, cache, true, images);
        gridView.setAdapter(imageGridAdapter);
    }

    @Override
    public void onBackPressed() {
        // Back from the images returns to the albums and keeps the picks.
        if (imageGridAdapter != null) {
            imageGridAdapter = null;
            gridView.setAdapter(albumListAdapter);
        } else if (map.isEmpty()) {
            // With nothing picked, Back closes the screen and the result stays canceled.
            super.onBackPressed();
        } else {
            String[] data = map.keySet().toArray(new String[0]);
            // new boolean[n] holds only false, and it has the same length as data.
            setResult(RESULT_OK, new Intent().putExtra("data", data).putExtra("idValue", new boolean[data.length]));
            finish();
        }
    }
}
