/*
 * Hosts a full-screen editor that draws through a CustomMirrorView and drives it from footer
 * panels for backgrounds, overlay effects and text. The footer touch listener sets the shared
 * action field and shows one panel. The panels run on one ImageAdapter and one item listener, and
 * both branch on that field, so the mode must be set before an adapter is attached. Thumbnails for
 * the effects strip load off the main thread and come back through onThumbLoaded. Saving clears
 * touch state, builds the final image, and opens FinalnewActivity if the static
 * FinalnewActivity.finalimgg is present.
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
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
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

import java.util.ArrayList;

/**
 * Implements ThumbCallback so LoadThumbAsync, started in loadThumb, can hand back each thumbnail
 * through onThumbLoaded.
 */
public class MirrorActivity extends Activity implements ThumbCallback {
    /**
     * Screen size in pixels, read once in onCreate. It sizes the mirror view, every background and
     * effect bitmap, and the grid cells.
     */
    int width;
    int height;
    /**
     * Typeface last picked in the font grid. It stays null until a font is chosen and is passed to
     * settype when text is placed.
     */
    Typeface type;
    /**
     * bgbitmap is the activity's copy of the current background and decides whether the effects
     * strip can load thumbnails. effectimage holds the last decoded overlay.
     */
    Bitmap bgbitmap,effectimage;
    LinearLayout horizontalBackgrounds;
    LinearLayout noFilter;
    View header,footer;
    RelativeLayout editview;
    LinearLayout actionbackground, actioneffects, writetext,
            fontstyle, entertext,colortext,cleartext,donetext,back,save,linear11;
    ImageButton closeeffects, closegal;
    EditText ettext;
    /**
     * Panel modes stored in action. ImageAdapter and onItemclicklistener switch on these values to
     * decide what to show and what a tap means.
     */
    static final int ACTION_EFFECT = 1;
    static final int ACTION_BG = 2;
    static final int ACTION_FONT = 3;
    static final int ACTION_BLENDING = 4;
    /**
     * Sent to FinalnewActivity as the ACTIVITY_POINTER extra in seamlessDone.
     */
    static final int ACTION_SAVE_MIRROR = 4;
    GridView gridfonts;
    LinearLayout textoptions;
    GestureDetector gestureDetector;
    AlertDialog blendingDialog;
    ProgressBar progressBar;
    /**
     * Index of the last background tapped in the gallery; -1 until one is chosen.
     */
    int posbg = -1;
    /**
     * Current panel mode. It is -1 until a footer button is pressed, and the adapter then reports
     * zero items.
     */
    int action = -1;
    /**
     * Index of the selected effect, or -1. ImageAdapter draws a white frame behind the matching
     * cell.
     */
    int pos = -1;
    /**
     * Whether the header and footer are on screen. Double taps flip it, and animationListener
     * reads it when the footer animation ends.
     */
    boolean showing = true;
    /**
     * Holds one ThumbClass slot per effect thumbnail. setThumbList fills it and onThumbLoaded
     * writes bitmaps into it by position.
     */
    ArrayList<ThumbClass> thumbList ;
    ThumbAdapter thumbAdapter;
    RecyclerView recyclerView;
    ThumbClass thumbclass;
    /**
     * The latest thumbnail task, kept so onActivityResult can cancel it when the background
     * changes.
     */
    LoadThumbAsync loadThumbAsync;



    /**
     * Request code for the system image picker. onActivityResult handles only this code.
     */
    private static final int SELECT_PHOTO = 10;
    CustomMirrorView custom_mirror_view;
    TextView hiddentv;

    Gallery gallery1;
    /**
     * Gallery thumbnails for backgrounds, 28 entries. Index 0 opens the picker, 1 and 2 are
     * special cases, and from 3 on index i maps to bgimageids[i - 3].
     */
    Integer[] t_bgimageids = {R.drawable.gallery_pick, R.drawable.t_bg_0, R.drawable.t_bg_01, R.drawable.t_bg_1,
            R.drawable.t_bg_2, R.drawable.t_bg_3,R.drawable.t_bg_4,
            R.drawable.t_bg_5, R.drawable.t_bg_6, R.drawable.t_bg_7 , R.drawable.t_bg_8,
            R.drawable.t_bg_9, R.drawable.t_bg_10, R.drawable.t_bg_11 , R.drawable.t_bg_12,
            R.drawable.t_bg_13, R.drawable.t_bg_14, R.drawable.t_bg_15,
            R.drawable.t_bg_16, R.drawable.t_bg_17, R.drawable.t_bg_18,
            R.drawable.t_bg_19, R.drawable.t_bg_20, R.drawable.t_bg_21, R.drawable.t_bg_22,
            R.drawable.t_bg_23,R.drawable.t_bg_24,R.drawable.t_bg_25,
            };

