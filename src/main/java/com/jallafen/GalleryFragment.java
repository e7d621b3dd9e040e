/*
 * Lets the user pick images from the device's media store, either as an album list that opens a
 * grid of one album or as a grid of one folder given by the intent's "path" extra. onCreateView
 * reads the intent extras and picks the mode. In folder mode, listImageFiles queries MediaStore
 * and scans the rows on an AsyncTask. In album mode, AlbumLoader delivers albums through onLoaded,
 * and a tap opens showImageGridAdapter. Grid taps toggle paths in map and mirror each change to
 * JallaFenGalleryActivity, and the done button returns the paths in map as the activity result.
 */
package com.jallafen;

import android.app.Activity;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class GalleryFragment extends Fragment implements LoadAlbumCallback {

    /**
     * Static, so every instance shares it; pickImageFromCamera sets it to the file URI handed to
     * the camera as EXTRA_OUTPUT.
     */
    static Uri tempUri;
    /**
     * Static album list; onLoaded replaces it, and the album click listener indexes it by tapped
     * position.
     */
    private static ArrayList<ImageAlbum> imgAlbumList = new ArrayList();
    boolean showCamera;

    View v;

    AlbumListAdapter albumListAdapter;
    GridView albumListView;
    GridView gridView;
    ImageGridAdapter imgGridAdapter;
    /**
     * Path list for folder mode only: onPreExecute clears it and onPostExecute fills it, and the
     * folder grid's click listener indexes it by position. showImageGridAdapter declares a local
     * of the same name and uses the album's own list instead.
     */
    ArrayList<String> extractedFilePath = new ArrayList();
    Context context;
    float scale;
    Looper myLooper;
    int screenWidth;
    /**
     * Keys are picked file paths in the order they were picked; the value is the map size at
     * insert time.
     */
    Map<String, Integer> map = new LinkedHashMap<String, Integer>();
    LinearLayout done, parent_linear;
    /**
     * True only in folder mode; it makes onBackPressed finish the activity instead of returning to
     * an album list.
     */
    boolean isRecent = false;
    String idValue = "";
    String parent_path = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Set in folder mode and on each album tap; the grid is made visible only while it is true.
     */
    boolean isFirst = false;
    ProgressBar album_progress;
    HorizontalScrollView horizontalScrollView;
    /**
     * Pick limit from the intent, 1 when absent; -1 means no limit and also shows the done button
     * from the start.
     */
    int no_of_images;
    String[] thumbColumns = {MediaStore.Images.Thumbnails.DATA, MediaStore.Images.Thumbnails.IMAGE_ID};
    static final int TAKE_PHOTO_REQUEST_FRAG = 10;
    ImageView back;
    TextView showcount;
    static boolean mIsScrolling;
    static boolean mIsGridScrolling;
    public static String CAMERA = "camera";
    public static String GALLERY = "gallery";
    public static String NO_OF_IMAGES = "no_of_images";
    public static String SHOW_CAMERA = "showCamera";

    /**
     * The title argument is not used; a title comes only from the intent's "title" extra.
     */
    public static GalleryFragment newInstance(String title) {
        return new GalleryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getActivity().getIntent();
        context = getActivity().getApplicationContext();

        v = inflater.inflate(R.layout.jallafen_gallery_gallery_activity, container, false);
        no_of_images = i.getIntExtra(NO_OF_IMAGES, 1);
        showCamera = i.getBooleanExtra(SHOW_CAMERA, true);


        init();
        showcount = (TextView) v.findViewById(R.id.showcount);
        done = (LinearLayout) v.findViewById(R.id.done);
        done.setOnClickListener(clickListener);
        if (no_of_images == -1)
            done.setVisibility(View.VISIBLE);
        scale = getResources().getDisplayMetrics().density;




        String title = i.getStringExtra("title");

        if (title != null) {
            TextView tv = (TextView) v.findViewById(R.id.title);
            tv.setText(title);

        }
        // The header is shown unless the "GoogleSearch" extra is true.
        if (!i.getBooleanExtra("GoogleSearch", false))
            v.findViewById(R.id.header).setVisibility(View.VISIBLE);

        // Folder mode: the grid is filled from a MediaStore query on this path, and the album list
        // and AlbumLoader are not used.
        if (i.getStringExtra("path") != null) {
            isRecent = true;
            isFirst = true;
            File f = new File(i.getStringExtra("path"));
            if (f.exists()) {
                // An existing folder with no entries shows the empty view and starts no query.
                if (f.list().length==0){v.findViewById(R.id.empty).setVisibility(View.VISIBLE);}
                else listImageFiles(f.getPath());
            } else {
                v.findViewById(R.id.empty).setVisibility(View.VISIBLE);
                Log.e("GalleryFragment", "File Not Found path: " + i.getStringExtra("path"));
            }
            gridView.setVisibility(View.VISIBLE);
            albumListView.setVisibility(View.GONE);
            album_progress.setVisibility(View.GONE);
        } else {
            albumListView.setVisibility(View.VISIBLE);
            // The adapter starts on the static list, which may still hold albums from an earlier
            // load, until onLoaded replaces it.
            albumListAdapter = new AlbumListAdapter(context, null, false, imgAlbumList,this);
            albumListView.setAdapter(albumListAdapter);
            showAlbum();
            // If a load is already running, only register for its result; otherwise register and
            // start one.
            if (AlbumLoader.getInstance(getActivity()).isLoading()) {
                AlbumLoader.getInstance(getActivity()).setLoadAlbumCallback(this);
            } else {
                AlbumLoader.getInstance(getActivity()).setLoadAlbumCallback(this);
                AlbumLoader.getInstance(getActivity()).load();
            }

        }


        return v;
    }

    /**
     * Finds the views that the other methods use, so it has to run after v is inflated and before
     * any of them.
     */
    void init() {
        albumListView = (GridView) v.findViewById(R.id.listView);
        gridView = (GridView) v.findViewById(R.id.grid);
        album_progress = (ProgressBar) v.findViewById(R.id.horizontal_bar);
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();

        parent_linear = (LinearLayout) v.findViewById(R.id.parent_linear);
        horizontalScrollView = (HorizontalScrollView) v.findViewById(R.id.hsv);
        v.findViewById(R.id.done).setOnClickListener(clickListener);
        v.findViewById(R.id.back).setOnClickListener(clickListener);

    }

    /**
     * Shows one album in the grid. The album's path list and entry list drive the adapter, which
     * gets no cursor. The click listener indexes the album's path list, so selections refer to
     * that album's files.
     */
    public void showImageGridAdapter(final ImageAlbum imgAlbumList) {
        albumListView.setVisibility(View.GONE);

        final ArrayList<String> extractedFilePath = imgAlbumList.getExtractedFilePath();


            imgGridAdapter = new ImageGridAdapter(context, extractedFilePath, false, imgAlbumList.getImageAlbumArrayList(), null,this);
            gridView.setAdapter(imgGridAdapter);
            imgGridAdapter.setState(extractedFilePath);
        // An album tap sets isFirst before calling here, so the grid is shown on that path.
        if (isFirst) {
            gridView.setVisibility(View.VISIBLE);
        }
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Every scroll-state change redraws the grid, so cells see the new flag both when
                // a fling starts and when it ends.
                if (scrollState == SCROLL_STATE_FLING) {
                    mIsGridScrolling = true;
                    imgGridAdapter.notifyDataSetChanged();
                } else {
                    mIsGridScrolling = false;
                    imgGridAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final CheckBox imgselectCheck = (CheckBox) view.findViewById(R.id.image_selection_check);


                // A visible checkbox marks a selected cell, so this tap deselects it.
                if (imgselectCheck.getVisibility() == View.VISIBLE) {
                    // Clicks on positions past the path list are ignored when deselecting; selecting
                    // past the no_of_images limit shows the limit message.
                    if (position < extractedFilePath.size()) {
                        imgselectCheck.setVisibility(View.INVISIBLE);
                        // The map, the adapter's state and the activity are all updated together
                        // so the three views of the selection stay the same.
                        map.remove(extractedFilePath.get(position));
                        imgGridAdapter.setState(position,false);
                        ((JallaFenGalleryActivity) getActivity()).removeImage(0, extractedFilePath.get(position));
                    }


                } else {
                    // Picking is allowed while fewer than the limit are held. With a limit of 3
                    // and 3 held, a fourth tap shows the toast. Each new key's value is the size
                    // before insertion, so the first pick gets 0 and the second gets 1.
                    if (map.size() < no_of_images || no_of_images == -1) {
                        imgselectCheck.setVisibility(View.VISIBLE);
                        horizontalScrollView.setVisibility(View.VISIBLE);
                        map.put(extractedFilePath.get(position), map.size());
                        ((JallaFenGalleryActivity) getActivity()).addImage(extractedFilePath.get(position), false);
                    } else
                        Toast.makeText(context, "Selected images should not be greater then " + no_of_images, Toast.LENGTH_LONG).show();
                }


            }
        });
    }

    /**
     * Loads the images under path into the grid. The query runs in onPreExecute on the UI thread,
     * the cursor rows are read in doInBackground, and the results are published in onPostExecute.
     */
    void listImageFiles(final String path) {
        new AsyncTask<String, ArrayList<ImageAlbum>, Void>() {
            Cursor cursor;
            ArrayList<ImageAlbumList> imgAlbumList = new ArrayList<ImageAlbumList>();
            // Filled by the background loop and handed to the adapter's lists in onPostExecute,
            // so the lists the grid reads change on the UI thread only.
            ArrayList<String> foundPaths = new ArrayList<String>();
            ArrayList<ImageAlbumList> foundImages = new ArrayList<ImageAlbumList>();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                album_progress.setVisibility(View.VISIBLE);
                imgAlbumList.clear();
                if (imgGridAdapter != null)
                    imgGridAdapter.notifyDataSetChanged();
                extractedFilePath.clear();

                // The LIKE pattern with % on both sides matches any image whose data path contains
                // path, subfolders included; rows come newest first by DATE_ADDED.
                cursor = getActivity().getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data like ? ",
                        new String[]{"%" + path + "%"}, MediaStore.Images.Media.DATE_ADDED + " DESC"

                );
                // The adapter gets the cursor and the two lists while they are still empty;
                // onPostExecute fills them afterwards.
                imgGridAdapter = new ImageGridAdapter(context, extractedFilePath, false, imgAlbumList, cursor, GalleryFragment.this);
                gridView.setAdapter(imgGridAdapter);

                if (isFirst)
                    gridView.setVisibility(View.VISIBLE);
            }

            @Override
            protected Void doInBackground(String... params) {
                // At the storage root the LIKE matches almost every image, so there only files
                // whose parent is the root itself are kept; other folders keep all matches,
                // including those in subfolders.
                boolean isRoot = (path.equals(parent_path));


                if (cursor != null) {
                    try {
                        cursor.moveToFirst();
                        Uri[] filePaths = new Uri[cursor.getCount()];
                        String[] fileNames = new String[cursor.getCount()];
                        String[] folderNames = new String[cursor.getCount()];
                        ArrayList<String> s = new ArrayList<String>();
                        // thumbPath builds a CursorLoader on this worker thread, so a Looper is
                        // prepared here if the thread has none.
                        if (Looper.myLooper() == null) {
                            Looper.prepare();
                        }
                        for (int i = 0; i < cursor.getCount(); i++) {
                            cursor.moveToPosition(i);
                            String thumb;
                            // Column 1 is read as the file path; in the root case, its parent
                            // directory is compared with path.
                            File f = new File(cursor.getString(1));
                            if (isRoot) {

                                if (path.equals(f.getParent())) {
                                    if (params[0] != null) {
                                        fileNames[i] = cursor.getString(1);
                                        foundPaths.add(fileNames[i]);
                                    }
                                    // One thumbnail query per image row; the result is null when
                                    // the image has no thumbnail row.
                                    thumb = thumbPath((int) cursor.getLong(0));

                                    File u = new File(cursor.getString(5));
                                    foundImages.add(new ImageAlbumList(cursor.getLong(0), cursor.getLong(2), cursor.getString(3), cursor.getString(4), cursor.getString(1), 0, thumb, cursor.getString(1)));
                                }

                            } else {
                                if (params[0] != null) {
                                    fileNames[i] = cursor.getString(1);
                                    foundPaths.add(fileNames[i]);
                                }
                                thumb = thumbPath((int) cursor.getLong(0));

                                File u = new File(cursor.getString(5));
                                foundImages.add(new ImageAlbumList(cursor.getLong(0), cursor.getLong(2), cursor.getString(3), cursor.getString(4), cursor.getString(1), 0, thumb, cursor.getString(1)));
                            }

                        }


                    } catch (Exception e) {
                    }
                }
                return null;
            }

            protected void onProgressUpdate(ArrayList<ImageAlbum>... values) {
                super.onProgressUpdate(values);

            }

            // Runs on the UI thread: the found entries are appended to the lists the adapter
            // already holds, then the adapter is refreshed.
            protected void onPostExecute(Void result) {
                album_progress.setVisibility(View.GONE);
                extractedFilePath.addAll(foundPaths);
                imgAlbumList.addAll(foundImages);
                imgGridAdapter.setState(extractedFilePath);
                imgGridAdapter.notifyDataSetChanged();


                // The cursor is closed only after the adapter has been given the filled lists.
                if (imgGridAdapter != null && cursor != null) {
                    cursor.close();
                    cursor = null;
                    System.gc();

                }


                // The same scroll and selection handling as in showImageGridAdapter, bound here to
                // this folder's path list once loading is done.
                gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        if (scrollState == SCROLL_STATE_FLING) {
                            mIsGridScrolling = true;
                            imgGridAdapter.notifyDataSetChanged();
                        } else {
                            mIsGridScrolling = false;
                            imgGridAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    }
                });

                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        final CheckBox imgselectCheck = (CheckBox) view.findViewById(R.id.image_selection_check);


                        if (imgselectCheck.getVisibility() == View.VISIBLE) {
                            if (position < extractedFilePath.size()) {
                                imgselectCheck.setVisibility(View.INVISIBLE);
                                map.remove(extractedFilePath.get(position));
                                imgGridAdapter.setState(position,false);
                                ((JallaFenGalleryActivity) getActivity()).removeImage(0, extractedFilePath.get(position));
                            }
                        } else {
                            if (map.size() < no_of_images || no_of_images == -1) {
                                imgselectCheck.setVisibility(View.VISIBLE);
                                horizontalScrollView.setVisibility(View.VISIBLE);
                                map.put(extractedFilePath.get(position), map.size());
                                ((JallaFenGalleryActivity) getActivity()).addImage(extractedFilePath.get(position), false);
                            } else
                                Toast.makeText(context, "Selected images should not be greater then " + no_of_images, Toast.LENGTH_LONG).show();
                        }


                    }
                });


            }
        }.execute(path);

    }


    /**
     * Shared by the back and done views found in init.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.back) {
                onBackPressed();
            } else if (id == R.id.done) {
                // Confirms only when exactly no_of_images paths are held, or always in the -1
                // mode. The result has the activity's form: "data" holds the paths in pick order
                // and "idValue" a false for each, as none came from the camera.
                if (map.size() == no_of_images || no_of_images==-1) {
                    Intent intent = new Intent();
                    intent.putExtra("idValue", new boolean[map.size()]);
                    intent.putExtra("data", map.keySet().toArray(new String[map.size()]));
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();

                } else {
                    // Shown, for example, when the limit is 3 and two paths are held.
                    Toast.makeText(context, "Please select " + no_of_images + " images.", Toast.LENGTH_LONG).show();

                }
            } else if (id == R.id.camera) {
                pickImageFromCamera();
            }
        }
    };

    /**
     * In album mode a visible grid goes back to the album list. In folder mode, or from the album
     * list, it cancels and finishes the activity.
     */
    public void onBackPressed() {
        if (gridView.getVisibility() == View.VISIBLE && !isRecent) {
            gridView.setVisibility(View.GONE);
            albumListView.setVisibility(View.VISIBLE);
        } else {
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        }
    }

    /**
     * Reserves a unique file name in the temp folder, deletes the file so only the name remains,
     * and asks the camera to write there. If the file cannot be created, the camera is not
     * launched.
     */
    void pickImageFromCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


        File photoFile = null;
        try {
            photoFile = createTemporaryFile("picture", ".jpg");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        tempUri = Uri.fromFile(photoFile);
        photoFile.delete();

        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
        startActivityForResult(cameraIntent, TAKE_PHOTO_REQUEST_FRAG);

    }

    private File createTemporaryFile(String part, String ext) throws Exception {
        // The ".temp" folder sits directly under external storage; mkdir creates only that one
        // level.
        File tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp/");
        if (!tempDir.exists()) {
            tempDir.mkdir();
        }
        return File.createTempFile(part, ext, tempDir);
    }


    /**
     * Looks up the thumbnail file of one image by IMAGE_ID and returns the DATA column of the
     * first row, or null when there is none. It runs synchronously on the caller's thread.
     */
    public String thumbPath(int imageId) {

        CursorLoader cursorImageLoader = new CursorLoader(context, MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns,
                MediaStore.Images.Thumbnails.IMAGE_ID + "=" + imageId, null, null);
        Cursor cursor = cursorImageLoader.loadInBackground();

        String path = null;
        if (cursor.moveToFirst()) {
            path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
        }
        if (cursor != null)
            cursor.close();

        return path;

    }

    /**
     * The static list is replaced right away, even when the fragment is detached. The adapter
     * update is posted to the UI thread and only happens while an activity is attached.
     */
    @Override
    public void onLoaded(final ArrayList<ImageAlbum> imageAlbumArrayList) {
        imgAlbumList = imageAlbumArrayList;
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    albumListAdapter.setImgAlbumList(imageAlbumArrayList);
                    albumListAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    public void showAlbum() {


        // The album grid is refreshed only when a fling ends, not while it is in progress.
        albumListView.setOnScrollListener(new GridView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_FLING) {
                    mIsScrolling = true;
                } else {
                    mIsScrolling = false;
                    albumListAdapter.notifyDataSetChanged();
                }


            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }


        });


        albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isFirst = true;
                // Taps past the end of the album list are ignored.
                if (position < imgAlbumList.size()) {
                    showImageGridAdapter(imgAlbumList.get(position));
                    if (albumListView != null)
                        albumListView.setVisibility(View.GONE);
                }


            }
        });


    }

}
