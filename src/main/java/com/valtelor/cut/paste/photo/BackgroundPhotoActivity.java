/*
 * Lets the user place cut-out pictures and text stickers on a background inside
 * CustomBackgroundseditView, then save. The action field picks what the single ImageAdapter and
 * the single item-click listener serve: backgrounds, cut-out files or fonts. It is therefore set
 * before an adapter is attached. One click listener shows and hides the panels, and closePanels
 * hides the shared set. A save either opens FinalnewActivity at once or, for a seamless save,
 * waits for the view.
 */
package com.valtelor.cut.paste.photo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Background editor, the twin of MirrorActivity hosting CustomBackgroundseditView: cut-outs from
 * <app_name>/CutPhotos on a photo, a colour or no background, with filters, text and a seamless or
 * overlay save. The view reads the panels, ettext, hiddentv and posbg below. The layout keeps
 * activity_mirror's ids.
 */
public class BackgroundPhotoActivity extends Activity implements ThumbCallback {
    /**
     * Display size in pixels, read in onCreate; the edit view is built with it and every
     * background is resized to it.
     */
    int width;
    int height;
    Typeface type;
    /**
     * The current background bitmap, or null when there is none or a colour is used. The effects
     * button checks it before making filter thumbnails.
     */
    Bitmap bgbitmap;
    LinearLayout horizontalBackgrounds, noFilter, entertext, linear11, textoptions;
    ImageButton closeeffects, closegal;
    EditText ettext;
    TextView hiddentv;
    GridView gridfonts;
    Gallery gallery1;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    CustomBackgroundseditView customView;
    /**
     * Values of action; each one picks the adapter contents and the item-click branch.
     */
    static final int ACTION_BG = 2;
    static final int ACTION_FONT = 3;
    static final int ACTION_CUT = 5;
    /**
     * Request code for the system image picker; onActivityResult ignores every other code.
     */
    private static final int SELECT_PHOTO = 10;
    /** 2 means a colour background; CustomBackgroundseditView fills with it when no bitmap is set. */
    int posbg = -1;
    /**
     * -1 until a panel button sets it; while it is -1, getCount returns 0.
     */
    int action = -1;
    ArrayList<ThumbClass> thumbList;
    ThumbAdapter thumbAdapter;
    /**
     * An absolute path that ends in a slash, so a file name can be appended directly.
     */
    String cutfolder;
    /**
     * File names in the cut folder, sorted by the cut-out button and indexed by gallery position
     * in ACTION_CUT.
     */
    String[] cutphotos;

    /** As in MirrorActivity: 0 picks a photo, 1 none, 2 colour, n >= 3 shows bgimageids[n - 3]. */
    Integer[] t_bgimageids = {R.drawable.gallery_pick, R.drawable.t_bg_0, R.drawable.t_bg_01, R.drawable.t_bg_1,
            R.drawable.t_bg_2, R.drawable.t_bg_3, R.drawable.t_bg_4, R.drawable.t_bg_5, R.drawable.t_bg_6,
            R.drawable.t_bg_7, R.drawable.t_bg_8, R.drawable.t_bg_9, R.drawable.t_bg_10, R.drawable.t_bg_11,
            R.drawable.t_bg_12, R.drawable.t_bg_13, R.drawable.t_bg_14, R.drawable.t_bg_15, R.drawable.t_bg_16,
            R.drawable.t_bg_17, R.drawable.t_bg_18, R.drawable.t_bg_19, R.drawable.t_bg_20, R.drawable.t_bg_21,
            R.drawable.t_bg_22, R.drawable.t_bg_23, R.drawable.t_bg_24, R.drawable.t_bg_25};
    /**
     * 25 full-size backgrounds against 28 thumbnails; position 3 decodes bgs_1 and position 27
     * decodes bgs_25.
     */
    Integer[] bgimageids = {R.drawable.bgs_1, R.drawable.bgs_2, R.drawable.bgs_3, R.drawable.bgs_4,
            R.drawable.bgs_5, R.drawable.bgs_6, R.drawable.bgs_7, R.drawable.bgs_8, R.drawable.bgs_9,
            R.drawable.bgs_10, R.drawable.bgs_11, R.drawable.bgs_12, R.drawable.bgs_13, R.drawable.bgs_14,
            R.drawable.bgs_15, R.drawable.bgs_16, R.drawable.bgs_17, R.drawable.bgs_18, R.drawable.bgs_19,
            R.drawable.bgs_20, R.drawable.bgs_21, R.drawable.bgs_22, R.drawable.bgs_23, R.drawable.bgs_24,
            R.drawable.bgs_25};
    /**
     * Asset names under fonts/ with .ttf appended; a grid position is an index into this array.
     */
    String font[] = {"adrip", "ANVIL", "blow", "Buffied", "digital", "GeosansLight", "HARNGTON", "Kristi",
            "MISTRAL", "OLDENGL", "OptimusPrinceps", "PAPYRUS", "Santana", "Cartoonist", "SNAP"};
    /** Positions are the dialog's which values: 0 is seamless, 1 is overlay. */
    String[] saveOptions = {"Seamless ", "Overlay "};