    /**
     * Full-size backgrounds, 25 entries, indexed by gallery position minus 3. Gallery position 27
     * therefore gives bgs_25, the last entry.
     */
    Integer[] bgimageids = { R.drawable.bgs_1, R.drawable.bgs_2, R.drawable.bgs_3, R.drawable.bgs_4,
            R.drawable.bgs_5, R.drawable.bgs_6,R.drawable.bgs_7,
            R.drawable.bgs_8, R.drawable.bgs_9, R.drawable.bgs_10, R.drawable.bgs_11,
            R.drawable.bgs_12, R.drawable.bgs_13, R.drawable.bgs_14,
            R.drawable.bgs_15, R.drawable.bgs_16, R.drawable.bgs_17,
            R.drawable.bgs_18, R.drawable.bgs_19, R.drawable.bgs_20,
            R.drawable.bgs_21, R.drawable.bgs_22, R.drawable.bgs_23, R.drawable.bgs_24,R.drawable.bgs_25,
            };

    /**
     * Effect thumbnails, 29 entries. They set the effect grid's item count.
     */
    Integer[] t_effects = {R.drawable.thumb_1, R.drawable.thumb_2, R.drawable.thumb_3,
            R.drawable.thumb_4, R.drawable.thumb_5, R.drawable.thumb_6,
            R.drawable.thumb_7, R.drawable.thumb_8, R.drawable.thumb_9, R.drawable.thumb_10,
            R.drawable.thumb_11,R.drawable.thumb_12,R.drawable.thumb_13, R.drawable.thumb_14,R.drawable.thumb_15,
            R.drawable.thumb_16,R.drawable.thumb_17,R.drawable.thumb_18,R.drawable.thumb_19,R.drawable.thumb_20,
            R.drawable.thumb_21,R.drawable.thumb_22,R.drawable.thumb_23,R.drawable.thumb_24,R.drawable.thumb_25,R.drawable.thumb_26,R.drawable.thumb_27,R.drawable.thumb_28,R.drawable.thumb_29
    };

    /**
     * Full-size overlays, 22 entries. The item listener uses one directly only for positions below
     * 22.
     */
    Integer[] effects = {R.drawable.f1, R.drawable.f2,   R.drawable.f3, R.drawable.f4, R.drawable.f5, R.drawable.f6,
            R.drawable.f7, R.drawable.f24,  R.drawable.f9, R.drawable.f10, R.drawable.f11, R.drawable.f12, R.drawable.f13,
            R.drawable.f14, R.drawable.f15,R.drawable.f16,R.drawable.f17,  R.drawable.f18,R.drawable.f25,  R.drawable.f20, R.drawable.f21, R.drawable.f22

    };



