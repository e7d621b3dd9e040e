/*
 * Runs an image search screen. A typed text or a tapped term chip is saved to a pipe-delimited
 * history in shared preferences, given a fixed suffix and passed to SearchAsyncTask. Its
 * background search() scrapes a results page into ImageInfo objects, and onPostExecute appends
 * them to the list the three-column grid adapter shows. showImage swaps the grid for a full view,
 * and its download button runs DownloadFileFromURL, which writes the full-size image to external
 * storage, hands it to the gallery activity and the media scanner. onBackPressed steps back from
 * full view to grid, from grid to the recommended panel, and otherwise finishes the activity.
 */
package com.jallafen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SearchFragment extends Fragment {
    /**
     * Application context set in onCreateView and used for preferences, toasts, Glide loads and
     * the media scanner.
     */
    Context context;
    String TAG = "SearchFragment";
    RecyclerView recyclerView;
    /**
     * thumbList gains the source URL of each finished download; both lists start empty in
     * onCreateView.
     */
    ArrayList<String> urlList, thumbList;
    /**
     * The single list the adapter shows. Each new search clears it and results are appended on the
     * main thread; position indexes into it.
     */
    ArrayList<ImageInfo> imageInfoList;
    /** The running search's results, filled off the main thread; see search(). */
    ArrayList<ImageInfo> serializedImageInfo;
    ImageAdapter imageAdapter;
    ProgressBar progressBar;
    RelativeLayout rel_container, progressBar_layout, addimageLayout;
    ImageView up_icon, org_img;
    TextView download_text;
    LinearLayout download;
    ProgressBar downloadBar;
    /**
     * Recycled and cleared when leaving the full view.
     */
    Bitmap image;
    /**
     * Set on the download task's background thread, then read by its onPostExecute, by
     * scanNewImageAdded and by onBackPressed.
     */
    String localPath;
    String filename;
    String hint;
    EditText searchText;
    DownloadFileFromURL downloadFileFromURL;
    /**
     * Index into imageInfoList of the image in full view; set by showImage and read by the
     * download click.
     */
    private int position;
    /**
     * Display density factor from the display metrics, for example 2.0 on a 320 dpi screen.
     */
    float scale;
    FlowLayout flowLayoutRecent;
    SharedPreferences mPref;
    SharedPreferences.Editor mEditor;
    public static final String JALLAFEN_SEARCHED_WORDS = "searched_words";
    TextView show_count;
    LinearLayout back_button;
    /**
     * Reset to false on every download click and set true only when a download completes.
     */
    boolean isSave = false;
    /**
     * Each history term is stored followed by this separator, so two searches for cats then dogs
     * store "cats|dogs|".
     */
    String delim = "|";
    LinearLayout recommended;

    /**
     * The hint argument is not stored; the hint shown comes from the activity intent in
     * onCreateView.
     */
    public static SearchFragment newInstance(String hint) {
        return new SearchFragment();
    }

    /**
     * Appended to every query. A search of empty text yields exactly this string, which is how
     * searchClick detects it.
     */
    String addonText = " Selfie view HD";

    /**
     * Holds the last history string written to preferences.
     */
    String searchList = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
        // Recent search terms live in the "JALLAFEN_SEARCH" preferences under
        // JALLAFEN_SEARCHED_WORDS and survive restarts.
        mPref = context.getSharedPreferences("JALLAFEN_SEARCH", Context.MODE_PRIVATE);
        mEditor = mPref.edit();

        View view = inflater.inflate(R.layout.jallafen_gallery_activity_search, container, false);
        recommended = (LinearLayout) view.findViewById(R.id.recommended);
        flowLayoutRecent = (FlowLayout) view.findViewById(R.id.flowlayoutRecent);
        FlowLayout flowLayout = (FlowLayout) view.findViewById(R.id.flowlayout);
        // An arrayId of zero fills the chips from history; the nonzero id fills them from the
        // built-in names.
        fillAutoSpacingLayout(flowLayoutRecent, 0);
        fillAutoSpacingLayout(flowLayout, R.array.celebrity_names);
        urlList = new ArrayList<>();
        thumbList = new ArrayList<>();
        imageInfoList = new ArrayList<>();
        scale = context.getResources().getDisplayMetrics().density;
        progressBar_layout = (RelativeLayout) view.findViewById(R.id.progresslayout);
        // The adapter gets the imageInfoList reference itself, so clear and addAll on that list
        // change what it shows once notified.
        imageAdapter = new ImageAdapter(context, imageInfoList, this);

        org_img = (ImageView) view.findViewById(R.id.org_img);
        addimageLayout = (RelativeLayout) view.findViewById(R.id.addimageLayout);
        download_text = (TextView) view.findViewById(R.id.download_text);
        rel_container = (RelativeLayout) view.findViewById(R.id.container_search);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        up_icon = (ImageView) view.findViewById(R.id.orientation_icon);
        up_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow hides a visible recommended panel and flips itself; otherwise it acts
                // as the back action.
                if (recommended.getVisibility() == View.VISIBLE) {
                    recommended.setVisibility(View.GONE);
                    rotateDownAnimation(up_icon);
                } else {
                    onBackPressed();
                }
            }
        });

        recyclerView.setHasFixedSize(true);
        // Three vertical columns whose cells may differ in height.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setAdapter(imageAdapter);
        download = (LinearLayout) view.findViewById(R.id.download);
        downloadBar = (ProgressBar) view.findViewById(R.id.download_bar);
        back_button = (LinearLayout) view.findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        searchText = (EditText) view.findViewById(R.id.search);

        String hint = getActivity().getIntent().getStringExtra("hint");
        // An intent extra named "hint" overrides the default hint string.
        if (hint == null) {
            hint = getString(R.string.jallafen_search_textview_hint);
        }

        searchText.setHint(hint);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        searchText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.d(TAG, "Key " + event.getAction());
                // Enter sends both a down and an up event; acting only on ACTION_UP runs one
                // search per press instead of two.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    searchClick(searchText.getText().toString());

                    return true;
                }
                return false;
            }
        });

        view.findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchClick(searchText.getText().toString());

            }
        });

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new download counts as unsaved until it finishes, so a failed or cancelled one
                // is deleted on back.
                isSave = false;
                // Uses the full-size URL of the image opened by showImage, not the thumbnail
                // shown.
                ImageInfo imageInfo = imageInfoList.get(position);
                String url = imageInfo.getUrl();
                downloadFileFromURL = new DownloadFileFromURL();
                downloadFileFromURL.execute(url);

            }
        });
        return view;
    }

    /**
     * Any nonzero arrayId loads R.array.celebrity_names. With zero, a stored "a|b|" splits into
     * "a" and "b" because split drops trailing empty strings, and an empty history splits into one
     * empty term.
     */
    private void fillAutoSpacingLayout(FlowLayout layout, final int arrayId) {
        String[] terms=null;
        if (arrayId != 0) {
            terms = getResources().getStringArray(R.array.celebrity_names);
        } else {
            // the delimiter is escaped because split() takes a regex
            terms = mPref.getString(JALLAFEN_SEARCHED_WORDS, "").split("\\" + delim);
            Log.d(TAG, "Pref " + mPref.getString(JALLAFEN_SEARCHED_WORDS, "") + "   celebnames " + terms.length);
        }
        // Clears old chips so that refilling after each search does not stack duplicates of
        // earlier ones.
        layout.removeAllViews();

        for (String term : terms) {
            // Skips empty or whitespace-only terms, such as the single empty term from an empty
            // history.
            if (term.trim().length() > 0) {
                final TextView tvName = buildLabel(term);
                tvName.setOnClickListener(textviewClickListener);
                layout.addView(tvName);
            }

        }
    }

    /**
     * buildLabel stores the raw term as the tag, so a chip tap searches that exact term.
     */
    View.OnClickListener textviewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            searchClick(v.getTag().toString());
        }
    };

    /**
     * The searched term is saved to history. Repeats are appended again, giving duplicate chips.
     */
    void searchClick(String text) {
        // Without an active connection only a toast is shown, and the current results stay in
        // place.
        if (isNetworkAvailable()) {
            // Old results are cleared before the new search starts, and the grid is told at once
            // so it shows no cell of the old list.
            imageInfoList.clear();
            imageAdapter.notifyDataSetChanged();

            // Empty text is not saved, but whitespace is saved; its chip is then skipped when the
            // chips are built.
            if (text.length() > 0) {

                searchList = mPref.getString(JALLAFEN_SEARCHED_WORDS, "") + text + delim;
                mEditor.putString(JALLAFEN_SEARCHED_WORDS, searchList).commit();
                fillAutoSpacingLayout(flowLayoutRecent, 0);
            }

            // For example "cats" becomes "cats Selfie view HD", then "cats_Selfie_view_HD" below.
            text += addonText;

            Log.d(TAG, "EditText " + text);

            // Only empty input equals the suffix. Input of one space becomes "  Selfie view HD"
            // and still searches, as "Selfie_view_HD".
            if (!text.equals(addonText)) {
                // Spaces become underscores after trimming; the query is then placed into the URL
                // without encoding.
                text = text.trim().replace(" ", "_");
                SearchAsyncTask searchAsyncTask = new SearchAsyncTask(text);
                searchAsyncTask.execute();
            } else {
                Toast.makeText(context, "Please enter some text to search image", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

        // getCurrentFocus returns null when no view in the activity has focus, as after a chip
        // tap; then there is no keyboard to hide.
        View view = getActivity().getCurrentFocus();

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Builds a chip TextView with 16sp grey text on the chip background, tagged with its term for
     * textviewClickListener.
     */
    private TextView buildLabel(String text) {
        final TextView label = new TextView(getActivity());
        label.setText(text);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Padding of 26dp sideways and 18dp vertically; at density 2.0 this is 52 and 36 pixels.
        label.setPadding((int) dpToPx(26), (int) dpToPx(18), (int) dpToPx(26), (int) dpToPx(18));
        label.setBackgroundResource(R.drawable.textview_bg);
        label.setTextColor(Color.parseColor("#545454"));
        label.setTag(text);
        return label;
    }

    /**
     * Converts density-independent pixels to pixels as dp times density, so 16dp at density 3.0
     * gives 48.0.
     */
    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Runs search() off the main thread, shows the progress bar while it runs and publishes the
     * results to the grid afterward.
     */
    public class SearchAsyncTask extends AsyncTask<Void, Void, Boolean> {
        String keyword;
        /** This search's own results, taken before a later search can replace the field. */
        ArrayList<ImageInfo> found;

        public SearchAsyncTask(String keyword) {
            this.keyword = keyword;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = false;
            try {
                result = search(keyword);
                // Captures the list this call of search() just filled, before another search can
                // assign the field anew.
                found = serializedImageInfo;
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d(TAG, "Do in Background");
            return result;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // The spinner is hidden whether the search succeeded or not.
            progressBar.setVisibility(View.GONE);
            FragmentActivity activity = getActivity();
            // search() returns false only when fetching or parsing the page fails; a page with no
            // matches still returns true and adds nothing.
            if (!aBoolean) {
                Toast.makeText(activity, "Error While Searching", Toast.LENGTH_LONG).show();
            } else {
                // search() collected the results on the background thread; they join the list
                // the adapter shows only here, on the main thread.
                imageInfoList.addAll(found);
                imageAdapter.setUrlList(imageInfoList);
                imageAdapter.notifyDataSetChanged();
                recommended.setVisibility(View.GONE);
                rotateDownAnimation(up_icon);
            }
        }
    }

    /**
     * Slides the grid up by the panel's height over one second, holds it there through fillAfter,
     * then hides the panel.
     */
    void scrollUpAnimation(){
        Log.d(TAG, "Recommended " + (-recommended.getHeight()));

        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -recommended.getHeight());

        translateAnimation.setDuration(1000);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                recommended.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        recyclerView.startAnimation(translateAnimation);
    }

    /**
     * The reverse slide: moves the grid down by the panel's height, then shows the panel when the
     * animation ends.
     */
    void scrollDownAnimation(){
        Log.d(TAG, "Recommended " + (-recommended.getHeight()));

        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, recommended.getHeight());
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(1000);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                recommended.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        recyclerView.startAnimation(translateAnimation);
    }

    /**
     * Scrapes one results page and collects each parsed image in serializedImageInfo, which
     * SearchAsyncTask adds to imageInfoList on the main thread. The first URL is overwritten
     * straight away; only the second is fetched. The URL is decoded before the request, so the
     * keyword must not rely on percent-escapes.
     */
    boolean search(String keyword) {

        String url = "https://www.google.com/search?site=imghp&tbm=isch&source=hp&q=" + keyword + "&gws_rd=cr";

        url = "https://in.images.search.yahoo.com/search/images;_ylt=A2oKmKo4kdhZ3xgAuxK7HAx.;_ylu=X3oDMTE0dTVhZnQ0BGNvbG8Dc2czBHBvcwMxBHZ0aWQDQjEzOThfMQRzZWMDcGl2cw--?p="+keyword+"&fr=yfp-t-s&fr2=piv-web";

        // A new list on every call, so the field always refers to the latest search's results.
        serializedImageInfo = new ArrayList<>();
        Log.d(TAG, url);


        try {
            // get() fetches and parses the page synchronously on the calling thread, which is why
            // search runs inside doInBackground.
            Document document = Jsoup.connect(URLDecoder.decode(url, "UTF-8"))
                    .userAgent("Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/53.0.2785.116 Safari/537.36")
                    .referrer("https://in.images.search.yahoo.com/")
                    .get();
            // Keeps li elements whose class attribute is exactly "ld" inside the list with id
            // "sres"; an li carrying extra classes does not match.
            Elements elements=document.select("ul[id=sres]").select("li[class=ld]");

            for (Element element: elements)
            {
                JSONObject json = null;
                try {
                    // Elements with no child nodes are skipped. The data attribute holds JSON with
                    // the full URL (iurl), the thumbnail URL (ith) and the thumbnail width and
                    // height (tw, th).
                    if(element.childNodeSize()>0) {
                        json = new JSONObject(element.attr("data"));
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.setUrl((String) json.get("iurl"));
                        imageInfo.setThumb_url((String) json.get("ith"));
                        // toString then parseLong accepts the size as either a JSON number or a
                        // string, so "180" and 180 both give 180.
                        long thumbWidth = Long.parseLong(json.get("tw").toString());
                        long thumbHeight = Long.parseLong(json.get("th").toString());
                        Log.d(TAG, "json tw/th " + thumbWidth + "/" + thumbHeight + imageInfo.getThumb_url());
                        imageInfo.setHeight(thumbHeight);
                        imageInfo.setWidth(thumbWidth);
                        serializedImageInfo.add(imageInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();

                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        System.gc();
        return true;
    }

    /**
     * Spins the view two full turns over 900 ms, ending upright; clearAnimation first makes it
     * start from 0 even after a flip.
     */
    void rotateUpAnimation(View view) {
        view.clearAnimation();
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360 * 2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(900);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        view.startAnimation(rotateAnimation);
    }

    void rotateDownAnimation(View view) {
        view.clearAnimation();
        // One and a half turns ends 180 degrees round, and fillAfter keeps the icon flipped until
        // the next rotation.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360 + 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(900);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        view.startAnimation(rotateAnimation);
    }

    /**
     * Returns true only when the mobile or Wi-Fi network is connected; each other state returns
     * false.
     */
    public boolean checkInternetConnection() {
        ConnectivityManager conMgr = (ConnectivityManager) getActivity().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.CONNECTED
                || conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.CONNECTED) {
            return true;
        } else if (conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.DISCONNECTED
                || conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.DISCONNECTED) {
            return false;
        }
        return false;
    }

    /**
     * Hides the grid container and shows the full view with its download and back buttons. The
     * full view loads the thumbnail URL; the full-size image is fetched only by the download.
     */
    public void showImage(int position) {
        this.position = position;
        rel_container.setVisibility(View.GONE);
        org_img.setVisibility(View.VISIBLE);
        download.setVisibility(View.VISIBLE);
        back_button.setVisibility(View.VISIBLE);
        ImageInfo imageInfo = imageInfoList.get(position);
        Glide.with(context).load(imageInfo.getThumb_url()).into(org_img);
    }

    public void onBackPressed() {
        Log.d(TAG, "OnBackPressed recommended" + recommended.getVisibility());
        // A visible download button marks full view. With both hidden, the grid is showing without
        // the panel, so back reopens the panel.
        if (download.getVisibility() == View.GONE && recommended.getVisibility() == View.GONE) {
            recommended.setVisibility(View.VISIBLE);
            rotateUpAnimation(up_icon);
            Log.d(TAG, "OnBackPressed recommended");
        } else {

            if (downloadFileFromURL != null && !downloadFileFromURL.isCancelled()) {
                // Cancelling with interruption stops a running download, leaving isSave false, so
                // its partial file is deleted below.
                downloadFileFromURL.cancel(true);
            }
            if (org_img.getVisibility() == View.VISIBLE) {
                rel_container.setVisibility(View.VISIBLE);
                org_img.setVisibility(View.GONE);
                download.setVisibility(View.GONE);
                downloadBar.setVisibility(View.GONE);
                download_text.setVisibility(View.GONE);
                back_button.setVisibility(View.GONE);
                // isSave turns true only when a download has finished, so a partial or failed
                // file is deleted on leaving the full view and a saved one is kept. localPath and
                // filename stay null until a download has begun.
                if (!isSave) {
                    File file = new File(localPath + filename);
                    if (file.exists()) {
                        file.delete();
                    }
                }

                if (image != null) {
                    image.recycle();
                    image = null;
                }
            } else {
                // Outside full view, back ends the activity and reports RESULT_CANCELED to its
                // caller.
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }
        }
    }

    /**
     * Downloads f_url[0] to a new file and reports progress as a percentage string. It returns the
     * source URL on success and null on any failure.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            downloadBar.setProgress(0);
            downloadBar.setVisibility(View.VISIBLE);
            download.setVisibility(View.GONE);
            download_text.setVisibility(View.VISIBLE);
            download_text.setText("0%");
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;

            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();

                // The target folder is "<external storage>/<app_folder>/.images/", created with
                // its parents if missing.
                localPath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_folder) + "/" + ".images/";
                // A current-time-in-millis name gives each download a new file; it is named .png
                // whatever format the server sends.
                filename = System.currentTimeMillis() + ".png";
                Log.d("Path", "Url " + f_url[0]);
                // The first connection is used only for this length, which is -1 when the server
                // does not send one.
                int lenghtOfFile = conection.getContentLength();
                File file = new File(localPath);
                if (!file.exists()) {
                    file.mkdirs();
                }

                // Opens a second connection for the body, read through an 8192-byte buffer in
                // 1024-byte chunks.
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                OutputStream output = new FileOutputStream(new File(localPath + filename));

                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Percent is bytes so far times 100 over the total length; for example 51200
                    // of 204800 bytes gives 25.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                Log.e("Error: ", "" + e.getMessage());
                // null tells onPostExecute the file is missing or partial.
                return null;
            }

            // Returns the source URL, not the local path; the local path stays in localPath plus
            // filename.
            return f_url[0];
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            downloadBar.setProgress(Integer.parseInt(progress[0]));
            download_text.setText(downloadBar.getProgress() + "%");
            Log.d("Tag", "Progress " + downloadBar.getProgress());
        }

        @Override
        protected void onPostExecute(String file_url) {
            // The bar stays visible after the download, and the text reads "Failed" or "Done".
            downloadBar.setVisibility(View.VISIBLE);
            Log.d("Tag", "Path " + file_url);
            if (file_url == null) {
                download_text.setText("Failed");
                return;
            }
            download_text.setText("Done");
            isSave = true;
            // The host activity must be a JallaFenGalleryActivity; it receives the local path of
            // the saved file.
            JallaFenGalleryActivity galleryActivity = (JallaFenGalleryActivity) getActivity();
            galleryActivity.addImage(localPath + filename,false);
            thumbList.add(file_url);
            scanNewImageAdded();

        }
    }

    /**
     * The anonymous client connects in its instance initializer, passing itself as the callback.
     * It scans the new PNG once connected, then disconnects and shows a toast when the scan
     * completes.
     */
    private void scanNewImageAdded() {
        new MediaScannerConnection.MediaScannerConnectionClient() {
            MediaScannerConnection msc = new MediaScannerConnection(context, this);

            {
                msc.connect();
            }

            @Override
            public void onMediaScannerConnected() {
                msc.scanFile(localPath + filename, "image/png");
            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
                // scanned
                msc.disconnect();
                Toast.makeText(context, "Image saved to Gallery", Toast.LENGTH_SHORT).show();
            }
        };


    }

    /**
     * Checks the currently active network rather than specific network types.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, which counts as unavailable.
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }
}
