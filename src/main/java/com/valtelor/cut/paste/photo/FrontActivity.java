/*
 * Serves as the app's home screen, with tiles that either start an editor screen directly or run a
 * pick-then-decode flow. The decode flow starts from a gallery or camera pick. onActivityResult
 * records the source in the static select, setCamPic decodes the image off the main thread into
 * samplebitmap and the static image1, and onPostExecute uses select and the static action to
 * choose the editor to start. Tile taps and the picker dialog check CAMERA and
 * WRITE_EXTERNAL_STORAGE first. After an ad is shown, AdWrapper.oneTimeInterstitial keeps these
 * tiles from showing more ads while it stays set. OpenCV's native library loads with the class and
 * is initialised again on each resume.
 */
package com.valtelor.cut.paste.photo;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jallafen.CGGallery;
import com.flask.colorpicker.CircleColorDrawable;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.wrapper.AdWrapper;
import com.wrapper.FrontActivityParent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;

public class FrontActivity extends FrontActivityParent {
    /**
     * Values stored in the static action field. ACTION_CUT and ACTION_SBLEND select the editor in
     * onPostExecute, and ACTION_MIRROR is passed as an extra. These codes are separate from the
     * request codes, so ACTION_SBLEND and CUT_PASTE_CAMERA can share the value 2.
     */
    static final int ACTION_CUT = 1, ACTION_SBLEND = 2, ACTION_BLEND = 3, ACTION_MIRROR = 4;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int MULTIPLE_PERMISSION_REQUEST = 43;
    public static String NO_OF_IMAGES = "no_of_images";
    /**
     * Holds the file Uri the camera app is told to write to, set in pickImgFromCamera and read in
     * onActivityResult. Because it is static, it outlives this activity instance for as long as
     * the process lives.
     */
    static Uri mImageUri;
    File file;
    String path;
    /**
     * The decoded bitmap is published here before an editor activity is started.
     */
    public static Bitmap image1;
    LinearLayout btncamera, btngallery, actionbackground, actiomirror, actioncol,
            actionpaste, actionsmartblend, actionbackgrounderaser, actiomoreapp;
    /**
     * Screen size in pixels, used as the decode target and to size the loading dialog.
     */
    int width, height;
    /**
     * Chosen by the tile or picker button that started a pick; -1 means none. It is read only for
     * gallery results.
     */
    static int action = -1;
    /**
     * Records which request code last returned OK, so onPostExecute knows whether the image came
     * from the gallery or the camera.
     */
    static int select = -1;
    final int CUT_PASTE_SELECT = 100, CUT_PASTE_CAMERA = 2;
    /**
     * True when the activity was opened with the ADDPHOTO extra. In that case onBackPressed closes
     * the picker dialog before leaving the screen.
     */
    boolean isintent = false;
    /**
     * Most recent decode result. The previous bitmap is recycled before this field is replaced.
     */
    Bitmap samplebitmap;
    private SharedPreferences permissionStatus;
    Permission permission;
    /**
     * Checked by both requestMultiplePermissions and arePermissionsEnabled, so adding an entry
     * here brings it into both flows.
     */
    String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    boolean isPermission = false;

    static {
        // Runs once, when the class is initialised and before any instance exists, so the native
        // OpenCV code is loaded before onResume initialises it.
        System.loadLibrary("opencv_java3");
    }

    /**
     * Rotates the whole bitmap about its origin with filtering, and createBitmap sizes the result
     * to the rotated bounds. For example, a 400x300 source rotated by 90 returns a 300x400 bitmap.
     * The source bitmap is left unchanged.
     */
    public static Bitmap rotateImage(Bitmap src, float degree) {

        // create new matrix object
        Matrix matrix = new Matrix();
        // setup rotation degree
        matrix.postRotate(degree);
        // return new bitmap rotated using matrix
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }


