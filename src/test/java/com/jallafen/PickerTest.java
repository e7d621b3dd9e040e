/*
 * Drives the image picker end to end under Robolectric. Pictures are inserted into the emulated
 * media store and backed by small PNG files, and the picker is opened through CGGallery's builder
 * from a throwaway caller activity. Taps on album, grid, search, download and camera views are
 * then simulated. Each result is read from the finishing picker's result intent: the "data" string
 * array of paths or URIs and the "idValue" camera flag. Work posted back from background threads
 * is awaited by polling while idling the main looper. Web search tests serve PNGs from a
 * StandInServer that is stopped after every test.
 */
package com.jallafen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    /**
     * Runs before every test so that state held by AlbumLoader from an earlier test cannot leak
     * into this one's album list.
     */
    @Before
    public void freshAlbumLoader() throws Exception {
        // The field is static, because set receives a null target, so reflection is the only way
        // to clear it between tests.
        Field f = AlbumLoader.class.getDeclaredField("albumLoader");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Runs even for tests that never started the server.
     */
    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** Adds a picture as the host's media scanner would list it; returns its file path. */
    public static String addPicture(Context context, String name) throws Exception {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        v.put("relative_path", "Pictures/Trips/");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        // The provider assigns the row an on-disk path in the _data column, and that path is read
        // back here. The row only names the file; its content is written by writePng below.
        Cursor c = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
        c.moveToFirst();
        File file = new File(c.getString(0));
        c.close();
        // The assigned directory under Pictures/Trips/ may not exist yet, so it is created before
        // the PNG is written.
        file.getParentFile().mkdirs();
        writePng(file);
        return file.getPath();
    }

    /** Adds a picture the host lists with no bucket name, as the newest one; returns its file path. */
    public static String addPictureWithoutBucket(Context context, String name) throws Exception {
        String path = addPicture(context, name);
        ContentValues noBucket = new ContentValues();
        noBucket.putNull(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        noBucket.put(MediaStore.Images.Media.DATE_ADDED, Integer.MAX_VALUE);
        // The row's _id is found by its exact _data path so that the update touches this picture
        // alone, not every image row.
        Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "_data=?", new String[]{path}, null);
        c.moveToFirst();
        context.getContentResolver().update(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                c.getLong(0)), noBucket, null, null);
        c.close();
        return path;
    }

    static void writePng(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 6 by 4 ARGB bitmap saved as PNG gives a real, decodable file. The download test
            // compares byte lengths against a file made the same way.
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Runs the main looper until the condition holds (background threads post their results). */
    public static void await(Callable<Boolean> done) throws Exception {
        // Polls at most 200 times with 50 ms sleeps, so about 10 seconds in all. Each round idles
        // the main looper so that results posted by background threads are delivered. The final
        // assert fails the test if the condition still does not hold.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** Opens the picker the way the app's screens do, through CGGallery from a calling activity. */
    static JallaFenGalleryActivity open(CGGallery.CGGalleryPage page, int noOfImages) {
        // setup() carries the activity through create, start and resume, so the fragments exist
        // when this returns.
        return start(page, noOfImages).setup().get();
    }

    static ActivityController<JallaFenGalleryActivity> start(CGGallery.CGGalleryPage page, int noOfImages) {
        // A plain Activity serves as the caller. startForResult only records the intent on its
        // shadow, which is then replayed into the picker.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CGGallery.init(caller).setTitle("Select Photo").enableCameraOption(true).enableWebSearch(true)
                .setDefaultPage(page).startForResult(10);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        // Passing -1 leaves the no_of_images extra unset; any other value sets the selection limit
        // the picker reads.
        if (noOfImages != -1)
            intent.putExtra("no_of_images", noOfImages);
        return Robolectric.buildActivity(JallaFenGalleryActivity.class, intent);
    }

    static GalleryFragment openAlbum(JallaFenGalleryActivity picker) throws Exception {
        // Fragment 0 is the album page. Albums load in the background, so the test waits for at
        // least one before clicking the first to open it.
        final GalleryFragment f = (GalleryFragment) picker.getFragment(0);
        await(() -> f.albumListAdapter.getCount() > 0);
        f.albumListView.performItemClick(null, 0, 0);
        return f;
    }

    static View tap(GalleryFragment f, int position) {
        // getView with a null convertView builds a fresh cell that is not attached to the grid.
        // Callers keep it to tap the same cell again, as the deselect test does.
        View cell = f.imgGridAdapter.getView(position, null, f.gridView);
        return tap(f, cell, position);
    }

    static View tap(GalleryFragment f, View cell, int position) {
        f.gridView.performItemClick(cell, position, position);
        return cell;
    }

    static String[] data(Activity picker) {
        // Returns the paths only after checking that the picker ended with RESULT_OK, so a
        // cancelled or unfinished pick fails here.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent().getStringArrayExtra("data");
    }

    static boolean fromCamera(Activity picker) {
        // Element 0 of the idValue flags tells whether the returned entry came from the camera.
        return shadowOf(picker).getResultIntent().getBooleanArrayExtra("idValue")[0];
    }

    @Test
    public void albumPictureIsReturnedAsItsPath() throws Exception {
        String path = addPicture(RuntimeEnvironment.getApplication(), "beach.png");
        JallaFenGalleryActivity picker = open(CGGallery.CGGalleryPage.LOCAL, -1);
        tap(openAlbum(picker), 0);
        assertEquals(path, data(picker)[0]);
        assertFalse(fromCamera(picker));
    }

    /** The stand-in image-search site, serving two pictures; the server stops after each test. */
    static File site() throws Exception {
        // Both PNGs are written the same way and differ only in name. A search for "mountain lake"
        // therefore finds exactly one of them, as the download test asserts.
        File site = new File(RuntimeEnvironment.getApplication().getCacheDir(), "site");
        site.mkdirs();
        writePng(new File(site, "mountain_lake.png"));
        writePng(new File(site, "city.png"));
        StandInServer.start(site);
        return site;
    }

    /** Types "mountain lake" in the search box and taps search; returns once the grid shows the hit. */
    static SearchFragment search(JallaFenGalleryActivity picker) throws Exception {
        final SearchFragment s = (SearchFragment) picker.getFragment(1);
        s.searchText.setText("mountain lake");
        // Gives the activity a focused view, as when the user has typed into the box;
        // chipTapWithNoFocusedViewStartsTheSearch covers the case without one.
        shadowOf(picker).setCurrentFocus(s.searchText);
        picker.findViewById(R.id.search_button).performClick();
        // Results arrive from a background task. The hidden recommended panel shows the search
        // results have replaced the suggestions.
        await(() -> s.imageInfoList.size() > 0 && s.recommended.getVisibility() == View.GONE);
        return s;
    }

    @Test
    public void webPictureIsDownloadedAndReturnedAsItsPath() throws Exception {
        File site = site();
        JallaFenGalleryActivity picker = open(CGGallery.CGGalleryPage.WEB_SEARCH, -1);
        SearchFragment s = search(picker);
        assertEquals(1, s.imageInfoList.size());
        // The first FGImageView in the result list opens the hit in full view, where the download
        // button becomes usable.
        find(s.recyclerView, FGImageView.class).performClick();
        s.download.performClick();
        // The download runs asynchronously and, with no selection limit, ends the pick.
        await(() -> picker.isFinishing());
        File saved = new File(data(picker)[0]);
        assertTrue(saved.getPath().contains("/CutPastePhoto/.images/"));
        // Equal byte lengths show the whole served file was copied, not a partial or empty one.
        assertEquals(new File(site, "mountain_lake.png").length(), saved.length());
        assertFalse(fromCamera(picker));
    }

    static void installCamera() throws Exception {
        // Registers a camera activity answering ACTION_IMAGE_CAPTURE in the DEFAULT category, so
        // that the picker's camera button finds an app to start.
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(camera, capture);
    }

    @Test
    public void cameraShotIsReturnedAsItsUriMarkedCamera() throws Exception {
        installCamera();
        JallaFenGalleryActivity picker = open(CGGallery.CGGalleryPage.LOCAL, -1);
        picker.findViewById(R.id.camera).performClick();
        Intent shot = shadowOf(picker).getNextStartedActivityForResult().intent;
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test plays the camera's part by writing the picture to the EXTRA_OUTPUT location. It
        // then delivers RESULT_OK with null data, so the picker must take the result from the
        // output URI it chose, not from the returned intent.
        writePng(new File(output.getPath()));
        shadowOf(picker).receiveResult(shot, Activity.RESULT_OK, null);
        assertEquals(output.toString(), data(picker)[0]);
        assertTrue(fromCamera(picker));
    }

    @Test
    public void multiPickStopsAtTheLimitAndDeselectLeavesTheMap() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        addPicture(app, "a.png");
        addPicture(app, "b.png");
        addPicture(app, "c.png");
        JallaFenGalleryActivity picker = open(CGGallery.CGGalleryPage.LOCAL, 2);
        GalleryFragment f = openAlbum(picker);
        // The first cell view is kept so the same cell can be tapped again later to deselect it.
        View first = tap(f, 0);
        tap(f, 1);
        // With a limit of 2, the third tap is refused with a toast and the map of selected paths
        // stays at two entries.
        tap(f, 2);
        assertEquals(2, f.map.size());
        assertEquals("Selected images should not be greater then 2", ShadowToast.getTextOfLatestToast());
        String firstPath = f.map.keySet().iterator().next();
        // A second tap on the first cell deselects it. Its path leaves the map, and the counter
        // text asks for one more image (limit 2 minus 1 selected).
        tap(f, first, 0);
        assertFalse(f.map.containsKey(firstPath));
        assertEquals(1, f.map.size());
        assertEquals("Please select 1 more Image", picker.showcount.getText().toString());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void historySavesTheSearchedTermNotTheBoxText() throws Exception {
        JallaFenGalleryActivity picker = open(CGGallery.CGGalleryPage.WEB_SEARCH, -1);
        SearchFragment s = (SearchFragment) picker.getFragment(1);
        s.searchText.setText("typed");
        shadowOf(picker).setCurrentFocus(s.searchText);
        FlowLayout recommended = picker.findViewById(R.id.flowlayout);
        String chip = ((TextView) recommended.getChildAt(0)).getText().toString();
        // Tapping a suggestion chip searches for the chip's text even though "typed" is in the
        // box.
        recommended.getChildAt(0).performClick();
        // The history preference stores each searched term followed by "|", so a first search for
        // the chip text stores exactly that text plus one separator.
        assertEquals(chip + "|", s.mPref.getString(SearchFragment.JALLAFEN_SEARCHED_WORDS, ""));
        assertEquals(chip, ((TextView) s.flowLayoutRecent.getChildAt(0)).getText().toString());
    }

    @Test
    public void cameraShotIsReturnedAfterTheProcessWasKilled() throws Exception {
        installCamera();
        ActivityController<JallaFenGalleryActivity> first = start(CGGallery.CGGalleryPage.LOCAL, -1).setup();
        first.get().findViewById(R.id.camera).performClick();
        Intent shot = shadowOf(first.get()).getNextStartedActivityForResult().intent;
        Bundle state = new Bundle();
        // Saves instance state and destroys the activity, which is where a killed process would
        // leave the camera capture pending.
        first.pause().stop().saveInstanceState(state).destroy();
        JallaFenGalleryActivity.tempUri = null; // the new process starts with the class fresh
        // The new activity is recreated from the saved bundle only. The camera result must still
        // resolve to the same output URI, which only the restored state can now supply.
        JallaFenGalleryActivity picker = Robolectric.buildActivity(JallaFenGalleryActivity.class,
                first.get().getIntent()).setup(state).get();
        shadowOf(picker).receiveResult(shot, Activity.RESULT_OK, null);
        assertEquals(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString(), data(picker)[0]);
    }

    @Test
    public void pictureWithoutABucketNameGetsAnAlbumToo() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        addPicture(app, "beach.png");
        // The bucketless picture must still appear under some album, so two albums are expected:
        // the Trips one and one for it.
        addPictureWithoutBucket(app, "loose.png");
        final GalleryFragment f = (GalleryFragment) open(CGGallery.CGGalleryPage.LOCAL, -1).getFragment(0);
        await(() -> f.albumListAdapter.getCount() == 2);
    }

    @Test
    public void albumDoneReturnsThePickedPaths() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        addPicture(app, "a.png");
        addPicture(app, "b.png");
        JallaFenGalleryActivity picker = open(CGGallery.CGGalleryPage.LOCAL, 2);
        GalleryFragment f = openAlbum(picker);
        tap(f, 0);
        tap(f, 1);
        // The keys are copied before done is tapped, because done finishes the picker. The
        // returned array must match the map's key order.
        String[] picked = f.map.keySet().toArray(new String[0]);
        f.done.performClick();
        assertArrayEquals(picked, data(picker));
        assertFalse(fromCamera(picker));
    }

    @Test
    public void folderPicturesShowInTheGrid() throws Exception {
        String path = addPicture(RuntimeEnvironment.getApplication(), "beach.png");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // setPath points the picker at the picture's folder, so the grid fills directly without an
        // album being chosen.
        CGGallery.init(caller).setTitle("Select Photo").setPath(new File(path).getParent()).startForResult(10);
        JallaFenGalleryActivity picker = Robolectric.buildActivity(JallaFenGalleryActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        final GalleryFragment f = (GalleryFragment) picker.getFragment(0);
        await(() -> f.imgGridAdapter.getCount() == 1);
        assertEquals(1, f.gridView.getCount());
    }

    @Test
    public void chipTapWithNoFocusedViewStartsTheSearch() {
        JallaFenGalleryActivity picker = open(CGGallery.CGGalleryPage.WEB_SEARCH, -1);
        SearchFragment s = (SearchFragment) picker.getFragment(1);
        ((FlowLayout) picker.findViewById(R.id.flowlayout)).getChildAt(0).performClick();
        // A visible progress bar shows that the chip tap started a search even without a focused
        // view.
        assertEquals(View.VISIBLE, s.progressBar.getVisibility());
    }

    @Test
    public void newSearchDropsTheOldCellsAndFillsTheGridOnTheMainThread() throws Exception {
        site();
        JallaFenGalleryActivity picker = open(CGGallery.CGGalleryPage.WEB_SEARCH, -1);
        SearchFragment s = search(picker);
        // A task that blocks on the latch occupies AsyncTask's serial executor, so the search
        // queued by the next click cannot run yet.
        CountDownLatch hold = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
            }
        });
        try {
            picker.findViewById(R.id.search_button).performClick();
            // The old result cells are already gone while the new search is still stuck in the
            // queue, so the click drops them on the main thread.
            assertEquals(null, find(s.recyclerView, FGImageView.class));
        } finally {
            // Released in finally so the executor is not left blocked for later tests if the
            // assertion fails.
            hold.countDown();
        }
        FutureTask<Void> searched = new FutureTask<>(() -> null);
        // A no-op task queued behind the search completes only after the search's background step
        // has run. get() therefore waits for that step.
        AsyncTask.SERIAL_EXECUTOR.execute(searched);
        searched.get();
        // The background step has finished, yet the list is still empty: results are added only
        // when the main looper runs, which await then does.
        assertEquals(0, s.imageInfoList.size());
        await(() -> s.imageInfoList.size() == 1);
    }

    @Test
    public void failedDownloadIsNotReturned() throws Exception {
        File site = site();
        JallaFenGalleryActivity picker = open(CGGallery.CGGalleryPage.WEB_SEARCH, -1);
        SearchFragment s = search(picker);
        // The file is removed after the search, so the server can no longer serve the picture the
        // download asks for.
        new File(site, "mountain_lake.png").delete();
        find(s.recyclerView, FGImageView.class).performClick();
        s.download.performClick();
        await(() -> s.downloadFileFromURL.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals("Failed", s.download_text.getText().toString());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void downloadedPictureIsKeptAfterBack() throws Exception {
        site();
        // A limit of 2 is used here. The single-pick download test, by contrast, finishes the
        // picker once the download ends.
        JallaFenGalleryActivity picker = open(CGGallery.CGGalleryPage.WEB_SEARCH, 2);
        SearchFragment s = search(picker);
        find(s.recyclerView, FGImageView.class).performClick();
        s.download.performClick();
        await(() -> s.downloadFileFromURL.getStatus() == AsyncTask.Status.FINISHED);
        picker.onBackPressed(); // reopens the suggestions
        picker.onBackPressed(); // leaves the full view
        // The downloaded file under localPath plus filename must survive both back presses.
        assertTrue(new File(s.localPath + s.filename).exists());
    }

    @Test
    public void demoLauncherOpensThePicker() {
        // MainActivity starts the picker as soon as it is set up, so the started-activity queue
        // holds the picker's intent.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(JallaFenGalleryActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Depth-first search that returns v itself if it matches the type, otherwise the first match
     * among its children in child order, or null if none matches.
     */
    static View find(View v, Class<?> type) {
        if (type.isInstance(v))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), type);
                if (hit != null)
                    return hit;
            }
        return null;
    }
}