    /** Serves the gallery (backgrounds or cut-outs) and the font grid, by the current action. */
    OnItemClickListener onItemclicklistener = new OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            switch (action) {
                case ACTION_BG:
                    // Position 0 opens the system picker and leaves posbg unchanged. The choice
                    // comes back to onActivityResult with SELECT_PHOTO.
                    if (position == 0) {
                        startActivityForResult(new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI), SELECT_PHOTO);
                        break;
                    }
                    posbg = position;
                    // Cleared first so positions 1 and 2 end with no bitmap: 1 leaves no
                    // background, and 2 uses the colour set just below.
                    bgbitmap = null;
                    if (position == 2) {
                        customView.filterColorbg = Color.WHITE;
                        customView.imageEffects(false);
                    }
                    if (position > 2) {
                        // For example, position 5 decodes bgimageids[2], which is bgs_3, then
                        // scales it to the display size.
                        bgbitmap = customView.resize(BitmapFactory.decodeResource(getResources(),
                                bgimageids[position - 3]), width, height);
                    }
                    customView.setImage(bgbitmap);
                    break;

                case ACTION_CUT:
                    // Decoded at full size from the cut folder; a missing or unreadable file gives
                    // null, and a toast is shown instead.
                    Bitmap cut = BitmapFactory.decodeFile(cutfolder + cutphotos[position]);
                    if (cut != null) {
                        customView.setImageonBackground(cut);
                        // The panels close only after a cut-out is placed, so the picture is
                        // visible again.
                        closePanels();
                    } else {
                        Toast.makeText(BackgroundPhotoActivity.this, "Couldn't load Image", Toast.LENGTH_LONG).show();
                    }
                    break;

                case ACTION_FONT:
                    // The chosen face is kept in type and reaches the view only when the text is
                    // confirmed with donetextm.
                    type = Typeface.createFromAsset(getAssets(), "fonts/" + font[position] + ".ttf");
                    ettext.setTypeface(type);
                    // The font grid closes, and the text-entry row comes back showing the new
                    // face.
                    gridfonts.setVisibility(View.GONE);
                    entertext.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * One adapter class for both the gallery and the font grid. It reads action on every call, so
     * a fresh instance is attached each time action changes.
     */
    public class ImageAdapter extends BaseAdapter {
        Context con;

        public ImageAdapter(Context c) {
            con = c;
        }