    /**
     * Created by dialogrun. onBackPressed reads it only when isintent is true, and isintent is set
     * just before dialogrun runs, so it is non-null there.
     */
    DialogPlus dia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_front);
        super.onCreate(savedInstanceState);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        permission = new Permission(this);
        permissionStatus = getSharedPreferences("permissionStatus", MODE_PRIVATE);
        // Display.getWidth and getHeight return pixel sizes. These later bound the decoded image.
        width = getWindowManager().getDefaultDisplay().getWidth();
        height = getWindowManager().getDefaultDisplay().getHeight();

        // A caller that sets ADDPHOTO to "BackgroundActivity" gets the photo-source dialog at
        // once, before the rest of the screen is set up.
        Intent intent = getIntent();
        if (intent != null) {
            String addPhoto = intent.getStringExtra("ADDPHOTO");
            if (addPhoto != null) {
                if (addPhoto.equals("BackgroundActivity")) {
                    isintent = true;
                    dialogrun();
                }
            }
        }
        TextView textView = findViewById(R.id.privacy_policy);
        textView.setClickable(true);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // The link target comes from a string resource. LinkMovementMethod is what makes the
        // anchor open when tapped.
        String text = "<a href='" + getString(R.string.privacy_policy) + "' style='color:red'><font color='white'>Privacy Policy</font> </a>";
        textView.setText(Html.fromHtml(text));
        // Each offset is 0 to 999 ms. A tile fades in over 500 ms after its delay, so an offset of
        // 730 shows the tile from 730 ms to 1230 ms, and the tiles appear in a random staggered
        // order.
        Random rndm = new Random();
        int startOffset1 = rndm.nextInt(1000);
        int startOffset2 = rndm.nextInt(1000);
        int startOffset3 = rndm.nextInt(1000);
        int startOffset4 = rndm.nextInt(1000);
        int startOffset5 = rndm.nextInt(1000);
        int startOffset6 = rndm.nextInt(1000);
        int startOffset7 = rndm.nextInt(1000);

        actionbackground = findViewById(R.id.imgbackgroung);
        actionbackground.setOnClickListener(clicklistener);

        actionpaste = findViewById(R.id.imgpaste);
        actionpaste.setOnClickListener(clicklistener);

        findViewById(R.id.history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FrontActivity.this, HistoryScreen.class));
            }
        });

        actionsmartblend = findViewById(R.id.imgsmartblend);
        actionsmartblend.setOnClickListener(clicklistener);

        actionbackgrounderaser = findViewById(R.id.imgeditphoto);
        actionbackgrounderaser.setOnClickListener(clicklistener);

        actiomirror = findViewById(R.id.imgmirror);
        actiomirror.setOnClickListener(clicklistener);


        // The cut tile skips the permission check that clicklistener applies. It goes straight to
        // the dialog, whose buttons do their own checks.
        LinearLayout actioncut = findViewById(R.id.imgcut);
        actioncut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogrun();
            }
        });

        AlphaAnimation alphaAnimation1 = new AlphaAnimation(0, 1);
        alphaAnimation1.setDuration(500);
        alphaAnimation1.setStartOffset(startOffset1);

        AlphaAnimation alphaAnimation2 = new AlphaAnimation(0, 1);
        alphaAnimation2.setDuration(500);
        alphaAnimation2.setStartOffset(startOffset4);

        AlphaAnimation alphaAnimation3 = new AlphaAnimation(0, 1);
        alphaAnimation3.setDuration(500);
        alphaAnimation3.setStartOffset(startOffset3);

        AlphaAnimation alphaAnimation4 = new AlphaAnimation(0, 1);
        alphaAnimation4.setDuration(500);
        alphaAnimation4.setStartOffset(startOffset6);


        AlphaAnimation alphaAnimation5 = new AlphaAnimation(0, 1);
        alphaAnimation5.setDuration(500);
        alphaAnimation5.setStartOffset(startOffset5);

        AlphaAnimation alphaAnimation6 = new AlphaAnimation(0, 1);
        alphaAnimation6.setDuration(500);
        alphaAnimation6.setStartOffset(startOffset2);

        AlphaAnimation alphaAnimation7 = new AlphaAnimation(0, 1);
        alphaAnimation7.setDuration(500);
        alphaAnimation7.setStartOffset(startOffset7);


        actiomirror.setVisibility(View.VISIBLE);
        actiomirror.setAnimation(alphaAnimation5);
        actionsmartblend.setVisibility(View.VISIBLE);
        actionsmartblend.setAnimation(alphaAnimation4);
        actionbackground.setVisibility(View.VISIBLE);
        actionbackground.setAnimation(alphaAnimation3);
        actioncut.setVisibility(View.VISIBLE);
        actioncut.setAnimation(alphaAnimation1);
        actionbackgrounderaser.setVisibility(View.VISIBLE);
        actionbackgrounderaser.setAnimation(alphaAnimation2);

        // Asks at startup for whichever listed permissions are still missing.
        requestMultiplePermissions();
    }

    /**
     * Opens the external gallery on its web-search page, with camera and web search enabled. The
     * result arrives in onActivityResult under CUT_PASTE_SELECT, carrying the "data" and "idValue"
     * arrays read there.
     */
    void callGalleryPicker() {
        CGGallery.init(this)
                .setTitle("Select Background Photo")
                .enableCameraOption(true)
                .enableWebSearch(true)
                .setDefaultPage(CGGallery.CGGalleryPage.WEB_SEARCH)
                .startForResult(CUT_PASTE_SELECT);

    }

    /**
     * Builds a fresh dialog on each call and stores it in dia. Two views are wired to galleryClick
     * and two to cameraClick, so either view of a pair starts the same flow.
     */
    public void dialogrun() {
        ViewHolder holder = new ViewHolder(R.layout.dialogfrontlayout);
        dia = DialogPlus.newDialog(FrontActivity.this)
                .setContentHolder(holder)
                .setCancelable(true)
                .create();
        holder.getInflatedView().findViewById(R.id.gallery1).setOnClickListener(galleryClick);
        holder.getInflatedView().findViewById(R.id.image2).setOnClickListener(galleryClick);
        holder.getInflatedView().findViewById(R.id.camera1).setOnClickListener(cameraClick);
        holder.getInflatedView().findViewById(R.id.image1).setOnClickListener(cameraClick);
        ImageView imageView = holder.getInflatedView().findViewById(R.id.stickerIV);
        imageView.setImageResource(R.drawable.cut2_draw);
        // View.setBackground exists only from API 16, so older devices keep the icon without the
        // coloured circle.
        if (Build.VERSION.SDK_INT >= 16) {
            CircleColorDrawable circleColorDrawable = new CircleColorDrawable();
            circleColorDrawable.setColor(Color.parseColor("#FFCE9F63"));
            imageView.setBackground(circleColorDrawable);
        }
        TextView textView = holder.getInflatedView().findViewById(R.id.titleText);
        textView.setText("Select Photo to Cut Sticker");
        dia.show();
    }

    /**
     * Does not set action, because camera results always go to the cut editor. If the permission
     * is missing, only the request is made and the user must tap again. The dialog is dismissed on
     * every path.
     */
    View.OnClickListener cameraClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    pickImgFromCamera();
                } else {
                    requestMultiplePermissions();
                }
            } else
                pickImgFromCamera();
            dia.dismiss();
        }
    };

    View.OnClickListener galleryClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Set before the picker opens so that onPostExecute sends the gallery result to the
            // cut editor.
            action = ACTION_CUT;
            if (Build.VERSION.SDK_INT >= 23) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    callGalleryPicker();
                } else {
                    requestMultiplePermissions();
                }
            } else
                callGalleryPicker();
            dia.dismiss();
        }
    };

    /**
     * All tile taps pass through here. On API levels above 23, a missing permission only triggers
     * the request and no tile action runs.
     */
    View.OnClickListener clicklistener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if ((Build.VERSION.SDK_INT > 23) && !arePermissionsEnabled()) {
                requestMultiplePermissions();
            } else {
                Intent intent;
                switch (v.getId()) {
                    case R.id.imgbackgroung:
                        intent = new Intent(FrontActivity.this, BackgroundPhotoActivity.class);
                        startActivity(intent);
                        // Shown only while the flag is unset. The Facebook ad is tried first, then
                        // AdMob. The network that showed an ad is reloaded and the flag is set,
                        // which stops any further ads from these tiles.
                        if (!AdWrapper.oneTimeInterstitial)
                            if (AdWrapper.fbInterstitialAd != null && AdWrapper.fbInterstitialAd.isAdLoaded()) {
                                AdWrapper.fbInterstitialAd.show();
                                loadFBInterstitialAd();
                                AdWrapper.oneTimeInterstitial = true;
                            } else if (AdWrapper.interstitial != null && AdWrapper.interstitial.isLoaded()) {
                                AdWrapper.interstitial.show();
                                loadAdmobInterstitial();
                                AdWrapper.oneTimeInterstitial = true;
                            }
                        break;

                    case R.id.imgpaste:
                        intent = new Intent(FrontActivity.this, PasteActivity.class);
                        startActivity(intent);
                        if (!AdWrapper.oneTimeInterstitial)
                            if (AdWrapper.fbInterstitialAd != null && AdWrapper.fbInterstitialAd.isAdLoaded()) {
                                AdWrapper.fbInterstitialAd.show();
                                loadFBInterstitialAd();
                                AdWrapper.oneTimeInterstitial = true;
                            } else if (AdWrapper.interstitial != null && AdWrapper.interstitial.isLoaded()) {
                                AdWrapper.interstitial.show();
                                loadAdmobInterstitial();
                                AdWrapper.oneTimeInterstitial = true;
                            }
                        break;

                    case R.id.imgsmartblend:
                        // The picker result will be routed to Smart_Blend_Activity. Any ad shown
                        // next appears over the picker.
                        action = ACTION_SBLEND;
                        callGalleryPicker();
                        if (!AdWrapper.oneTimeInterstitial)
                            if (AdWrapper.fbInterstitialAd != null && AdWrapper.fbInterstitialAd.isAdLoaded()) {
                                AdWrapper.fbInterstitialAd.show();
                                loadFBInterstitialAd();
                                AdWrapper.oneTimeInterstitial = true;
                            } else if (AdWrapper.interstitial != null && AdWrapper.interstitial.isLoaded()) {
                                AdWrapper.interstitial.show();
                                loadAdmobInterstitial();
                                AdWrapper.oneTimeInterstitial = true;
                            }
                        break;

                    case R.id.imgeditphoto:
                        intent = new Intent(FrontActivity.this, EraserEditorActivity.class);
                        startActivity(intent);
                        if (!AdWrapper.oneTimeInterstitial)
                            if (AdWrapper.fbInterstitialAd != null && AdWrapper.fbInterstitialAd.isAdLoaded()) {
                                AdWrapper.fbInterstitialAd.show();
                                loadFBInterstitialAd();
                                AdWrapper.oneTimeInterstitial = true;
                            } else if (AdWrapper.interstitial != null && AdWrapper.interstitial.isLoaded()) {
                                AdWrapper.interstitial.show();
                                loadAdmobInterstitial();
                                AdWrapper.oneTimeInterstitial = true;
                            }
                        break;

                    case R.id.imgmirror:

                        action = ACTION_MIRROR;
                        // Two app folders under external storage are checked for earlier cut
                        // results. File.length returns 0 for a path that doesn't exist, so if
                        // neither folder was ever created the user gets the toast instead of the
                        // list.
                        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/CutPhotos/";
                        file = new File(path);
                        String thumbnailPathRedo = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                                + getResources().getString(R.string.app_name) + "/.thumbnails/";
                        File thumbnailFileRedo = new File(thumbnailPathRedo);
                        if (file.length() == 0 && thumbnailFileRedo.length() == 0) {
                            Toast.makeText(FrontActivity.this, "Please crop photos to use this application ", Toast.LENGTH_LONG).show();
                        } else {
                            intent = new Intent(FrontActivity.this, Disp_CutPhotosActivity.class);
                            // The mirror screen receives its mode through this extra rather than
                            // through the static action field.
                            intent.putExtra("Activity_action", action);
                            startActivity(intent);
                        }
                        if (!AdWrapper.oneTimeInterstitial)
                            if (AdWrapper.fbInterstitialAd != null && AdWrapper.fbInterstitialAd.isAdLoaded()) {
                                AdWrapper.fbInterstitialAd.show();
                                loadFBInterstitialAd();
                                AdWrapper.oneTimeInterstitial = true;
                            } else if (AdWrapper.interstitial != null && AdWrapper.interstitial.isLoaded()) {
                                AdWrapper.interstitial.show();
                                loadAdmobInterstitial();
                                AdWrapper.oneTimeInterstitial = true;
                            }
                        break;
                }
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks leave all state untouched.
        if (resultCode == RESULT_OK) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            switch (requestCode) {
                case CUT_PASTE_SELECT:
                    select = CUT_PASTE_SELECT;
                    Uri uri = data.getData();
                    // The picker returns parallel arrays, and only entry 0 is used, so at least
                    // one entry is expected. A true idValue means the string is already a URI, as
                    // for a web result. Otherwise it is a file path wrapped as a file Uri.
                    String[] imagePath = data.getStringArrayExtra("data");
                    boolean webImage[] = data.getBooleanArrayExtra("idValue");
                    Uri pickedUri = (webImage[0] ? Uri.parse(imagePath[0]) : Uri.fromFile(new File(imagePath[0])));
                    setPic(pickedUri);
                    if (samplebitmap != null)
                        image1 = samplebitmap;
                    break;
                case CUT_PASTE_CAMERA:
                    select = CUT_PASTE_CAMERA;
                    // The stored Uri is used when present. Otherwise the result intent's data is
                    // tried, and with neither the method returns without decoding.
                    if (mImageUri == null) {
                        if (data != null) {
                            mImageUri = data.getData();
                        }
                        if (mImageUri == null) {
                            return;
                        }
                    }
                    // Converting to a string and parsing again yields an equal Uri for the shared
                    // decode path.
                    setCamPic(Uri.parse(String.valueOf(mImageUri)));
                    if (samplebitmap != null)
                        image1 = samplebitmap;
                    break;
            }
        }
    }


    /**
     * A unique temp file is created only to claim a name and is deleted right away. The camera app
     * is then asked to write the photo to that path. If the file can't be created, the stack trace
     * is printed and no camera is launched.
     */
    void pickImgFromCamera() {
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file;
        try {
            file = createTempFile("picture", ".jpg");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        mImageUri = Uri.fromFile(file);
        file.delete();
        i.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        startActivityForResult(i, CUT_PASTE_CAMERA);
    }


    /**
     * Builds the file under a hidden .temp folder at the external storage root, for example
     * picture123456.jpg. The mkdir result is ignored. If the folder still can't be used,
     * File.createTempFile throws, and pickImgFromCamera catches that.
     */
    private File createTempFile(String name, String extension) throws Exception {
        File tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp/");
        if (!tempDir.exists()) {
            tempDir.mkdir();
        }
        return File.createTempFile(name, extension, tempDir);
    }


    /**
     * Gallery picks only log the Uri and then reuse the camera decode path.
     */
    private void setPic(Uri uri) {
        Log.d("Tag", "Gallery Uri" + uri);
        setCamPic(uri);
    }

    /**
     * Both pick sources end here. onPreExecute shows a dialog on the UI thread, doInBackground
     * decodes, and onPostExecute stores the bitmap, starts the next screen and dismisses the
     * dialog. A new task runs for each pick.
     */
    private void setCamPic(Uri uri) {
        AsyncTask<Uri, Void, Bitmap> decodeTask = new AsyncTask<Uri, Void, Bitmap>() {
            MaterialDialog materialDialog;
            ProgressDialog progressDialog;

            @Override
            protected Bitmap doInBackground(Uri... uris) {
                BitmapFactory.Options o = new BitmapFactory.Options();
                Log.d("Tag", "asynch " + uris[0]);
                // Screen width and height are passed as the target size. A null result is allowed
                // and is handled in onPostExecute.
                Bitmap bitmap = LoadImage.decodeSampledBitmapFromUri(FrontActivity.this, uris[0], width, height);
                Log.d("Tag", "bitmap " + bitmap);

                return bitmap;
            }

            @Override
            protected void onPreExecute() {
                // The same SDK test is repeated in onPostExecute, so the dialog dismissed there is
                // always the one created here. On a 1080 px wide screen the window is 540 by 810
                // px.
                if (Build.VERSION.SDK_INT > 21) {
                    progressDialog = new ProgressDialog(FrontActivity.this);
                    progressDialog.setMessage("Loading..");
                    progressDialog.show();
                    progressDialog.getWindow().setLayout(width/2, ((width/4)*3));
                } else {
                    materialDialog = new MaterialDialog.Builder(FrontActivity.this)
                            .title("Loading")
                            .content("Please Wait")
                            .progress(true, 0)
                            .progressIndeterminateStyle(false)
                            .show();
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // The previous decode is recycled before the reference is replaced, releasing its
                // pixel memory.
                if (samplebitmap != null) {
                    samplebitmap.recycle();
                    System.gc();
                    samplebitmap = null;
                }
                samplebitmap = bitmap;
                Log.d("Tag", "samplebitmap " + samplebitmap);
                // If the decode fails, nothing is started, but the dialog below is still
                // dismissed.
                if (samplebitmap != null) {
                    Log.d("Tag", "postExecute");
                    image1 = samplebitmap;
                    Intent intent1;
                    // Gallery results go where action points. An action with no case here, such as
                    // -1 or ACTION_MIRROR, only logs. Camera results always open the cut editor.
                    switch (select) {

                        case CUT_PASTE_SELECT:
                            switch (action) {
                                case ACTION_CUT:
                                    intent1 = new Intent(FrontActivity.this, CutEditorActvity.class);
                                    startActivity(intent1);
                                    Log.d("Tag", "Action_cut");
                                    break;
                                case ACTION_SBLEND:
                                    intent1 = new Intent(FrontActivity.this, Smart_Blend_Activity.class);
                                    startActivity(intent1);
                                    Log.d("Tag", "Action Blend");
                                    break;

                                default:
                                    Log.d("Tag", "Default");
                                    break;
                            }
                            break;

                        case CUT_PASTE_CAMERA:

                            intent1 = new Intent(FrontActivity.this, CutEditorActvity.class);
                            startActivity(intent1);
                            break;
                    }
                }
                // Whichever loading dialog onPreExecute showed is dismissed here.
                if (Build.VERSION.SDK_INT > 21) {
                    progressDialog.dismiss();
                } else {
                    materialDialog.dismiss();
                }
            }
        };
        decodeTask.execute(uri);
    }


    /**
     * SUCCESS only logs. Every other status is passed to BaseLoaderCallback's own handling.
     */
    BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS: {
                    Log.i("GalleryImageFDActivity", "OpenCV loaded successfully");
                }
                break;
                default: {
                    super.onManagerConnected(status);
                }
                break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // initDebug tries the libraries bundled with the app. If that fails, initAsync asks for
        // OpenCV 3.2.0 through the loader and reports back to the callback. Otherwise the callback
        // is called directly with SUCCESS, so both paths end in the same handler.
        if (!OpenCVLoader.initDebug()) {
            OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_3_2_0, this,
                    mLoaderCallback);
        } else {
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
    }

    @Override
    public void onBackPressed() {
        // When the activity was opened through ADDPHOTO, the first back press closes the dialog
        // and a later one leaves the screen.
        if (isintent && dia.isShowing()) {
            dia.dismiss();
        } else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MULTIPLE_PERMISSION_REQUEST:
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(permissions[i]))
                                new AlertDialog.Builder(FrontActivity.this).setMessage("Please Grant WRITE_EXTERNAL_STORAGE permission to use all features of the app").setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                            requestMultiplePermissions();
                                    }
                                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        }
                        return;
                    }
                }
                break;
        }
    }

    /**
     * Below API 23 nothing is done, since permissions are granted at install. Only missing
     * permissions are requested. With camera granted and storage denied, only storage is asked
     * for, and when nothing is missing no request is made.
     */
    private void requestMultiplePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> remainingPermissions = new ArrayList<>();
            for (String per : permissions) {
                if (checkSelfPermission(per) != PackageManager.PERMISSION_GRANTED) {
                    remainingPermissions.add(per);
                }
            }
            if (remainingPermissions.size() > 0) {
                requestPermissions(remainingPermissions.toArray(new String[remainingPermissions.size()]), MULTIPLE_PERMISSION_REQUEST);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean arePermissionsEnabled() {
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

}
