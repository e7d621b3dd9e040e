package com.jallafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    @Before
    public void freshAlbumLoader() throws Exception {
        Field f = AlbumLoader.class.getDeclaredField("albumLoader");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Adds a picture as the host's media scanner would list it; returns its file path. */
    public static String addPicture(Context context, String name) throws Exception {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        v.put("relative_path", "Pictures/Trips/");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        Cursor c = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
        c.moveToFirst();
        File file = new File(c.getString(0));
        c.close();
        file.getParentFile().mkdirs();
        writePng(file);
        return file.getPath();
    }

    static void writePng(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Runs the main looper until the condition holds (background threads post their results). */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** Opens the picker the way the app's screens do, through CGGallery from a calling activity. */
    static JallaFenGalleryActivity open(CGGallery.CGGalleryPage page, int noOfImages) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CGGallery.init(caller).setTitle("Select Photo").enableCameraOption(true).enableWebSearch(true)
                .setDefaultPage(page).startForResult(10);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        if (noOfImages != -1)
            intent.putExtra("no_of_images", noOfImages);
        return Robolectric.buildActivity(JallaFenGalleryActivity.class, intent).setup().get();
    }

    static GalleryFragment openAlbum(JallaFenGalleryActivity picker) throws Exception {
        final GalleryFragment f = (GalleryFragment) picker.getFragment(0);
        await(() -> f.albumListAdapter.getCount() > 0);
        f.albumListView.performItemClick(null, 0, 0);
        return f;
    }

    static View tap(GalleryFragment f, int position) {
        View cell = f.imgGridAdapter.getView(position, null, f.gridView);
        return tap(f, cell, position);
    }

    static View tap(GalleryFragment f, View cell, int position) {
        f.gridView.performItemClick(cell, position, position);
        return cell;
    }

    static String[] data(Activity picker) {
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent().getStringArrayExtra("data");
    }

    static boolean fromCamera(Activity picker) {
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

    @Test
    public void webPictureIsDownloadedAndReturnedAsItsPath() throws Exception {
        File site = new File(RuntimeEnvironment.getApplication().getCacheDir(), "site");
        site.mkdirs();
        writePng(new File(site, "mountain_lake.png"));
        writePng(new File(site, "city.png"));
        StandInServer.start(site);
        try {
            searchAndDownload(site);
        } finally {
            StandInServer.stop();
        }
    }

    static void searchAndDownload(File site) throws Exception {
        JallaFenGalleryActivity picker = open(CGGallery.CGGalleryPage.WEB_SEARCH, -1);
        final SearchFragment s = (SearchFragment) picker.getFragment(1);
        s.searchText.setText("mountain lake");
        shadowOf(picker).setCurrentFocus(s.searchText);
        picker.findViewById(R.id.search_button).performClick();
        await(() -> s.imageInfoList.size() > 0 && s.recommended.getVisibility() == View.GONE);
        assertEquals(1, s.imageInfoList.size());
        find(s.recyclerView, FGImageView.class).performClick();
        s.download.performClick();
        await(() -> picker.isFinishing());
        File saved = new File(data(picker)[0]);
        assertTrue(saved.getPath().contains("/CutPastePhoto/.images/"));
        assertEquals(new File(site, "mountain_lake.png").length(), saved.length());
        assertFalse(fromCamera(picker));
    }

    @Test
    public void cameraShotIsReturnedAsItsUriMarkedCamera() throws Exception {
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(camera, capture);
        JallaFenGalleryActivity picker = open(CGGallery.CGGalleryPage.LOCAL, -1);
        picker.findViewById(R.id.camera).performClick();
        Intent shot = shadowOf(picker).getNextStartedActivityForResult().intent;
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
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
        View first = tap(f, 0);
        tap(f, 1);
        tap(f, 2);
        assertEquals(2, f.map.size());
        assertEquals("Selected images should not be greater then 2", ShadowToast.getTextOfLatestToast());
        String firstPath = f.map.keySet().iterator().next();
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
        recommended.getChildAt(0).performClick();
        assertEquals(chip + "|", s.mPref.getString(SearchFragment.JALLAFEN_SEARCHED_WORDS, ""));
        assertEquals(chip, ((TextView) s.flowLayoutRecent.getChildAt(0)).getText().toString());
    }

    @Test
    public void demoLauncherOpensThePicker() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(JallaFenGalleryActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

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
