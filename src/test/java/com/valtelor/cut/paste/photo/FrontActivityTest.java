/*
 * Robolectric tests of the home screen. Each starts from a freshly set-up FrontActivity with
 * camera and storage granted and the static image1 cleared, taps tiles or dialog buttons, and then
 * inspects the intents the shadow activity recorded. Picker and camera flows are finished by
 * feeding a result back with receiveResult, waiting until FrontActivity.image1 holds the decoded
 * bitmap, and then scanning the started intents for the expected editor. Other tests cover denied
 * permissions and the "Please Grant" dialog, the permission helper's single request, the
 * privacy-policy link and the routing from each tile to its screen.
 */
package com.valtelor.cut.paste.photo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.jallafen.JallaFenGalleryActivity;
import com.jallafen.PickerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FrontActivityTest {
    /**
     * Both permissions are granted or denied together, and the request checks expect exactly these
     * two entries.
     */
    static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    FrontActivity activity;
    ShadowActivity shadow;

    @Before
    public void openHome() {
        // image1 is static and outlives each activity, so it is cleared here; otherwise answer()
        // could see a bitmap left by an earlier test and pass too early.
        FrontActivity.image1 = null;
        // Granted before setupActivity so that the screen's start-up already finds both
        // permissions held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        activity = Robolectric.setupActivity(FrontActivity.class);
        shadow = shadowOf(activity);
    }

    /**
     * Writes a blank PNG of the given size, creating the parent folders first. The width is what
     * answer() later checks on the decoded image.
     */
    static File png(File file, int w, int h) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Answers the picker or camera the app started, and waits for the decoded picture's screen. */
    Intent answer(Intent request, Intent result, Class<?> opens, int width) throws Exception {
        // Delivers RESULT_OK to the same request the click started. The decoded bitmap is then
        // polled through PickerTest.await on the static image1 rather than read at once.
        shadow.receiveResult(request, Activity.RESULT_OK, result);
        PickerTest.await(() -> FrontActivity.image1 != null);
        // The width identifies which file was decoded: 30 for the gallery PNG, 24 for the camera
        // shot and 12 for the picker's own shot.
        assertEquals(width, FrontActivity.image1.getWidth());
        return started(opens);
    }

    /** The next started screen of this class, passing over ad screens and permission requests. */
    Intent started(Class<?> screen) {
        // Each call consumes intents from the queue, including those it passes over, so a later
        // call cannot see them; it returns null when the queue runs out.
        Intent i;
        do i = shadow.getNextStartedActivity();
        while (i != null && !new ComponentName(activity, screen).equals(i.getComponent()));
        return i;
    }

    static Intent picked(String path, boolean camera) {
        // Shapes the reply as the picker returns it: a one-element "data" path array and an
        // "idValue" flag array, where true marks a camera shot.
        return new Intent().putExtra("data", new String[]{path}).putExtra("idValue", new boolean[]{camera});
    }

    Intent tapPicker(int id) {
        activity.findViewById(id).performClick();
        // The click must start an activity for result, and its intent is returned so that answer()
        // can reply to that same request.
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(JallaFenGalleryActivity.class.getName(), picker.getComponent().getClassName());
        return picker;
    }

    @Test
    public void cutDialogGalleryPickOpensCutEditor() throws Exception {
        // A 30x20 PNG under Pictures on external storage; 30 is the width that answer() expects.
        File picture = png(new File(Environment.getExternalStorageDirectory(), "Pictures/cat.png"), 30, 20);
        activity.findViewById(R.id.imgcut).performClick();
        assertNotNull(answer(tapPicker(R.id.gallery1), picked(picture.getPath(), false), CutEditorActvity.class, 30));
    }

    @Test
    public void cutDialogCameraShotOpensCutEditor() throws Exception {
        // The host's media provider turns the file:// output (targetSdk < 30) into a content Uri.
        final String[] scanned = new String[1];
        // A provider registered under the MediaStore authority. Only call() does any work: it
        // records the path it receives and answers with the content Uri for image id 7 in
        // EXTRA_STREAM.
        ContentProvider host = new ContentProvider() {
            @Override
            public Bundle call(String method, String path, Bundle extras) {
                scanned[0] = path;
                Bundle out = new Bundle();
                out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7));
                return out;
            }
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // attachInfo binds the provider to the activity's context and the MediaStore authority
        // before it is registered with the shadow resolver.
        host.attachInfo(activity, info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, host);
        activity.findViewById(R.id.imgcut).performClick();
        activity.findViewById(R.id.camera1).performClick();
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The path that call() recorded becomes the file the camera "wrote". It is filled after
        // the capture intent is started and before the result is delivered, and its 24 px width is
        // checked in answer().
        png(new File(scanned[0]), 24, 16);
        // The result data is null, as with a capture that writes to its output, so the 24 px width
        // proves the recorded file was the one decoded.
        assertNotNull(answer(camera, null, CutEditorActvity.class, 24));
    }

    @Test
    public void deniedPermissionsKeepTilesShutAndShowPleaseGrantDialog() {
        // Denied after the @Before grant, and a new activity is set up so that its start-up sees
        // the denial.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        activity = Robolectric.setupActivity(FrontActivity.class);
        shadow = shadowOf(activity);
        activity.findViewById(R.id.imgpaste).performClick();
        // With both permissions denied, the paste tile must not open PasteActivity.
        assertNull(started(PasteActivity.class));
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertEquals(FrontActivity.MULTIPLE_PERMISSION_REQUEST, asked.requestCode);
        assertEquals(2, asked.requestedPermissions.length);
        // The rationale is flagged for CAMERA before the double denial is reported. The test then
        // expects a showing dialog whose message starts with "Please Grant".
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Please Grant"));
    }

    @Test
    public void permissionHelperAsksCameraAndStorageInOneRequest() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        // Runs on the activity set up with grants after the grants are withdrawn. checkPermission
        // must return false and issue one request that asks for both permissions.
        assertFalse(activity.permission.checkPermission());
        assertEquals(2, shadow.getLastRequestedPermission().requestedPermissions.length);
    }

    @Test
    public void privacyPolicyLinksToItsPage() {
        // The policy text must be a Spanned, and the URL of its first URLSpan must equal the
        // privacy_policy string.
        Spanned text = (Spanned) ((TextView) activity.findViewById(R.id.privacy_policy)).getText();
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals(activity.getString(R.string.privacy_policy), links[0].getURL());
    }

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        // Before any cut photo exists, the mirror tile opens nothing and shows a toast starting
        // with "Please crop photos".
        activity.findViewById(R.id.imgmirror).performClick();
        assertNull(started(Disp_CutPhotosActivity.class));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please crop photos"));
        // A 4x4 PNG in <app_name>/CutPhotos is enough for the mirror tile to open its list on the
        // next tap.
        png(new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name) + "/CutPhotos/1.png"), 4, 4);
        Object[][] tiles = {{R.id.imgpaste, PasteActivity.class}, {R.id.imgbackgroung, BackgroundPhotoActivity.class},
                {R.id.imgeditphoto, EraserEditorActivity.class}, {R.id.history, HistoryScreen.class},
                {R.id.imgmirror, Disp_CutPhotosActivity.class}};
        // Each tile is clicked and started() searches the queue for that tile's screen, skipping
        // ad screens and other intents.
        for (Object[] tile : tiles) {
            activity.findViewById((Integer) tile[0]).performClick();
            Intent started = started((Class<?>) tile[1]);
            assertNotNull(started);
            // The mirror list must be opened with Activity_action 4, the same value MirrorTest
            // relies on.
            if (tile[1] == Disp_CutPhotosActivity.class)
                assertEquals(4, started.getIntExtra("Activity_action", -1));
        }
        // Smart blend goes through the picker; here the picker's own camera shot (a file:// Uri).
        String shot = Uri.fromFile(png(new File(Environment.getExternalStorageDirectory(), ".temp/shot.jpg"), 12, 9)).toString();
        assertNotNull(answer(tapPicker(R.id.imgsmartblend), picked(shot, true), Smart_Blend_Activity.class, 12));
    }
}