        public int getCount() {
            switch (action) {
                case ACTION_BG:
                    return t_bgimageids.length;
                case ACTION_CUT:
                    // cutphotos is non-null and non-empty whenever ACTION_CUT is set, because the
                    // cut-out button stops early otherwise.
                    return cutphotos.length;
                case ACTION_FONT:
                    return font.length;
                default:
                    return 0;
            }
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A font cell is a new TextView that shows each font's name in that font.
            if (action == ACTION_FONT) {
                TextView tv = new TextView(con);
                tv.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + font[position] + ".ttf"));
                tv.setTextColor(Color.WHITE);
                tv.setTextSize(20);
                tv.setText(font[position]);
                tv.setSingleLine(true);
                // The cell fills the grid column and is 100 pixels high.
                tv.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, 100));
                tv.setGravity(Gravity.CENTER);
                return tv;
            }
            LinearLayout cell = new LinearLayout(con);
            ImageView thumb = new ImageView(con);
            if (action == ACTION_BG) {
                thumb.setImageResource(t_bgimageids[position]);
            } else {
                // Cut-outs are loaded by Glide from their file paths, centred inside the
                // thumbnail, with imagepreview shown if loading fails.
                Glide.with(BackgroundPhotoActivity.this).applyDefaultRequestOptions(new RequestOptions().encodeQuality(30)
                        .error(R.drawable.imagepreview).centerInside()).load(cutfolder + cutphotos[position]).into(thumb);
            }
            cell.setGravity(RelativeLayout.CENTER_IN_PARENT);
            // A 150 x 150 pixel cell holds a 120 x 120 thumbnail, leaving a margin around it.
            cell.setLayoutParams(new Gallery.LayoutParams(150, 150));
            thumb.setLayoutParams(new Gallery.LayoutParams(120, 120));
            cell.addView(thumb);
            return cell;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_photo);
        width = getWindowManager().getDefaultDisplay().getWidth();
        height = getWindowManager().getDefaultDisplay().getHeight();
        // Built from the external storage root and the app_name string, with a trailing slash.
        cutfolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + getResources().getString(R.string.app_name) + "/CutPhotos/";

        // The edit view is created in code at display size and added to the layout's container.
        customView = new CustomBackgroundseditView(this, width, height);
        ((RelativeLayout) findViewById(R.id.edit_viewmirror)).addView(customView);
        // All ten buttons share clicklistener1, which switches on the view id.
        int[] buttons = {R.id.backgroundsmirror, R.id.effectsmirror, R.id.WriteTextmirror, R.id.cutphotos1,
                R.id.colortextm, R.id.fontstylem, R.id.donetextm, R.id.closeeffectsmirror, R.id.closegalm,
                R.id.savemirror};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(clicklistener1);
        }
        horizontalBackgrounds = (LinearLayout) findViewById(R.id.space_for_backgroundm);
        linear11 = (LinearLayout) findViewById(R.id.linear11m);
        hiddentv = (TextView) findViewById(R.id.hiddentvm);
        gridfonts = (GridView) findViewById(R.id.gridviewfontsmirror);
        textoptions = (LinearLayout) findViewById(R.id.Textlayoutm);
        closeeffects = (ImageButton) findViewById(R.id.closeeffectsmirror);
        closegal = (ImageButton) findViewById(R.id.closegalm);
        ettext = (EditText) findViewById(R.id.ettextmirror);
        noFilter = (LinearLayout) findViewById(R.id.nofilter);
        entertext = (LinearLayout) findViewById(R.id.entertextm);
        gallery1 = (Gallery) findViewById(R.id.gallerybackgroundsm);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        // Resize case 1 fits the background and sizes the canvas to it; cut-outs are centred on it.
        customView.setAction(1);
        // The starting background is bgs_24, the same picture as gallery position 26.
        bgbitmap = customView.resize(BitmapFactory.decodeResource(getResources(), R.drawable.bgs_24), width, height);
        customView.setImage(bgbitmap);

        // hiddentv is measured by the view to size a text sticker.
        ettext.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Trimmed so spaces at either end do not widen the measured sticker.
                hiddentv.setText(s.toString().trim());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // thumbList starts empty; loadThumb fills it, and the adapter holds the same list object.
        thumbList = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_mirror);
        thumbAdapter = new ThumbAdapter(thumbList, this, false);
        recyclerView.setAdapter(thumbAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Hides the five panels that several modes share; callers set the buttons and text rows
     * themselves.
     */
    void closePanels() {
        linear11.setVisibility(View.GONE);
        horizontalBackgrounds.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        gallery1.setVisibility(View.GONE);
        noFilter.setVisibility(View.GONE);
    }

    /** Shows the gallery strip for the current action (backgrounds or cut-outs). */
    void showGallery() {
        // The shared panels are hidden first; then the gallery's own close button replaces the
        // effects one.
        closePanels();
        closeeffects.setVisibility(View.GONE);
        closegal.setVisibility(View.VISIBLE);
        linear11.setVisibility(View.VISIBLE);
        entertext.setVisibility(View.GONE);
        textoptions.setVisibility(View.GONE);
        gridfonts.setVisibility(View.GONE);
        gallery1.setVisibility(View.VISIBLE);
        // A new adapter each time picks up the current action and the latest cutphotos.
        gallery1.setAdapter(new ImageAdapter(this));
        gallery1.setOnItemClickListener(onItemclicklistener);
    }

    /** Opens the result screen, which shows FinalnewActivity.finalimgg. */
    public void seamlessDone() {
        // finish takes the editor off the back stack, so Back from the result screen does not
        // return here.
        startActivity(new Intent(this, FinalnewActivity.class));
        finish();
    }

    OnClickListener clicklistener1 = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.backgroundsmirror:
                    action = ACTION_BG;
                    showGallery();
                    break;

                case R.id.cutphotos1:
                    // <millis>.png names: the reverse name order is newest first.
                    cutphotos = new File(cutfolder).list();
                    if (cutphotos == null || cutphotos.length == 0) {
                        Toast.makeText(BackgroundPhotoActivity.this, "Please crop photos to use this application ", Toast.LENGTH_LONG).show();
                        break;
                    }
                    // The order is by characters, not by number: with names of equal length,
                    // 20.png comes before 10.png.
                    Arrays.sort(cutphotos, Collections.reverseOrder());
                    action = ACTION_CUT;
                    showGallery();
                    break;

                case R.id.effectsmirror:
                    closePanels();
                    closeeffects.setVisibility(View.VISIBLE);
                    closegal.setVisibility(View.GONE);
                    horizontalBackgrounds.setVisibility(View.VISIBLE);
                    gridfonts.setVisibility(View.GONE);
                    textoptions.setVisibility(View.GONE);
                    entertext.setVisibility(View.GONE);
                    // Thumbnails are the background filtered; with no background there is nothing
                    // to show them on.
                    if (bgbitmap != null) {
                        loadThumb();
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.scrollToPosition(0);
                    } else {
                        noFilter.setVisibility(View.VISIBLE);
                    }
                    break;

                case R.id.WriteTextmirror:
                    closePanels();
                    closeeffects.setVisibility(View.GONE);
                    closegal.setVisibility(View.GONE);
                    // Clearing the field also clears hiddentv through the text watcher.
                    ettext.setText("");
                    linear11.setVisibility(View.VISIBLE);
                    horizontalBackgrounds.setVisibility(View.VISIBLE);
                    entertext.setVisibility(View.VISIBLE);
                    textoptions.setVisibility(View.VISIBLE);
                    // A new sticker, not a re-edit of the last touched one.
                    customView.actiontextstickertouch = false;
                    // img is null while no sticker exists yet.
                    if (customView.img != null)
                        customView.img.setIstouch(false);
                    break;

                case R.id.colortextm:
                    customView.imageEffects(true);
                    break;

                case R.id.fontstylem:
                    action = ACTION_FONT;
                    // action switches to fonts before the adapter is made, so getCount returns
                    // font.length.
                    gridfonts.setAdapter(new ImageAdapter(BackgroundPhotoActivity.this));
                    gridfonts.setOnItemClickListener(onItemclicklistener);
                    entertext.setVisibility(View.GONE);
                    gridfonts.setVisibility(View.VISIBLE);
                    break;

                case R.id.donetextm:
                    // Empty or whitespace-only text shows a toast and keeps the entry open.
                    String text = ettext.getText().toString().trim();
                    if (text.length() != 0) {
                        // type stays null until a font is chosen, and is passed to the view as it
                        // is.
                        customView.settype(type);
                        horizontalBackgrounds.setVisibility(View.GONE);
                        linear11.setVisibility(View.GONE);
                        customView.setTextSticker(text);
                    } else {
                        Toast.makeText(BackgroundPhotoActivity.this, "Please Enter Text", Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.closeeffectsmirror:
                case R.id.closegalm:
                    closePanels();
                    break;

                case R.id.savemirror:
                    // No sticker is drawn as selected in the saved picture.
                    customView.setAllStickersUnselected();
                    new AlertDialog.Builder(BackgroundPhotoActivity.this, R.style.MyAlertDialogStyle)
                            .setTitle("Apply Blending")
                            .setItems(saveOptions, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The dialog is dismissed before the save starts.
                                    save(which == 0);
                                }
                            }).show();
                    break;
            }
        }
    };

    /**
     * Seamless blends each cut-out into the background patch under it, and the view calls
     * seamlessDone when the last one is back. With no cut-out the picture is saved as an overlay.
     */
    void save(boolean seamless) {
        // Both conditions must hold. For example, choosing Seamless with no cut-out placed gives
        // false here, so the overlay path below runs.
        customView.isSeamless = seamless && customView.isFaceExits();
        // The progress bar is handed to the view for the time it builds the final image.
        customView.setfinalImage(progressBar);
        if (!customView.isSeamless) {
            // For an overlay save, the result screen opens as soon as setfinalImage returns.
            seamlessDone();
        }
    }

    @Override
    public void onThumbLoaded(Bitmap bitmap, int position) {
        // position indexes the placeholders made by loadThumb; the whole list is redrawn on each
        // arrival.
        thumbList.get(position).setThumb(bitmap);
        thumbAdapter.notifyDataSetChanged();
    }

    /**
     * Filters the picture in the view by index and redraws it at once.
     */
    public void applyFilter(int filter) {
        customView.applyFilter(filter);
        customView.invalidate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled pick or another request code gives null, and the background stays as it was.
        Bitmap picked = requestCode == SELECT_PHOTO && resultCode == RESULT_OK
                ? LoadImage.decodeSampledBitmapFromUri(this, intent.getData(), width, height) : null;
        if (picked != null) {
            bgbitmap = customView.resize(picked, width, height);
            customView.setImage(bgbitmap);
        }
    }

    /** 18 placeholders (the filter count), filled by LoadThumbAsync from the current background. */
    public void loadThumb() {
        // Old thumbnails are dropped, so the list holds exactly 18 fresh slots for the current
        // background.
        thumbList.clear();
        for (int i = 0; i < 18; i++) {
            thumbList.add(new ThumbClass());
        }
        thumbAdapter.notifyDataSetChanged();
        // Runs on AsyncTask's shared thread pool, so it does not queue behind other AsyncTasks on
        // the serial executor. It filters the bitmap that is current at this moment.
        new LoadThumbAsync(this, this, bgbitmap).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
