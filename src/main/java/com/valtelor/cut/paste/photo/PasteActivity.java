/*
 * Builds a picture by pasting cut photos, stickers and text onto a background shown in a
 * CustomPasteView, then saves it with overlay or seamless blending. The background starts as a
 * random bundled drawable and can be replaced by an image picked from the gallery, which comes
 * back through onActivityResult. Toolbar touches set mode flags (actioncutp, actionsticker,
 * actionfont, actiongalleryc, actionflip), and a single item listener and the grid adapter read
 * those flags to decide what a click means. Cut photos are read from the app's CutPhotos folder on
 * external storage. Choosing Edit sends a photo to EraserEditorActivity through a static field and
 * sets isPhoto, so onResume writes the edited result back over that file and pastes it. The
 * listeners are built in instance initializer blocks, so they exist before onCreate attaches them.
 */
package com.valtelor.cut.paste.photo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jallafen.CGGallery;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PasteActivity extends Activity {
    /**
     * Request code passed to the picker in pickfromgallery; onActivityResult acts only on results
     * carrying this code, so both places must use the same value.
     */
    final int CUT_PASTE_SELECT = 10;
    CustomPasteView customPasteView;
    RelativeLayout backgroundeditview;
    GestureDetector gestureDetector;
    LinearLayout flipp, actioncutphotos, actiongallery, stickerp, save, backpaste, horizontalspace;
    ImageButton addphoto, closehr;
    ListView listviewcutimagesl;
    ListviewAdapter1 listviewAdapter;
    /**
     * Absolute paths of the cut photos shown in the list, rebuilt by setcutimages; the item
     * listener indexes it with the clicked position, so it must be the same list the current
     * adapter holds.
     */
    ArrayList<String> arraylist;
    /**
     * Bare file names returned by listing the CutPhotos folder; null when that folder cannot be
     * listed.
     */
    String[] images;
    RelativeLayout cutimageslayout;
    /**
     * Last position bound by the list adapter or clicked in the sticker grid; stays -1 until
     * either happens.
     */
    int pos = -1;
    String[] thumbs;
    Bitmap thumbImage;
    /**
     * Starts at 150 and is replaced in onCreate by a fifth of the screen width, e.g. 1080 / 5 =
     * 216.
     */
    int THUMBSIZE = 150;
    boolean islistscroll = false;
    Bitmap imagefrompath;
    /**
     * isPhoto is true from choosing Edit on a cut photo until onResume has written the edited
     * result back.
     */
    boolean actioncutp = false, isPhoto = false;
    ImageView actioncutphobtn;
    LinearLayout linearPaste;
    int width, height;
    /**
     * Order matters: the cut-photo dialog switches on the chosen index, 0 for Edit and 1 for
     * Paste.
     */
    String[] options = {"Edit", "Paste"};
    /**
     * Index 0 selects overlay and index 1 seamless blending in the save dialog's switch.
     */
    String[] saveOptions = {"Overlay (Recommended)", "Seamless "};
    EditText ettextp;
    LinearLayout textopt, fontp, colortextp, entertextp, writetextp;
    Typeface type;
    TextView hiddentvp;
    LinearLayout donetextp;
    LinearLayout cleartextp;
    ProgressBar bar, progressBar;
    /**
     * Each name is joined as "fonts/" + name + ".ttf" and loaded from the app assets, both for the
     * font grid cells and when a font is chosen, so every entry needs a matching asset file; the
     * font grid shows all 15.
     */
    String[] font = {"adrip", "ANVIL", "blow", "Buffied", "digital", "GeosansLight", "HARNGTON", "Kristi",
            "MISTRAL", "OLDENGL", "OptimusPrinceps", "PAPYRUS", "Santana", "Cartoonist", "SNAP"};
    /**
     * Mode flags set by the toolbar handlers and read by the item listener and ImageAdapterp;
     * which ones are true decides what a grid or list click does and what the grid shows.
     */
    Boolean actionfont = false, actionsticker = false, actionflip = false, actiongalleryc = false;
    GridView gridfontsp, gridstickersp;
    /**
     * Path of the cut photo last clicked in the list; onResume writes the edited bitmap back to
     * this file.
     */
    String stickerPath;
    View bottomGroup, headerGroup;
    public static String NO_OF_IMAGES="no_of_images";
    /**
     * Passed as the ACTIVITY_POINTER extra when seamlessDone opens the final screen.
     */
    static final int ACTION_SAVE_PASTE = 1;
    /*All Sticker Array*/
    Integer[]
            t_stickers =
            {
                    R.drawable.t_s1,
                    R.drawable.t_s2,
                    R.drawable.t_s3,
                    R.drawable.t_s4,
                    R.drawable.t_s5,
                    R.drawable.t_s6,
                    R.drawable.t_s7,
                    R.drawable.t_s8,
                    R.drawable.t_s9,
                    R.drawable.t_s10,
                    R.drawable.t_s11,
                    R.drawable.t_s12,
                    R.drawable.t_s13,
                    R.drawable.t_s14,
                    R.drawable.t_s15,
                    R.drawable.t_s16,
                    R.drawable.t_s17,
                    R.drawable.t_s18,
                    R.drawable.t_s19,
                    R.drawable.t_s20,
                    R.drawable.t_s21,
                    R.drawable.t_s22,
                    R.drawable.t_s23,
                    R.drawable.t_s24,
                    R.drawable.t_s25,
                    R.drawable.t_s26,
                    R.drawable.t_s27,
                    R.drawable.t_s28,
                    R.drawable.t_s29,
                    R.drawable.t_s30
            };

    /**
     * Full-size stickers pasted on click, index-aligned with t_stickers, whose entries the grid
     * shows as thumbnails; both hold 30 entries and must stay the same length, because the grid
     * count comes from this array while its cells read t_stickers at the same position.
     */
    Integer[]
            stickers =
            {
                    R.drawable.s1,
                    R.drawable.s2,
                    R.drawable.s3,
                    R.drawable.s4,
                    R.drawable.s5,
                    R.drawable.s6,
                    R.drawable.s7,
                    R.drawable.s8,
                    R.drawable.s9,
                    R.drawable.s10,
                    R.drawable.s11,
                    R.drawable.s12,
                    R.drawable.s13,
                    R.drawable.s14,
                    R.drawable.s15,
                    R.drawable.s16,
                    R.drawable.s17,
                    R.drawable.s18,
                    R.drawable.s19,
                    R.drawable.s20,
                    R.drawable.s21,
                    R.drawable.s22,
                    R.drawable.s23,
                    R.drawable.s24,
                    R.drawable.s25,
                    R.drawable.s26,
                    R.drawable.s27,
                    R.drawable.s28,
                    R.drawable.s29,
                    R.drawable.s30
            };
    /**
     * These four listeners are assigned in the instance initializer blocks below, which run while
     * the activity object is constructed, so they are already set when onCreate attaches them to
     * views.
     */
    View.OnTouchListener touchlistener;
    View.OnClickListener clicklistener1;
    AbsListView.OnScrollListener scrollistener;
    AdapterView.OnItemClickListener onItemclicklistener;
    /**
     * Static, so every instance of the activity shares it; set from a random resource in onCreate
     * and replaced in onActivityResult, and the toolbar handlers refuse sticker, flip and
     * cut-photo actions while it is null.
     */
    static Bitmap image1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any of the findViewById calls below, which would otherwise
        // return null.
        setContentView(R.layout.activity_paste_layout);

        // Screen size in pixels; used both to build the paste view and to fit each background
        // through resize.
        width = getWindowManager().getDefaultDisplay().getWidth();
        height = getWindowManager().getDefaultDisplay().getHeight();

        actioncutphotos = (LinearLayout) findViewById(R.id.cutphotos1);
        actioncutphotos.setOnTouchListener(touchlistener);
        actioncutphobtn = (ImageView) findViewById(R.id.cutphobtn);
        // The screen opens in cut-photo mode: the button is drawn pressed and actioncutp is true,
        // so a click in the cut-photo list is read as picking a photo to edit or paste.
        actioncutphobtn.setPressed(true);
        actioncutp = true;

        // Fills the cut-photo list from external storage; it looks up the list view itself and
        // attaches the shared item listener.
        setcutimages();
        THUMBSIZE = width / 5;

        closehr = (ImageButton) findViewById(R.id.closehor);
        closehr.setOnClickListener(clicklistener1);

        actiongallery = (LinearLayout) findViewById(R.id.gallerypaste);
        actiongallery.setOnTouchListener(touchlistener);

        save = (LinearLayout) findViewById(R.id.savepaste);
        save.setOnClickListener(clicklistener1);

        backpaste = (LinearLayout) findViewById(R.id.backpaste);
        backpaste.setOnClickListener(clicklistener1);

        addphoto = (ImageButton) findViewById(R.id.addphoto1);
        addphoto.setOnClickListener(clicklistener1);

        stickerp = (LinearLayout) findViewById(R.id.sticker);
        stickerp.setOnTouchListener(touchlistener);

        flipp = (LinearLayout) findViewById(R.id.flipp);
        flipp.setOnTouchListener(touchlistener);

        bar = (ProgressBar) findViewById(R.id.listprogress);
        cutimageslayout = (RelativeLayout) findViewById(R.id.cutimageslayout1);

        cleartextp = (LinearLayout) findViewById(R.id.cleartextp);
        cleartextp.setOnClickListener(clicklistener1);

        hiddentvp = (TextView) findViewById(R.id.hiddentvp);

        colortextp = (LinearLayout) findViewById(R.id.colortextp);
        colortextp.setOnClickListener(clicklistener1);

        ettextp = (EditText) findViewById(R.id.ettextp);
        entertextp = (LinearLayout) findViewById(R.id.entertextp);

        donetextp = (LinearLayout) findViewById(R.id.donetextp);
        donetextp.setOnClickListener(clicklistener1);

        textopt = (LinearLayout) findViewById(R.id.textoptions);
        fontp = (LinearLayout) findViewById(R.id.fontstylep);
        fontp.setOnClickListener(clicklistener1);

        horizontalspace = (LinearLayout) findViewById(R.id.space_for_text);
        linearPaste = (LinearLayout) findViewById(R.id.linearpaste);

        headerGroup = findViewById(R.id.headerbg);
        bottomGroup = findViewById(R.id.bgsbottom);


        writetextp = (LinearLayout) findViewById(R.id.writetextp);
        writetextp.setOnTouchListener(touchlistener);

        gridfontsp = (GridView) findViewById(R.id.gridviewfontsp);
        gridstickersp = (GridView) findViewById(R.id.gridviewstickersp);

        TextWatcher
                fieldValidatorTextWatcher =
                new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Mirrors the typed text into hiddentvp on every edit with surrounding
                        // blanks removed, e.g. "  hi " becomes "hi".
                        hiddentvp.setText(s.toString().trim());
                    }
                };
        ettextp.addTextChangedListener(fieldValidatorTextWatcher);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        backgroundeditview = (RelativeLayout) findViewById(R.id.edit_viewbg);
        // The paste view is sized to the screen and later added to backgroundeditview; what it
        // draws comes from the bitmaps the handlers below hand to it.
        customPasteView = new CustomPasteView(this, width, height);

        // A new random background is chosen on each creation, and resize fits it to the screen
        // size before the view is shown.
        image1 = BitmapFactory.decodeResource(getResources(), getRandomBackgroundResID());

        customPasteView.resize(image1, width, height);
        // The detector is built on the paste view's context and handed to the view at the end of
        // onCreate; only a double tap changes state, by toggling the header and bottom bars.
        gestureDetector =
                new GestureDetector(customPasteView.getContext(), new GestureDetector.SimpleOnGestureListener() {

                    public boolean onDoubleTap(MotionEvent e) {

                        Log.d("check", "GestureDetector onDoubleTap " + showing);
                        // Both bars move together: when shown, the bottom group slides down by its
                        // height and the header slides up by its own height; otherwise both slide
                        // back to where they belong.
                        if (showing) {
                            // Only the bottom bar's animation carries animationListener, so its
                            // end alone sets the final visibility of both groups.
                            slideDown(bottomGroup, animationListener);
                            slide(headerGroup, 0, -headerGroup.getHeight(), null);
                        } else {
                            slideUp(bottomGroup, animationListener);
                            slide(headerGroup, -headerGroup.getHeight(), 0, null);
                        }

                        // showing flips right after the animations start and well before they end,
                        // so onAnimationEnd already sees the new state and sets visibility to
                        // match it.
                        showing = !showing;
                        return true;
                    }

                    public void onLongPress(MotionEvent e) {
                        super.onLongPress(e);
                        Log.d("check", "GestureDetector onLongPress ");
                    }

                    public boolean onDoubleTapEvent(MotionEvent e) {

                        Log.d("check", "GestureDetector onDoubleTapEvent ");
                        return true;
                    }

                    @Override
                    public boolean onDown(MotionEvent e) {

                        // Returning true marks the down event as handled, so the detector's
                        // onTouchEvent reports it consumed and the following taps that form a
                        // double tap keep arriving.
                        Log.d("check", "GestureDetector onDown ");
                        return true;
                    }
                });
        // The paste view is added to the layout and then given the detector; both are needed
        // before touches on it toggle the bars.
        backgroundeditview.addView(customPasteView);
        customPasteView.setGestureDetector(gestureDetector);
    }

    /**
     * True while the header and bottom bars are visible; flipped by the double-tap handler and
     * read by animationListener.
     */
    boolean showing = true;

    public void slideUp(View view, final AnimationListener animationListener) {
        // Made visible first, because a GONE view would not draw the animation.
        view.setVisibility(View.VISIBLE);
        // Translates from one view-height below its place up to its place over 500 ms, e.g. a 180
        // px bar starts 180 px lower; fillAfter keeps it at the end position.
        TranslateAnimation animate = new TranslateAnimation(0, 0, view.getHeight(), 0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        if (animationListener != null)
            animate.setAnimationListener(animationListener);
        view.startAnimation(animate);
    }

    // slide the view from its current position to below itself
    public void slideDown(View view, final AnimationListener animationListener) {
        // Visibility is left as it is, so callers that want the view gone afterwards pass a
        // listener that sets GONE in onAnimationEnd; fillAfter keeps it drawn at the lowered
        // position.
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, view.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        if (animationListener != null)
            animate.setAnimationListener(animationListener);
        view.startAnimation(animate);
    }

    public void slide(View view, float fromY, float toY, final AnimationListener animationListener) {
        // Moves the view vertically between fromY and toY, in pixels relative to its layout
        // position; the double-tap handler uses 0 to -height to push the header above the top and
        // the reverse to bring it back.
        TranslateAnimation animate = new TranslateAnimation(0, 0, fromY, toY);
        animate.setDuration(500);
        animate.setFillAfter(true);
        if (animationListener != null)
            animate.setAnimationListener(animationListener);
        view.startAnimation(animate);
    }

    AnimationListener animationListener = new AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // At the end of the bottom bar's slide both groups are set GONE when hidden or VISIBLE
            // when shown, so hidden bars stop taking touches instead of only being drawn off
            // screen.
            if (!showing) {
                bottomGroup.setVisibility(View.GONE);
                headerGroup.setVisibility(View.GONE);
            } else {
                bottomGroup.setVisibility(View.VISIBLE);
                headerGroup.setVisibility(View.VISIBLE);
            }

        }
    };



    /**
     * Returns a random drawable id from the 25 bundled backgrounds.
     */
    int getRandomBackgroundResID() {
        Integer[] randomBackground = {R.drawable.bgs_1, R.drawable.bgs_2, R.drawable.bgs_3, R.drawable.bgs_4, R.drawable.bgs_5, R.drawable.bgs_6, R.drawable.bgs_7
                , R.drawable.bgs_8, R.drawable.bgs_9, R.drawable.bgs_10, R.drawable.bgs_11, R.drawable.bgs_12, R.drawable.bgs_13, R.drawable.bgs_14, R.drawable.bgs_15,
                R.drawable.bgs_16, R.drawable.bgs_17, R.drawable.bgs_18, R.drawable.bgs_19, R.drawable.bgs_20, R.drawable.bgs_21, R.drawable.bgs_22, R.drawable.bgs_23,
                R.drawable.bgs_24, R.drawable.bgs_25};
        int index = 0;
        try {
            // Math.random() is in [0, 1), so the product truncates to 0..24, always a valid index;
            // e.g. 0.5 * 25 = 12.5 gives 12, which is bgs_13. The bgs_18 fallback is reached only
            // if indexing throws.
            index = (int) (Math.random() * randomBackground.length);
            return randomBackground[index];
        } catch (Exception e) {
        }
        return R.drawable.bgs_18;
    }

    /**
     * Adapter for the cut-photo list: one row per path, each row loading its image from the file
     * path with Glide.
     */
    public class ListviewAdapter1 extends BaseAdapter {
        Context context;
        private LayoutInflater inflater = null;
        ViewHolder holder;
        ArrayList<String> imagepaths;
        ImageView cutimages;

        public ListviewAdapter1(PasteActivity pasteActivity, ArrayList<String> imagepaths) {
            context = pasteActivity;
            // Kept by reference, so changes to the same list show after notifyDataSetChanged.
            this.imagepaths = imagepaths;
        }

        @Override
        public int getCount() {
            return imagepaths.size();
        }

        @Override
        public Object getItem(int position) {
            // Items are identified by position only; the item listener reads the path from
            // arraylist itself.
            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Writes the activity's pos field on every bind, including rows bound while scrolling,
            // so it holds whichever row was bound last.
            pos = position;

            // A row and its holder are created only when no recycled view is offered; recycled
            // rows reuse the holder kept in the view's tag.
            if (convertView == null) {
                inflater = (LayoutInflater) PasteActivity.this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.listview_layout, null);
                holder = new ViewHolder();
                holder.img = (ImageView) convertView.findViewById(R.id.cutimages);
                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();
            // Resetting to the placeholder before loading keeps a recycled row from showing the
            // previous path's image while the new one loads; the same drawable is the error image
            // if the load fails.
            holder.img.setImageResource(R.drawable.imagepreview);
            holder.path = imagepaths.get(position);

            // Encode quality 30, the placeholder on error, and centerInside scaling so the whole
            // cut image fits the row without cropping.
            RequestOptions options = new RequestOptions().encodeQuality(30).error(R.drawable.imagepreview).centerInside();
            Glide.with(PasteActivity.this).applyDefaultRequestOptions(options).load(holder.path).into(holder.img);
            return convertView;
        }

        /**
         * Per-row tag caching the image view lookup and the path currently bound to the row.
         */
        class ViewHolder {
            ImageView img;
            String path;
        }
    }

    /**
     * Saves a bitmap as a PNG in the app's PastePhotos folder and a 100 px wide thumbnail of it
     * under the same name in .thumbnails, returning true only when the full-size compress
     * succeeded.
     */
    public boolean savecutphotostoSDCard(Bitmap newbitmap) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        // Keeps the aspect ratio at a width of 100 with integer math, e.g. 800 x 600 gives 100 x
        // 75; newbitmap must be non-null with a non-zero width, since this runs before the storage
        // check and outside the try.
        Bitmap resized_cut = ThumbnailUtils.extractThumbnail(newbitmap, 100, 100 * newbitmap.getHeight() / newbitmap.getWidth());
        boolean issaved = false;
        String thumbDirPath = root + getResources().getString(R.string.app_name) + "/.thumbnails/";
        String pasteDirPath = root + getResources().getString(R.string.app_name) + "/PastePhotos/";
        // The current time in milliseconds names the file, and the same name is used in both
        // folders, so a thumbnail pairs with its image by name.
        String fileName = System.currentTimeMillis() + ".png";
        // Writes only when external storage is mounted; otherwise it recycles the thumbnail, shows
        // a toast and returns false, since issaved is still false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            File pasteDir = new File(pasteDirPath);
            File thumbDir = new File(thumbDirPath);
            // mkdirs also creates missing parent folders, including the app folder itself.
            if (!thumbDir.exists()) {
                thumbDir.mkdirs();
            }
            if (!pasteDir.exists()) {
                pasteDir.mkdirs();
            }
            try {
                FileOutputStream fos = new FileOutputStream(pasteDirPath + fileName);
                FileOutputStream thumbFos = new FileOutputStream(thumbDirPath + fileName);

                // issaved reflects only this compress; the thumbnail's compress result is not
                // checked.
                issaved = newbitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                resized_cut.compress(Bitmap.CompressFormat.PNG, 100, thumbFos);

                thumbFos.flush();
                thumbFos.close();

                fos.flush();
                fos.close();
                if (resized_cut != null)
                    resized_cut.recycle();

            } catch (FileNotFoundException e) {
                // Any exception while opening or writing either file makes the method return
                // false.
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        } else {
            if (resized_cut != null)
                resized_cut.recycle();
            Toast.makeText(PasteActivity.this, "Please insert SD Card", Toast.LENGTH_LONG).show();
        }
        return issaved;
    }

    /**
     * Rebuilds the cut-photo list from the app's CutPhotos folder on external storage and attaches
     * a fresh adapter and the shared item listener.
     */
    public void setcutimages() {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        File cutPhotosDirectory = new File(root + getResources().getString(R.string.app_name) + "/CutPhotos/");
        File thumbnailDirectory = new File(root + getResources().getString(R.string.app_name) + "/.thumbnails/");

        // list() returns null when the folder does not exist or cannot be read; then no adapter is
        // made and the list keeps whatever it showed before.
        thumbs = thumbnailDirectory.list();
        images = cutPhotosDirectory.list();
        arraylist = new ArrayList<>();
        if (images != null) {
            // Paths are added in reverse of the order list() returns them, and list() itself
            // promises no particular order.
            for (int i = images.length - 1; i >= 0; i--)
                arraylist.add(root + getResources().getString(R.string.app_name) + "/CutPhotos/" + images[i]);

            listviewcutimagesl = (ListView) findViewById(R.id.listviewcutphotos1);

            // A new adapter over a new list on each call, so arraylist and the rows shown always
            // refer to the same paths.
            listviewAdapter = new ListviewAdapter1(this, arraylist);
            listviewcutimagesl.setAdapter(listviewAdapter);
            listviewcutimagesl.setOnItemClickListener(onItemclicklistener);
        }
    }

    /*touch listener for Views*/

    {
        // One handler for the five toolbar buttons, keyed on view id. Every branch returns true,
        // which keeps the touch stream coming, so ACTION_UP also reaches this handler after
        // ACTION_DOWN.
        touchlistener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (view.getId()) {
                    case R.id.cutphotos1:
                        if (image1 != null) {
                            // On DOWN the cut-photo panel toggles; on UP the mode switches to cut
                            // photos and the list is reloaded, so photos cut since the last load
                            // appear.
                            switch (motionEvent.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    flipp.setPressed(false);
                                    actiongallery.setPressed(false);
                                    stickerp.setPressed(false);
                                    writetextp.setPressed(false);

                                    // Showing sets it VISIBLE and slides it up; hiding slides it
                                    // down and sets GONE only when the animation ends, so it stays
                                    // drawn while sliding.
                                    if (cutimageslayout.getVisibility() == View.GONE) {

                                        cutimageslayout.setVisibility(View.VISIBLE);
                                        slideUp(cutimageslayout, null);
                                        actioncutphobtn.setPressed(true);
                                        actioncutphotos.setPressed(true);
                                    } else if (cutimageslayout.getVisibility() == View.VISIBLE) {
                                        slideDown(cutimageslayout, new AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {

                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                Log.d("check", "cutImagesList  visibility Gone");
                                                cutimageslayout.setVisibility(View.GONE);
                                            }
                                        });
                                        actioncutphobtn.setPressed(false);
                                        actioncutphotos.setPressed(false);
                                    }

                                    break;
                                case MotionEvent.ACTION_UP:
                                    // Clears the sticker, gallery and flip modes so list clicks
                                    // take the cut-photo branch again; actionfont is left as it
                                    // was.
                                    actioncutp = true;
                                    actionsticker = false;
                                    bar.setVisibility(View.GONE);
                                    actiongalleryc = false;
                                    actionflip = false;
                                    setcutimages();
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            Toast.makeText(PasteActivity.this, "Select Background", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case R.id.gallerypaste:
                        // Acts on DOWN only and, unlike the other buttons, does not need a
                        // background first; the picked image comes back through onActivityResult
                        // under CUT_PASTE_SELECT.
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            actiongalleryc = true;
                            cutimageslayout.setVisibility(View.VISIBLE);
                            actioncutphobtn.setPressed(false);
                            flipp.setPressed(false);
                            stickerp.setPressed(false);
                            writetextp.setPressed(false);
                            actiongallery.setPressed(true);
                            pickfromgallery();
                            customPasteView.invalidate();
                        }

                        break;
                    case R.id.sticker:
                        if (image1 != null) {
                            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                flipp.setPressed(false);
                                actiongallery.setPressed(false);
                                actioncutphobtn.setPressed(false);
                                writetextp.setPressed(false);
                                stickerp.setPressed(true);
                                // Clears the paste view's touch selection, including the current
                                // image's touch flag, and redraws so no selection is drawn while
                                // the sticker grid is open.
                                customPasteView.actiontouch = false;
                                if (customPasteView.img != null)
                                    customPasteView.img.setIstouch(false);
                                customPasteView.invalidate();

                                actiongalleryc = false;
                                actionflip = false;
                                closehr.setVisibility(View.VISIBLE);
                                // actionfont must be false before setstickergrid runs, because
                                // ImageAdapterp checks actionfont before actionsticker when
                                // choosing its count and cells.
                                actionsticker = true;
                                actioncutp = false;
                                actionfont = false;
                                // Builds a new sticker adapter on each tap.
                                setstickergrid();
                                horizontalspace.setVisibility(View.VISIBLE);
                                linearPaste.setVisibility(View.VISIBLE);
                                gridstickersp.setVisibility(View.VISIBLE);
                                gridfontsp.setVisibility(View.GONE);
                                textopt.setVisibility(View.GONE);
                                entertextp.setVisibility(View.GONE);
                                cutimageslayout.setVisibility(View.GONE);
                            }
                        } else {
                            Toast.makeText(PasteActivity.this, "Select image", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case R.id.writetextp:
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            // The pressed state changes before the background check, so the button
                            // shows pressed even when only the toast appears.
                            writetextp.setPressed(true);
                            actioncutphobtn.setPressed(false);
                            actiongallery.setPressed(false);
                            stickerp.setPressed(false);
                            flipp.setPressed(false);
                            if (image1 != null) {
                                // Clearing both touch flags means the next Done takes the first
                                // branch of donetextp, which also clears the image's touch state.
                                customPasteView.actiontouch = false;
                                customPasteView.actiontextstickertouch = false;
                                if (customPasteView.img != null)
                                    customPasteView.img.setIstouch(false);
                                customPasteView.invalidate();

                                actiongalleryc = false;
                                actionflip = false;
                                closehr.setVisibility(View.GONE);
                                linearPaste.setVisibility(View.VISIBLE);
                                horizontalspace.setVisibility(View.VISIBLE);
                                entertextp.setVisibility(View.VISIBLE);
                                cutimageslayout.setVisibility(View.GONE);
                                actioncutphobtn.setPressed(false);
                                actioncutphotos.setPressed(false);
                                // Emptying the field also empties hiddentvp through the text
                                // watcher.
                                ettextp.setText("");
                                textopt.setVisibility(View.VISIBLE);
                            } else {
                                Toast.makeText(PasteActivity.this, "Select image", Toast.LENGTH_SHORT).show();
                            }

                        }
                        break;
                    case R.id.flipp:
                        if (image1 != null) {
                            // Sets actionflip, closes the panels and grids, and redraws the paste
                            // view.
                            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                                flipp.setPressed(true);
                                actiongalleryc = false;
                                cutimageslayout.setVisibility(View.GONE);
                                actioncutphobtn.setPressed(false);
                                stickerp.setPressed(false);
                                actiongallery.setPressed(false);
                                writetextp.setPressed(false);

                                linearPaste.setVisibility(View.GONE);
                                closehr.setVisibility(View.GONE);
                                gridstickersp.setVisibility(View.GONE);
                                gridfontsp.setVisibility(View.GONE);
                                actionflip = true;
                                customPasteView.invalidate();
                            }
                        } else {
                            Toast.makeText(PasteActivity.this, "Select image", Toast.LENGTH_SHORT).show();
                        }

                        break;
                }
                return true;
            }
        };
    }

    /**
     * Opens the gallery picker on its local page with camera and web-search options; the choice
     * comes back to onActivityResult with request code CUT_PASTE_SELECT.
     */
    private void pickfromgallery() {
        CGGallery.init(this)
                .setTitle("Select Background Photo")
                .enableCameraOption(true)
                .enableWebSearch(true)
                .setDefaultPage(CGGallery.CGGalleryPage.LOCAL)
                .startForResult(CUT_PASTE_SELECT);
    }

    /*Listeners for Buttons*/
    {
        // Click handler for the buttons that act on a whole click rather than on touch phases,
        // keyed on view id.
        clicklistener1 = new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                switch (view.getId()) {
                    case R.id.addphoto1:
                        // Opens FrontActivity with the ADDPHOTO extra; this activity stays on the
                        // back stack underneath.
                        Intent newadd = new Intent(PasteActivity.this, FrontActivity.class);
                        newadd.putExtra("ADDPHOTO", "BackgroundActivity");
                        startActivity(newadd);
                        break;
                    case R.id.colortextp:
                        // Text effects are applied only when the field holds non-blank text after
                        // trimming.
                        if (ettextp.getText().toString().trim().length() != 0) {
                            customPasteView.imageEffects();
                        } else {
                            Toast.makeText(PasteActivity.this, "Please Enter Text", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case R.id.savepaste:
                        // Clears the paste view's touch mode before the final image is built.
                        customPasteView.actiontouch = false;

                        // The blending choice is offered only above API level 17; on 17 and below
                        // the overlay result is built directly.
                        if (Build.VERSION.SDK_INT > 17) {
                            new AlertDialog.Builder(PasteActivity.this, R.style.MyAlertDialogStyle).setTitle("Apply Blending")
                                    .setItems(saveOptions, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            switch (i) {
                                                case 0:
                                                /*Overlay*/
                                                    customPasteView.isSeamless = false;
                                                    customPasteView.setfinalImage();
                                                    dialogInterface.dismiss();

                                                    break;
                                                case 1:
                                                /*Seamless*/

                                                    if (customPasteView.isFaceExits()) {
                                                        if (customPasteView.img != null)
                                                            customPasteView.img.setIstouch(false);

                                                        customPasteView.isSeamless = true;
                                                        customPasteView.setfinalImageSeam(progressBar);
                                                    } else {
                                                        customPasteView.isSeamless = false;
                                                        customPasteView.setfinalImage();
                                                    }
                                                    dialogInterface.dismiss();
                                                    break;
                                            }

                                        }
                                    }).show();
                        } else {
                            customPasteView.isSeamless = false;
                            customPasteView.setfinalImage();
                        }
                        break;

                    case R.id.backpaste:
                        // The layout's back button follows the same panel-closing order as the
                        // system back key.
                        onBackPressed();
                        break;
                    case R.id.closehor:
                        stickerp.setPressed(false);
                        linearPaste.setVisibility(View.GONE);
                        horizontalspace.setVisibility(View.GONE);
                        gridstickersp.setVisibility(View.GONE);
                        closehr.setVisibility(View.GONE);
                        break;
                    case R.id.donetextp:
                        if (image1 != null) {
                            // Both branches place the trimmed text as a sticker with the chosen
                            // typeface and close the text panel; the first, taken when no text
                            // sticker is being touched, first clears the current image's touch
                            // state. Blank text only shows a toast.
                            if (!customPasteView.actiontextstickertouch) {
                                customPasteView.actiontouch = false;
                                if (customPasteView.img != null)
                                    customPasteView.img.setIstouch(false);
                                customPasteView.invalidate();
                                String text1 = ettextp.getText().toString().trim();
                                if (text1.length() != 0) {
                                    // type stays null until a font is picked from the font grid.
                                    customPasteView.settype(type);
                                    horizontalspace.setVisibility(View.GONE);
                                    linearPaste.setVisibility(View.GONE);
                                    customPasteView.setTextSticker(text1);
                                    customPasteView.invalidate();
                                } else {
                                    Toast.makeText(PasteActivity.this, "Please Enter Text", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                String text1 = ettextp.getText().toString().trim();
                                Log.d("text1.length()", "" + text1.length());
                                if (text1.length() != 0) {
                                    customPasteView.settype(type);
                                    horizontalspace.setVisibility(View.GONE);
                                    linearPaste.setVisibility(View.GONE);
                                    customPasteView.setTextSticker(text1);
                                    customPasteView.invalidate();
                                } else {
                                    Toast.makeText(PasteActivity.this, "Please Enter Text", Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            Toast.makeText(PasteActivity.this, "Select Image", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case R.id.fontstylep:
                        // Each tap with non-blank text rebuilds the font adapter and toggles
                        // between the font grid and the text entry row; setting actionfont makes
                        // ImageAdapterp produce font cells.
                        if (ettextp.getText().toString().trim().length() != 0) {
                            actionfont = true;
                            setfontlist();
                            cutimageslayout.setVisibility(View.GONE);
                            entertextp.setVisibility(View.GONE);
                            customPasteView.settype(type);
                            textopt.setVisibility(View.VISIBLE);
                            if (gridfontsp.getVisibility() == View.GONE) {
                                gridfontsp.setVisibility(View.VISIBLE);

                            } else {
                                entertextp.setVisibility(View.VISIBLE);
                                gridfontsp.setVisibility(View.GONE);

                            }
                        } else {
                            Toast.makeText(PasteActivity.this, "Please Enter Text", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case R.id.cleartextp:
                        // Clears the text and closes the text panel; resetting
                        // actiontextstickertouch makes the next Done take the first branch.
                        writetextp.setPressed(false);
                        horizontalspace.setVisibility(View.GONE);
                        linearPaste.setVisibility(View.GONE);
                        ettextp.setText("");
                        customPasteView.actiontextstickertouch = false;
                        break;
                }
            }
        };
    }

    private void setstickergrid() {
        // A new adapter each time, whose count and cells follow the mode flags, plus the shared
        // item listener.
        gridstickersp.setAdapter(new ImageAdapterp(this));
        gridstickersp.setOnItemClickListener(onItemclicklistener);
    }

    /**
     * One adapter class serves both grids; its count and cells come from the activity's mode
     * flags, read each time the grid asks rather than fixed at construction.
     */
    public class ImageAdapterp extends BaseAdapter {

        Context context;

        public ImageAdapterp(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // actionfont wins over actionsticker, giving 15 font cells or 30 sticker cells; with
            // neither set the count is 0, so the grid never asks for the null cell the else branch
            // of getView returns.
            if (actionfont)
                return font.length;
            else if (actionsticker)
                return stickers.length;
            else
                return 0;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Cells are built fresh on every call; the recycled view passed in is not reused.
            if (actionfont) {
                // Each font cell shows the font's name drawn in that font: white, size 20, one
                // line, centred, 100 px tall and as wide as its column.
                TextView textView = new TextView(context);
                String fontname = font[position];
                Typeface typeface = Typeface
                        .createFromAsset(getAssets(),
                                "fonts/" + fontname + ".ttf");

                textView.setTypeface(typeface);
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(20);
                textView.setText(fontname);
                textView.setSingleLine(true);
                textView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, 100));
                textView.setGravity(Gravity.CENTER);
                return textView;

            } else if (actionsticker) {
                // Decodes the thumbnail at the same index as the sticker that a click on this cell
                // pastes.
                Bitmap thumbBitmap = BitmapFactory.decodeResource(getResources(), t_stickers[position]);

                ImageView imageview = new ImageView(context);
                imageview.setImageBitmap(thumbBitmap);
                RelativeLayout relative = new RelativeLayout(context);
                relative.setGravity(Gravity.CENTER);
                // The 100 x 100 image sits centred in a 95 x 95 cell.
                imageview.setLayoutParams(new RelativeLayout.LayoutParams(100, 100));
                relative.setLayoutParams(new GridView.LayoutParams(95, 95));
                relative.addView(imageview);

                return relative;
            } else {
                return null;
            }
        }

    }

    /*AbsListView.OnScrollListener*/
    {
        scrollistener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // islistscroll is true while the list moves and false at rest, when the adapter is
                // refreshed so the rows rebind once.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    islistscroll = false;
                    listviewAdapter.notifyDataSetChanged();
                } else {
                    islistscroll = true;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        };
    }

    /*AdapterView.OnItemClickListener*/

    {
        // One item listener is shared by the cut-photo list, the sticker grid and the font grid.
        // A click on the font grid sets a font; otherwise the mode flags decide what a click means,
        // checked in this order: actioncutp, then actionsticker. The flags must be kept mutually
        // consistent or a click is read in the wrong mode.
        onItemclicklistener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The font grid is matched by identity before any mode flag is read, so a font
                // click always sets the font.
                if (parent == gridfontsp) {
                    String fontname = font[position];
                    // The typeface is kept in type for later settype calls and applied to the text
                    // field; then the grid closes and the entry row returns.
                    type = Typeface
                            .createFromAsset(getAssets(),
                                    "fonts/" + fontname + ".ttf");
                    ettextp.setTypeface(type);
                    gridfontsp.setVisibility(View.GONE);
                    entertextp.setVisibility(View.VISIBLE);
                } else if (actioncutp) {
                    // The position indexes arraylist, the same list the current adapter shows;
                    // stickerPath keeps the file so an edited result can be written back over it
                    // in onResume.
                    String path = arraylist.get(position);

                    stickerPath = path;

                    // Decoded once at full size before the dialog; both choices use this same
                    // bitmap.
                    final Bitmap image = BitmapFactory.decodeFile(path);
                    new AlertDialog.Builder(PasteActivity.this, R.style.MyAlertDialogStyle).setTitle("Options").setItems(options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            switch (i) {
                                case 0:
                           /*Edit*/
                                    isPhoto = true;
                                    EraserEditorActivity.image1 = image;
                                    Intent edit = new Intent(PasteActivity.this, EraserEditorActivity.class);
                                    edit.putExtra("isPaste", true);
                                    startActivity(edit);
                                    dialogInterface.dismiss();
                                    break;
                                case 1:
                           /*Paste*/
                                    customPasteView.setImageonBackground(image);
                                    dialogInterface.dismiss();
                                    break;
                            }
                        }
                    }).show();
                } else if (actionsticker) {
                    // Decodes the full-size sticker at the clicked position and pastes it on the
                    // paste view.
                    pos = position;
                    Bitmap stick = BitmapFactory.decodeResource(PasteActivity.this.getResources(), stickers[position]);
                    customPasteView.setsticker(stick);
                }

            }
        };
    }

    /*AsyncTask For Getting List of Cut Image From Cut Photo Folder*/

    private void setcroplist(final ImageView ima, String path, int position) {
        // Loads a sampled bitmap of at most about 100 x 100 for the path at the given position off
        // the main thread, and sets it only when the image view's Integer tag still equals that
        // position, so a view rebound to another row keeps its newer content.
        new AsyncTask<Integer, Void, Bitmap>() {
            int posi;
            Bitmap imagefrompath;
            ProgressDialog progress;

            protected void onPreExecute() {

            }

            @Override
            protected Bitmap doInBackground(Integer... params) {
                posi = params[0];

                Uri imaguri = Uri.fromFile(new File(arraylist.get(params[0])));
                imagefrompath = LoadImage.decodeSampledBitmapFromUri(PasteActivity.this, imaguri, 100, 100);

                return imagefrompath;
            }

            protected void onPostExecute(Bitmap imagefrompath) {
                if (((Integer) ima.getTag()).equals(posi))
                    ima.setImageBitmap(imagefrompath);
            }
        }.execute(position);
    }

    private void setfontlist() {
        // Same adapter class as the sticker grid; it produces font cells because fontstylep sets
        // actionfont true before calling this.
        gridfontsp.setAdapter(new ImageAdapterp(this));
        gridfontsp.setOnItemClickListener(onItemclicklistener);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled pick leaves the background unchanged.
        if (resultCode == RESULT_OK) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (requestCode == CUT_PASTE_SELECT) {
                Uri uri = data.getData();
                // The picker returns paths in the "data" string array and flags in the "idValue"
                // boolean array, and only the first entry of each is used: a true flag means the
                // entry is already a URI string, otherwise it is a file path.
                String[] selectedImagePath = data.getStringArrayExtra("data");
                boolean isTempUri = data.getBooleanArrayExtra("idValue")[0];

                if (isTempUri) {
                    uri = Uri.parse(selectedImagePath[0]);
                } else {
                    uri = Uri.fromFile(new File(selectedImagePath[0]));
                }
                try {
                    // Decoded at full size with default options. On IOException image1 keeps its
                    // previous bitmap; if decoding returns null, image1 becomes null and the
                    // toolbar checks refuse sticker, flip and cut-photo actions.
                    image1 = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, options);
                } catch (IOException e) {

                }
                // The new background is fitted to the screen size and the view redrawn.
                customPasteView.resize(image1, width, height);
                customPasteView.invalidate();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Acts only after an Edit round trip that left a result in CustomPhotoEditView.finalimg:
        // it overwrites the cut file at stickerPath with it as PNG, pastes it, and refreshes the
        // list. isPhoto is cleared only when all of that succeeds, so a failed attempt runs again
        // on the next resume.
        if (isPhoto) {
            if (CustomPhotoEditView.finalimg != null) {
                try {
                    FileOutputStream fos = new FileOutputStream(new File(stickerPath));
                    CustomPhotoEditView.finalimg.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();

                    customPasteView.setImageonBackground(CustomPhotoEditView.finalimg);
                    listviewAdapter.notifyDataSetChanged();
                    isPhoto = false;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back closes the topmost panel in this order: sticker grid, cut-photo list, text entry;
        // only when none is open does it ask before finishing.
        if (gridstickersp.getVisibility() == View.VISIBLE) {
            horizontalspace.setVisibility(View.GONE);
            linearPaste.setVisibility(View.GONE);
            gridstickersp.setVisibility(View.GONE);
            stickerp.setPressed(false);
            closehr.setVisibility(View.GONE);
        } else if (cutimageslayout.getVisibility() == View.VISIBLE) {
            cutimageslayout.setVisibility(View.GONE);
            actioncutphobtn.setPressed(false);
            actioncutphotos.setPressed(false);
        } else if (entertextp.getVisibility() == View.VISIBLE) {
            // Closing text entry hides the entry row and text options and clears the typed text.
            linearPaste.setVisibility(View.VISIBLE);
            horizontalspace.setVisibility(View.GONE);
            entertextp.setVisibility(View.GONE);
            ettextp.setText("");
            textopt.setVisibility(View.GONE);
            writetextp.setPressed(false);
        } else {
            // OK finishes the activity and drops the composition; Cancel only closes the dialog.
            new AlertDialog.Builder(PasteActivity.this, R.style.MyAlertDialogStyle).setTitle("Exit").setMessage("All Changes will be lost? ").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    PasteActivity.this.finish();
                    dialogInterface.dismiss();
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each bitmap held by the paste view is recycled once and its reference cleared; the
        // isRecycled checks skip any already recycled, and the image and img checks also need the
        // holding object to exist.
        if (customPasteView.bgimage != null && !customPasteView.bgimage.isRecycled()) {
            customPasteView.bgimage.recycle();
            customPasteView.bgimage = null;
            System.gc();
        }
        if (customPasteView.flipimage != null && !customPasteView.flipimage.isRecycled()) {
            customPasteView.flipimage.recycle();
            customPasteView.flipimage = null;
            System.gc();
        }
        if (customPasteView.image1 != null && !customPasteView.image1.isRecycled()) {
            customPasteView.image1.recycle();
            customPasteView.image1 = null;
            System.gc();
        }
        if (customPasteView.image != null && customPasteView.image.image != null && !customPasteView.image.image.isRecycled()) {
            customPasteView.image.image.recycle();
            customPasteView.image.image = null;
            System.gc();
        }
        if (customPasteView.img != null && customPasteView.img.image != null && !customPasteView.img.image.isRecycled()) {
            customPasteView.img.image.recycle();
            customPasteView.img.image = null;
            System.gc();
        }
    }

    /**
     * Opens FinalnewActivity with ACTION_SAVE_PASTE as the ACTIVITY_POINTER extra and finishes
     * this activity, but only when FinalnewActivity.finalimgg already holds a result; otherwise
     * nothing happens.
     */
    public void seamlessDone() {
        if (FinalnewActivity.finalimgg != null) {
            Intent intent = new Intent(PasteActivity.this,FinalnewActivity.class);
            intent.putExtra("ACTIVITY_POINTER",ACTION_SAVE_PASTE);
            startActivity(intent);
            finish();
        }
    }
}
