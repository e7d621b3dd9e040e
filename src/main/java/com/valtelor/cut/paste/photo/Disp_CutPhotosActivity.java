/*
 * Lists saved cut photos as a grid and passes the tapped one on to the blend or mirror screen. The
 * `Activity_action` extra picks the header text and the folder. Any other value, including a
 * missing extra, leaves `path` null and the grid empty. Folder names are sorted, reversed and
 * shown through Glide. A tap decodes the file into the static `imagefrompath`, starts the matching
 * activity and finishes this one.
 */
package com.valtelor.cut.paste.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

public class Disp_CutPhotosActivity extends Activity {

    GridView gridcutpics;
    String[] images;
    String path;
    int width, height;
    ArrayList<String> imagelist;
    static Bitmap imagefrompath;
    int action;
    TextView headertext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disp__cut_photos);
        width = getWindowManager().getDefaultDisplay().getWidth();
        height = getWindowManager().getDefaultDisplay().getHeight();

        Intent i = getIntent();
        // -1 when the extra is absent; it then matches neither switch.
        action = i.getIntExtra("Activity_action", -1);

        headertext = (TextView) findViewById(R.id.headertext);
        switch (action) {

            case FrontActivity.ACTION_BLEND:
                headertext.setText("Select For Blend");
                break;

            case FrontActivity.ACTION_MIRROR:
                headertext.setText("Select For Mirror");
                break;

            default:
                break;
        }

        gridcutpics = (GridView) findViewById(R.id.gridcutphotos);

        switch (action) {

            case FrontActivity.ACTION_BLEND:
                // The blend folder name starts with a dot, which makes it a hidden directory.
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                        + getResources().getString(R.string.app_name) + "/.CutPhotosHP/";
                break;

            case FrontActivity.ACTION_MIRROR:
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                        + getResources().getString(R.string.app_name) + "/CutPhotos/";
                break;

            default:
                break;
        }
        // `File.list` returns null for a missing or unreadable folder, so `images` stays null and
        // no adapter is set.
        if (path != null) {
            File dir = new File(path);
            images = dir.list();
            if (images != null) java.util.Arrays.sort(images);
        }

        imagelist = new ArrayList<String>();

        if (images != null) {
            // Names are save times in milliseconds, so reverse name order puts the newest first.
            for (int i1 = images.length - 1; i1 >= 0; i1--) {
                imagelist.add(path + images[i1]);
            }
            gridcutpics.setAdapter(new ImageAdapter(this));
            gridcutpics.setOnItemClickListener(onItemclicklistener);
        }
    }

    class ViewHolder1 {
        ImageView img;
        String path;
    }


    /**
     * Backs the grid with `imagelist`; items and ids are simply positions.
     */
    public class ImageAdapter extends BaseAdapter {

        Context context;

        public ImageAdapter(Context c) {
            context = c;
        }

        @Override
        public int getCount() {
            return imagelist.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a fresh square cell on every call, sized to half the screen width, so a
         * 1080-pixel screen gives 540-pixel cells.
         */
        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            LinearLayout layout_img;
            ImageView image;

            int cellSize = width / 2;

            layout_img = new LinearLayout(context);
            layout_img.setBackgroundColor(Color.WHITE);
            layout_img.setPadding(1, 1, 1, 1);
            layout_img.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
            layout_img.setGravity(Gravity.CENTER);

            image = new ImageView(context);
            image.setBackgroundColor(Color.parseColor("#000000"));
            image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            layout_img.addView(image);

            ViewHolder1 vh = new ViewHolder1();
            vh.img = image;
            layout_img.setTag(vh);
            ViewHolder1 vh1 = (ViewHolder1) layout_img.getTag();
            // The preview drawable shows until Glide finishes, and also stays if loading fails.
            vh1.img.setImageResource(R.drawable.imagepreview);
            vh1.path = imagelist.get(pos);

            // `centerInside` fits the whole image in the cell without cropping, on the black
            // background.
            RequestOptions requestOptions = new RequestOptions()
                    .encodeQuality(30)
                    .error(R.drawable.imagepreview)
                    .centerInside();

            Glide.with(Disp_CutPhotosActivity.this).applyDefaultRequestOptions(requestOptions).load(vh1.path).into(vh1.img);

            return layout_img;
        }


    }

    /**
     * Decodes the full-size file on the UI thread. If decoding fails, the user stays on the grid
     * with a toast. On success, the bitmap stays in the static field after this activity finishes.
     */
    AdapterView.OnItemClickListener onItemclicklistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            imagefrompath = BitmapFactory.decodeFile(imagelist.get(position));
            if (imagefrompath == null) {
                Toast.makeText(Disp_CutPhotosActivity.this, "Couldn't load Image", Toast.LENGTH_LONG).show();
            } else {
                Intent i = null;

                if (action == FrontActivity.ACTION_BLEND) {
                    i = new Intent(Disp_CutPhotosActivity.this, BlendActivity.class);
                    startActivity(i);
                    finish();
                } else if (action == FrontActivity.ACTION_MIRROR) {
                    i = new Intent(Disp_CutPhotosActivity.this, MirrorActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        }
    };

    /**
     * Changes only which activity a tap opens; the header and folder were fixed in `onCreate`.
     */
    public void setAction(int a) {
        action = a;
    }

    @Override
    public void onBackPressed() {

        finish();
    }
}