    /**
     * Handles taps in the background gallery and the font grid. The meaning of position depends on
     * the current action.
     */
    OnItemClickListener onItemclicklistener = new OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            switch (action) {


                case ACTION_EFFECT:

                    pos=position;
                    custom_mirror_view.setPosition(position);
                    // Positions 0 to 21 decode the matching overlay and stretch it to the screen
                    // size. A tap on position 5 scales f6 to width by height.
                    if (position < 22) {

                        effectimage = BitmapFactory.decodeResource(getResources(),
                                effects[position]);
                        effectimage = Bitmap.createScaledBitmap(
                                effectimage, width, height, false);

                    } else {
                        // Positions 22 and up fall back to the first overlay, decoded without
                        // scaling.
                        effectimage = BitmapFactory.decodeResource(getResources(),
                                effects[0]);

                    }
                    Log.d("Effect","BackgroundEffect");
                    custom_mirror_view.invalidate();
                    break;

                // Gallery taps. Position 0 picks a photo, 1 removes the background, 2 removes it
                // and resets the filter to white, and 3 or more load a bundled background.
                case ACTION_BG:

                    posbg = position;

                    Log.d("Act", "pos" + position);
                    // Position 2 turns image effects off and sets the view's filter background
                    // color to white before dropping the bitmap.
                    if (position == 2) {
                        custom_mirror_view.filterColorbg = Color.WHITE;
                        custom_mirror_view.imageEffects(false);
                        bgbitmap = null;
                        custom_mirror_view.setImage(bgbitmap);
                        custom_mirror_view.invalidate();
                    }
                    // Position 4, for example, loads bgimageids[1], which is bgs_2. resize fits it
                    // to the screen before it becomes the view's image.
                    if (position > 2) {
                        Log.d("Act", "pos" + position + "2");
                        bgbitmap = BitmapFactory.decodeResource(getResources(),
                                bgimageids[position - 3]);
                        bgbitmap = custom_mirror_view.resize(bgbitmap, width, height);
                        custom_mirror_view.setImage(bgbitmap);

                    }
                    if (position == 1) {
                        bgbitmap = null;
                        custom_mirror_view.setImage(bgbitmap);
                        custom_mirror_view.invalidate();
                    }
                    // The pick result comes back in onActivityResult with request code
                    // SELECT_PHOTO.
                    if (position == 0) {
                        Intent i = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(i, SELECT_PHOTO);

                    }

                    break;

                case ACTION_FONT:

                    // A font name maps to an asset path. "Kristi" loads fonts/Kristi.ttf. The
                    // chosen face previews in the text field, and the grid gives way to the text
                    // entry row.
                    String fontName = font[position];
                    type = Typeface.createFromAsset(getAssets(), "fonts/" + fontName
                            + ".ttf");
                    ettext.setTypeface(type);
                    gridfonts.setVisibility(View.GONE);
                    entertext.setVisibility(View.VISIBLE);
                    break;

                default:

                    break;

            }

        }
    };

    // Footer Actions

    OnTouchListener touchlistener = new OnTouchListener() {

        // Drives the three footer tabs. Changes happen only on ACTION_DOWN, and returning true for
        // every event keeps the whole gesture with this listener.
        public boolean onTouch(View v, MotionEvent event) {


            switch (v.getId()) {

                case R.id.backgroundsmirror:

                    // Background tab: marks the tab pressed, switches the mode and view action to
                    // backgrounds, and shows only the gallery panel. setgallery runs after action
                    // changes so the adapter sizes itself for backgrounds.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        actionbackground.setPressed(true);
                        actioneffects.setPressed(false);
                        writetext.setPressed(false);
                        action = ACTION_BG;
                        custom_mirror_view.setAction(action);

                        closeeffects.setVisibility(View.GONE);
                        closegal.setVisibility(View.VISIBLE);

                        linear11.setVisibility(View.VISIBLE);
                        horizontalBackgrounds.setVisibility(View.GONE);
                        entertext.setVisibility(View.GONE);
                        textoptions.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        gridfonts.setVisibility(View.GONE);
                        gallery1.setVisibility(View.VISIBLE);
                        noFilter.setVisibility(View.GONE);
                        setgallery();


                    }
                    return true;

                case R.id.effectsmirror:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        actionbackground.setPressed(false);
                        actioneffects.setPressed(true);
                        writetext.setPressed(false);

                        action = ACTION_EFFECT;
                        custom_mirror_view.setAction(action);


                        closeeffects.setVisibility(View.VISIBLE);
                        closegal.setVisibility(View.GONE);
                        horizontalBackgrounds.setVisibility(View.VISIBLE);
                        linear11.setVisibility(View.GONE);
                        gridfonts.setVisibility(View.GONE);
                        gallery1.setVisibility(View.GONE);
                        textoptions.setVisibility(View.GONE);
                        entertext.setVisibility(View.GONE);
                        // Effects need a background to filter. With one, 18 thumbnail slots are
                        // reloaded. Without one, the no-filter notice shows instead.
                        if (bgbitmap != null) {
                            loadThumb();
                            recyclerView.setVisibility(View.VISIBLE);

                        } else {
                            noFilter.setVisibility(View.VISIBLE);

                        }

                        // Returns the strip to its first thumbnail each time the tab is opened.
                        recyclerView.scrollToPosition(0);
                        setgrid();


                    }

                    return true;

                case R.id.WriteTextmirror:

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {


                        actionbackground.setPressed(false);
                        actioneffects.setPressed(false);
                        writetext.setPressed(true);

                        closeeffects.setVisibility(View.GONE);
                        closegal.setVisibility(View.GONE);
                        // Opening the text tab starts from an empty field. The TextWatcher then
                        // clears hiddentv as well.
                        ettext.setText("");

                        gallery1.setVisibility(View.GONE);

                        linear11.setVisibility(View.VISIBLE);
                        horizontalBackgrounds.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        entertext.setVisibility(View.VISIBLE);
                        textoptions.setVisibility(View.VISIBLE);
                        // Resets the text-sticker flag and turns off touch on the view's img, if
                        // present. The next Done then takes the first branch in the donetextm
                        // handler.
                        custom_mirror_view.istextsticker = false;
                        noFilter.setVisibility(View.GONE);
                        if (custom_mirror_view.img != null)
                            custom_mirror_view.img.setIstouch(false);

                    }
                    return true;

            }

            return true;

        }
    };

    /**
     * Feeds both the background Gallery and the font GridView. It reads action on every call, so
     * the same class yields effect cells, background cells or font labels.
     */
    public class ImageAdapter extends BaseAdapter {
        Context con;

        public ImageAdapter(Context c) {
            con = c;
        }

        /**
         * Item count follows the mode: 29 effects, 28 backgrounds or 15 fonts, and 0 when no mode
         * is set.
         */
        public int getCount() {
            switch (action) {
                case ACTION_EFFECT:

                    return t_effects.length;

                case ACTION_BG:

                    return t_bgimageids.length;



                case ACTION_FONT:
                    return font.length;
                default:
                    return 0;
            }

        }

        /**
         * Items carry no data beyond their index.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            // Effect cells are a quarter of the screen width minus 10 pixels. A 1080-pixel-wide
            // screen gives 260 by 260 cells.
            int cellSize=width/4-10;

            switch (action) {
                case ACTION_EFFECT:

                    LinearLayout effectCell = new LinearLayout(con);
                    ImageView effectThumb = new ImageView(con);
                    effectThumb.setImageResource(t_effects[position]);
                    AbsListView.LayoutParams params1 = new AbsListView.LayoutParams(cellSize,
                            cellSize);

                    // The 1-pixel padding on a white background frames the selected effect. All
                    // other cells stay transparent.
                    if(position==pos)
                    {
                        effectCell.setBackgroundColor(Color.WHITE);
                    }
                    else{
                        effectCell.setBackgroundColor(Color.TRANSPARENT);

                    }
                    effectCell.setPadding(1, 1, 1, 1);
                    effectCell.setLayoutParams(params1);
                    effectCell.setGravity(Gravity.CENTER);
                    effectThumb.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, GridView.LayoutParams.MATCH_PARENT));
                    effectCell.addView(effectThumb);
                    return effectCell;


                case ACTION_BG:


                    LinearLayout backgroundCell = new LinearLayout(con);
                    ImageView backgroundThumb = new ImageView(con);
                    backgroundThumb.setImageResource(t_bgimageids[position]);
                    // Background cells are fixed at 150 by 150 pixels, with a 120 by 120 thumbnail
                    // centered inside.
                    Gallery.LayoutParams params2 = new Gallery.LayoutParams(150, 150);
                    backgroundCell.setGravity(Gravity.CENTER);
                    backgroundCell.setLayoutParams(params2);
                    backgroundThumb.setLayoutParams(new Gallery.LayoutParams(120, 120));
                    backgroundCell.addView(backgroundThumb);
                    return backgroundCell;

                case ACTION_FONT:
                    TextView tv = new TextView(con);
                    String fontName = font[position];
                    // Each font label is drawn in its own typeface, loaded from the same fonts/
                    // asset path the item listener uses.
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/"
                            + fontName + ".ttf");
                    tv.setTypeface(typeface);
                    tv.setTextColor(Color.WHITE);
                    tv.setTextSize(20);
                    tv.setText(fontName);
                    tv.setSingleLine(true);
                    tv.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, 100));
                    tv.setGravity(Gravity.CENTER);
                    return tv;

                default:
                    // With no mode set, getCount returns 0, so this branch is not reached through
                    // a normal adapter pass.
                    return null;
            }

        }

    }

    /**
     * Attached only to the footer animations started on double tap. When they end, header and
     * footer visibility is set to match showing.
     */
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The animations use setFillAfter. Visibility is set once they finish so the bars stay
            // hidden, or stay shown, afterwards.
            if (!showing) {
                footer.setVisibility(View.GONE);
                header.setVisibility(View.GONE);

            } else {
                footer.setVisibility(View.VISIBLE);
                header.setVisibility(View.VISIBLE);

            }
        }
    };



    /**
     * Font asset base names. Each must have a matching fonts/<name>.ttf asset, or
     * Typeface.createFromAsset cannot load it.
     */
    String font[] = { "adrip", "ANVIL", "blow",
            "Buffied", "digital", "GeosansLight", "HARNGTON", "Kristi",
            "MISTRAL", "OLDENGL", "OptimusPrinceps", "PAPYRUS", "Santana","Cartoonist","SNAP"
    };

    /**
     * The two choices in the save dialog. Index 0 is seamless blending and index 1 is overlay.
     */
    String[] saveOptions = { "Seamless ", "Overlay " };;

    /**
     * Builds the editor. The mirror view is created with the screen size and starts in background
     * mode on bgs_24, so the effects tab has a bitmap to work with from the start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mirror);

        // Uses the display's pixel size, which covers the full screen rather than the layout area.
        width = getWindowManager().getDefaultDisplay().getWidth();
        height = getWindowManager().getDefaultDisplay().getHeight();

        actionbackground = (LinearLayout) findViewById(R.id.backgroundsmirror);
        actionbackground.setOnTouchListener(touchlistener);
        horizontalBackgrounds = (LinearLayout) findViewById(R.id.space_for_backgroundm);

        header = findViewById(R.id.headermirror);
        footer = findViewById(R.id.bottommirror);

        linear11 = (LinearLayout)findViewById(R.id.linear11m);
        hiddentv = (TextView) findViewById(R.id.hiddentvm);
        // The mirror view is built in code and added to the edit container rather than inflated
        // from the layout.
        custom_mirror_view = new CustomMirrorView(this,width,height);
        editview = (RelativeLayout) findViewById(R.id.edit_viewmirror);
        editview.addView(custom_mirror_view);

        back = (LinearLayout)findViewById(R.id.backmirror);
        back.setOnClickListener(clicklistener1);
        save = (LinearLayout)findViewById(R.id.savemirror);
        save.setOnClickListener(clicklistener1);

        gridfonts = (GridView) findViewById(R.id.gridviewfontsmirror);
        textoptions = (LinearLayout) findViewById(R.id.Textlayoutm);

        closeeffects = (ImageButton) findViewById(R.id.closeeffectsmirror);
        closeeffects.setOnClickListener(clicklistener1);
        closegal = (ImageButton) findViewById(R.id.closegalm);
        closegal.setOnClickListener(clicklistener1);
        ettext = (EditText) findViewById(R.id.ettextmirror);
        writetext = (LinearLayout) findViewById(R.id.WriteTextmirror);
        writetext.setOnTouchListener(touchlistener);

        donetext = (LinearLayout) findViewById(R.id.donetextm);
        donetext.setOnClickListener(clicklistener1);
        cleartext = (LinearLayout) findViewById(R.id.cleartextm);
        cleartext.setOnClickListener(clicklistener1);
        // The default background is decoded, fitted to the screen, and given to the view before
        // any user choice.
        bgbitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.bgs_24);
        custom_mirror_view.setAction(ACTION_BG);
        bgbitmap = custom_mirror_view.resize(bgbitmap,width,height);
        custom_mirror_view.setImage(bgbitmap);
        noFilter = (LinearLayout) findViewById(R.id.nofilter);

        colortext = (LinearLayout) findViewById(R.id.colortextm);
        colortext.setOnClickListener(clicklistener1);

        fontstyle = (LinearLayout) findViewById(R.id.fontstylem);
        fontstyle.setOnClickListener(clicklistener1);
        actioneffects = (LinearLayout) findViewById(R.id.effectsmirror);
        actioneffects.setOnTouchListener(touchlistener);

        entertext = (LinearLayout) findViewById(R.id.entertextm);

        gallery1 = (Gallery) findViewById(R.id.gallerybackgroundsm);

        // Copies the trimmed text into hiddentv after every edit. Typing "  hi " shows "hi".
        TextWatcher tw = new TextWatcher() {
            public void afterTextChanged(Editable s) {

                hiddentv.setText(s.toString().trim());

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

        };
        // The list exists before ThumbAdapter is built around it. The adapter then sees later
        // clear and add calls through notifyDataSetChanged.
        thumbList = new ArrayList<>();

        ettext.addTextChangedListener(tw);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView_mirror);
        // The third argument is passed to ThumbAdapter as given; its effect lies in ThumbAdapter.
        thumbAdapter = new ThumbAdapter(thumbList,this,true);
        recyclerView.setAdapter(thumbAdapter);
        recyclerView.setLayoutManager(layoutManager);
        progressBar = (ProgressBar)findViewById(R.id.progress);

        // Gestures are read on the mirror view. onDown returns true so the detector keeps
        // receiving the rest of each gesture, which double-tap detection needs.
        gestureDetector = new GestureDetector(custom_mirror_view.getContext(),new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                Log.d("check", "GestureDetector onLongPress ");
            }

            @Override
            public boolean onDown(MotionEvent e) {
                Log.d("check", "GestureDetector onDown ");
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                Log.d("check", "GestureDetector onDoubleTapEvent ");
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e)
            {
                Log.d("check", "GestureDetector onDoubleTap "+showing);
                // Hides the bars by sliding the footer down its own height and the header up its
                // own height, or brings them back the reverse way. The state update happens only
                // in animationListener, which is attached to the footer.
                if (showing) {
                    slideDown(footer, animationListener);
                    slide(header, 0, -header.getHeight(), null);
                } else {
                    slideUp(footer, animationListener);
                    slide(header, -header.getHeight(), 0, null);
                }
                // Flips the flag after the animations start, so the listener sees the new state
                // when they end.
                showing=showing?false:true;

                return true;

            }
        });
        // The view is given this detector and forwards its touch events to it.
        custom_mirror_view.setGestureDetector(gestureDetector);
    }

    /**
     * Makes the view visible first so the 500 ms slide from one view-height below into place can
     * be seen. The final position is kept after it ends.
     */
    public void slideUp(View v, AnimationListener al) {
        v.setVisibility(View.VISIBLE);
        final TranslateAnimation animate = new TranslateAnimation(0, 0, v.getHeight(), 0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        if (al != null) {
            animate.setAnimationListener(al);
        }
        v.startAnimation(animate);
    }

    /**
     * Slides the view down by its own height over 500 ms and keeps it there. Visibility is left to
     * the listener, if one is given.
     */
    public void slideDown(View v, AnimationListener al) {
        final TranslateAnimation animate = new TranslateAnimation(0, 0, 0, v.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        if (al != null) {
            animate.setAnimationListener(al);
        }
        v.startAnimation(animate);
    }

    /**
     * General vertical slide between two offsets. For example, 0 to -header height moves the
     * header fully above its slot.
     */
    public void slide(View v, float from, float to, AnimationListener al) {
        final TranslateAnimation animate = new TranslateAnimation(0, 0, from, to);
        animate.setDuration(500);
        animate.setFillAfter(true);
        if (al != null) {
            animate.setAnimationListener(al);
        }
        v.startAnimation(animate);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

    }

    /**
     * Moves to the result screen only when FinalnewActivity.finalimgg holds an image. Otherwise it
     * shows a "Draw image" toast and stays on this screen.
     */
    public void seamlessDone()
    {
        if(FinalnewActivity.finalimgg!=null)
        {
            Intent i = new Intent(MirrorActivity.this,FinalnewActivity.class);
            // Tells FinalnewActivity which screen started it.
            i.putExtra("ACTIVITY_POINTER",ACTION_SAVE_MIRROR);
            startActivity(i);
            finish();
        }else{
            Toast.makeText(getApplicationContext(),"Draw image",Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Click handling for the panel buttons, text actions, back and save.
     */
    OnClickListener clicklistener1 = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.WriteTextmirror:

                    closeeffects.setVisibility(View.GONE);
                    closegal.setVisibility(View.GONE);
                    ettext.setText("");
                    gallery1.setVisibility(View.GONE);
                    noFilter.setVisibility(View.GONE);
                    linear11.setVisibility(View.VISIBLE);
                    horizontalBackgrounds.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    entertext.setVisibility(View.VISIBLE);
                    textoptions.setVisibility(View.VISIBLE);
                    noFilter.setVisibility(View.GONE);
                    custom_mirror_view.istextsticker = false;
                    if (custom_mirror_view.img != null)
                        custom_mirror_view.img.setIstouch(false);

                    break;
                case R.id.effectsmirror:

                    action = ACTION_EFFECT;
                    custom_mirror_view.setAction(action);

                    closeeffects.setVisibility(View.VISIBLE);
                    closegal.setVisibility(View.GONE);
                    horizontalBackgrounds.setVisibility(View.VISIBLE);
                    linear11.setVisibility(View.GONE);
                    gridfonts.setVisibility(View.GONE);
                    gallery1.setVisibility(View.GONE);
                    textoptions.setVisibility(View.GONE);
                    entertext.setVisibility(View.GONE);
                    if (bgbitmap != null) {
                        loadThumb();
                        recyclerView.setVisibility(View.VISIBLE);
                    }else
                    {
                        noFilter.setVisibility(View.VISIBLE);
                    }
                    setgrid();

                    break;
                case R.id.colortextm:

                    noFilter.setVisibility(View.GONE);
                    // Text color effects run only when the field holds non-whitespace text.
                    // Otherwise a toast asks for text.
                    if(ettext.getText().toString().trim().length() !=0)
                        custom_mirror_view.imageEffects(true);
                    else
                        Toast.makeText(MirrorActivity.this, "Please Enter Text", Toast.LENGTH_LONG).show();


                    break;

                case R.id.backgroundsmirror:

                    action = ACTION_BG;
                    custom_mirror_view.setAction(action);

                    closeeffects.setVisibility(View.GONE);
                    closegal.setVisibility(View.VISIBLE);
                    linear11.setVisibility(View.VISIBLE);
                    horizontalBackgrounds.setVisibility(View.GONE);
                    entertext.setVisibility(View.GONE);
                    textoptions.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    gridfonts.setVisibility(View.GONE);
                    gallery1.setVisibility(View.VISIBLE);
                    setgallery();
                    noFilter.setVisibility(View.GONE);
                    break;

                case R.id.fontstylem:

                    // The font grid needs text to preview. With text present, the mode becomes
                    // font and a fresh adapter is attached before the grid is shown.
                    if(ettext.getText().toString().trim().length() !=0)
                    {
                        action = ACTION_FONT;
                        setfontlist();
                        recyclerView.setVisibility(View.GONE);
                        gallery1.setVisibility(View.GONE);
                        noFilter.setVisibility(View.GONE);
                        entertext.setVisibility(View.GONE);
                        custom_mirror_view.settype(type);
                        textoptions.setVisibility(View.VISIBLE);

                        // Repeated taps toggle between the font grid and the text entry row.
                        if (gridfonts.getVisibility() == View.GONE) {
                            gridfonts.setVisibility(View.VISIBLE);
                        } else {
                            entertext.setVisibility(View.VISIBLE);
                            gridfonts.setVisibility(View.GONE);
                        }
                    }else {
                        Toast.makeText(MirrorActivity.this, "Please Enter Text", Toast.LENGTH_LONG).show();

                    }


                    break;

                case R.id.donetextm:

                    // With non-empty trimmed text, both branches apply the chosen typeface, hide
                    // the panels and place the text through setTextSticker. Empty text shows a
                    // toast. Only the branch for an existing sticker also hides the no-filter
                    // notice.
                    if(!custom_mirror_view.istextsticker) {
                        String text = ettext.getText().toString().trim();
                        Log.d("text1.length()", "" + text.length());
                        if (text.length() != 0) {
                            custom_mirror_view.settype(type);
                            horizontalBackgrounds.setVisibility(View.GONE);
                            linear11.setVisibility(View.GONE);
                            custom_mirror_view.setTextSticker(text);
                            custom_mirror_view.invalidate();

                        } else {
                            Log.d("Toast", "t");
                            Toast.makeText(MirrorActivity.this, "Please Enter Text", Toast.LENGTH_LONG).show();

                        }
                    }else
                    {
                        String text = ettext.getText().toString().trim();
                        Log.d("text1.length()", "" + text.length());
                        if (text.length() != 0) {
                            Log.d("text1.length()!", "" + text.length());
                            custom_mirror_view.settype(type);
                            horizontalBackgrounds.setVisibility(View.GONE);
                            linear11.setVisibility(View.GONE);
                            custom_mirror_view.setTextSticker(text);
                            custom_mirror_view.invalidate();

                        } else {
                            Toast.makeText(MirrorActivity.this, "Please Enter Text", Toast.LENGTH_LONG).show();

                        }

                        noFilter.setVisibility(View.GONE);
                    }

                    break;

                // Empties the field, turns off touch on the view's img, resets the sticker flag
                // and redraws. The panel rows close.
                case R.id.cleartextm:

                    linear11.setVisibility(View.GONE);
                    horizontalBackgrounds.setVisibility(View.GONE);
                    ettext.setText("");

                    if (custom_mirror_view.img!= null) {
                        custom_mirror_view.img.setIstouch(false);

                    }
                    custom_mirror_view.istextsticker = false;
                    noFilter.setVisibility(View.GONE);
                    custom_mirror_view.invalidate();
                    break;

                // Closes the effects panels: the strip, the gallery and the notice.
                case R.id.closeeffectsmirror:

                    linear11.setVisibility(View.GONE);
                    horizontalBackgrounds.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    gallery1.setVisibility(View.GONE);
                    noFilter.setVisibility(View.GONE);
                    break;

                case R.id.closegalm:

                    gallery1.setVisibility(View.GONE);
                    linear11.setVisibility(View.GONE);
                    horizontalBackgrounds.setVisibility(View.GONE);
                    noFilter.setVisibility(View.GONE);
                    break;

                // Back runs the same staged closing as the hardware back key.
                case R.id.backmirror:

                    onBackPressed();
                    noFilter.setVisibility(View.GONE);
                    break;

                // Before saving, touch is turned off on the view and on each of its img, fimage
                // and image objects that is present. The final image is then built through
                // setfinalImage with the progress bar.
                case R.id.savemirror:

                    custom_mirror_view.istouch=false;
                    if (custom_mirror_view.img != null) {
                        custom_mirror_view.img.setIstouch(false);

                    }
                    if (custom_mirror_view.fimage != null) {
                        custom_mirror_view.fimage.setIstouch(false);

                    }

                    if (custom_mirror_view.image != null) {
                        custom_mirror_view.image.setIstouch(false);

                    }
                    // Above API 17 the user chooses a blending mode. On API 17 and below the code
                    // goes straight to overlay without a dialog.
                    if(Build.VERSION.SDK_INT > 17)
                    {
                        blendingDialog = new AlertDialog.Builder(MirrorActivity.this,R.style.MyAlertDialogStyle)
                                .setTitle("Apply Blending")
                                .setItems(saveOptions, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case 0: // Seamless
                                                // Seamless blending is used only when the view
                                                // reports a face. In that branch this listener does
                                                // not call seamlessDone itself. Without a face it
                                                // builds an overlay and tries to move on.
                                                if (custom_mirror_view.isFaceExits()) { // face found
                                                    custom_mirror_view.isSeamless = true;
                                                    custom_mirror_view.invalidate();
                                                    custom_mirror_view.setfinalImage(progressBar);
                                                }
                                                else{ // no face found
                                                    custom_mirror_view.isSeamless = false;
                                                    custom_mirror_view.setfinalImage(progressBar);

                                                    seamlessDone();

                                                }
                                                dialog.dismiss();
                                                blendingDialog.dismiss();

                                                break;

                                            // Overlay builds the final image and then calls
                                            // seamlessDone, which moves on only if finalimgg was
                                            // set.
                                            case 1:// Overlay
                                                custom_mirror_view.isSeamless = false;
                                                custom_mirror_view.setfinalImage(progressBar);
                                               dialog.dismiss();
                                                blendingDialog.dismiss();
                                                seamlessDone();


                                                break;


                                        }
                                    }
                                }).show();
                    }else {

                        // Same path as the dialog's overlay choice.
                        custom_mirror_view.isSeamless = false;
                        custom_mirror_view.setfinalImage(progressBar);
                        seamlessDone();
                    }
                    break;

            }
        }
    };

    /**
     * A fresh ImageAdapter is created each time, so it counts items under the current mode,
     * ACTION_FONT.
     */
    private void setfontlist() {
        gridfonts.setAdapter(new ImageAdapter(this));
        gridfonts.setOnItemClickListener(onItemclicklistener);

    }

    private void setgrid() {

    }

    /**
     * Called after action becomes ACTION_BG, so the new adapter lists the 28 background
     * thumbnails.
     */
    private void setgallery() {

        gallery1.setAdapter(new ImageAdapter(this));
        gallery1.setOnItemClickListener(onItemclicklistener);

    }


    @Override
    public void onThumbLoaded(Bitmap bitmap, int position) {
        // position must index thumbList; setThumbList fills it with 18 entries before the async
        // load starts. Picking a photo cancels that load and empties the list until loadThumb runs
        // again.
        thumbList.get(position).setThumb(bitmap);
        thumbAdapter.notifyDataSetChanged();
    }

    /**
     * Called with a filter index and redraws the view so the filter shows at once.
     */
    public void applyFilter(int filter)
    {
            custom_mirror_view.applyFilter(filter);
            custom_mirror_view.invalidate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == SELECT_PHOTO) {

            if (resultCode == RESULT_OK) {

               bgbitmap = LoadImage.decodeSampledBitmapFromUri(MirrorActivity.this,intent.getData(), width, height);


                if (bgbitmap != null) {

                    bgbitmap = custom_mirror_view.resize(bgbitmap,width,height);
                    custom_mirror_view.setImage(bgbitmap);
                    // Thumbs still coming from the old background are dropped with the list.
                    if (loadThumbAsync != null) loadThumbAsync.cancel(false);
                    thumbList.clear();
                    Log.d("Tag", "photo");

                } else {
                    Toast.makeText(MirrorActivity.this, "Image not Received",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(MirrorActivity.this, "Image not Received",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Closes one layer per press, in this order: the effects strip, the background gallery, then
     * the text panel. With none of these open it asks before finishing the activity.
     */
    @Override
    public void onBackPressed() {

        // Each branch also clears the pressed look of the tab that opened that panel.
        if (recyclerView.getVisibility()==View.VISIBLE) {


            recyclerView.setVisibility(View.GONE);
            closeeffects.setVisibility(View.GONE);
            actioneffects.setPressed(false);

        } else if(gallery1.getVisibility()==View.VISIBLE){

            gallery1.setVisibility(View.GONE);
            closegal.setVisibility(View.GONE);
            linear11.setVisibility(View.GONE);
            actionbackground.setPressed(false);

        }else if (horizontalBackgrounds.getVisibility()==View.VISIBLE) {

            horizontalBackgrounds.setVisibility(View.GONE);
            linear11.setVisibility(View.GONE);
            writetext.setPressed(false);


        }else {
            // Only "Ok" calls finish. "Cancel" just dismisses the dialog.
            new AlertDialog.Builder(MirrorActivity.this,R.style.MyAlertDialogStyle)
                    .setTitle("Exit")
                    .setMessage("All Changes will be lost? ")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })

                    .show();
        }
    }

    /**
     * Frees the bitmaps held by this activity and by the mirror view. Each one is recycled only if
     * it is non-null and not yet recycled, then its field is set to null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();


        // The view's image and img objects each wrap their own image bitmap. Both the wrapper and
        // its bitmap are checked before recycling.
        if (custom_mirror_view.image != null && custom_mirror_view.image.image != null &&  !custom_mirror_view.image.image.isRecycled())
        {
            custom_mirror_view.image.image.recycle();
            custom_mirror_view.image.image=null;
            System.gc();
        }

        if (bgbitmap != null &&  !bgbitmap.isRecycled())
        {
            bgbitmap.recycle();
            bgbitmap=null;
            System.gc();
        }


        if (effectimage != null &&  !effectimage.isRecycled())
        {
            effectimage.recycle();
            effectimage=null;
            System.gc();
        }


        if (custom_mirror_view.img != null &&  custom_mirror_view.img.image != null && !custom_mirror_view.img.image.isRecycled())
        {
            custom_mirror_view.img.image.recycle();
            custom_mirror_view.img.image=null;
            System.gc();
        }


        if (custom_mirror_view.flipsticker != null &&  !custom_mirror_view.flipsticker.isRecycled())
        {
            custom_mirror_view.flipsticker.recycle();
            custom_mirror_view.flipsticker=null;
            System.gc();
        }



        if (custom_mirror_view.bgbitmap != null &&  !custom_mirror_view.bgbitmap.isRecycled())
        {
            custom_mirror_view.bgbitmap.recycle();
            custom_mirror_view.bgbitmap=null;
            System.gc();
        }

        if (custom_mirror_view.effectbitmap != null&&  !custom_mirror_view.effectbitmap.isRecycled())
        {
            custom_mirror_view.effectbitmap.recycle();
            custom_mirror_view.effectbitmap=null;
            System.gc();
        }

        if (custom_mirror_view.image1 != null
                &&  !custom_mirror_view.image1.isRecycled())
        {
            custom_mirror_view.image1.recycle();
            custom_mirror_view.image1=null;
            System.gc();
        }

        if (custom_mirror_view.imagefromgrid != null
                &&  !custom_mirror_view.imagefromgrid.isRecycled())
        {
            custom_mirror_view.imagefromgrid.recycle();
            custom_mirror_view.imagefromgrid=null;
            System.gc();

        }
        // An exception while dismissing the blending dialog is printed and does not stop teardown.
        try {

            if(blendingDialog!=null && blendingDialog.isShowing())
                blendingDialog.dismiss();

        } catch (Exception e) {e.printStackTrace();}

        super.onDestroy();
    }

    /**
     * Rebuilds the thumbnail strip for the current background. Empty slots are shown first, then
     * LoadThumbAsync fills them through onThumbLoaded. Call it only with a non-null bgbitmap, as
     * both effects-tab paths do.
     */
    public void loadThumb() {
        thumbList.clear();
        setThumbList();
        thumbAdapter.notifyDataSetChanged();
        // The task is kept in loadThumbAsync so a new background can cancel it. It runs on the
        // shared thread pool, not the serial executor.
        loadThumbAsync = new LoadThumbAsync(this,this,bgbitmap);
        loadThumbAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Adds 18 empty slots, which fixes how many thumbnails the strip shows and which positions
     * onThumbLoaded may fill.
     */
    public void setThumbList() {
        for (int i = 0; i < 18; i++) {
            thumbclass = new ThumbClass();
            thumbList.add(thumbclass);
        }
    }


}
