/*
 * Feeds a grid of album or image cells from a list of ImageAlbum items. getView inflates a cell
 * layout only for new views, sizes its thumbnail square to the screen width divided by a
 * column-count resource, and keeps the child views in a ViewHolder tag; Glide then loads each
 * item's path into it. When isImgFile is true a cell shows only the image and a checkbox driven by
 * the per-position state flags, otherwise it shows the album name and how many images it holds.
 * callAsync and thumbPath are separate MediaStore thumbnail helpers: one decodes on a serial
 * background executor and keeps the result only if the view still shows the same position, the
 * other looks up a thumbnail file path by image id.
 */
package com.jallafen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class AlbumListAdapter extends BaseAdapter {
    /**
     * Used as inSampleSize for the shared decode options: 2 decodes at half the width and half the
     * height, so a quarter of the pixels.
     */
    int IMAGE_RESOLUTION = 2;
    Context context;
    ArrayList<String> imageFilePathArrayList;
    ArrayList<ImageAlbum> imgAlbumList;
    /**
     * Per-position selection flags, read only when isImgFile is true; it needs an entry for every
     * position getView is asked for.
     */
    boolean[] state;
    Drawable placeholder;
    float scale;
    WindowManager windowManager;
    Display display;
    int screenWidth;
    ArrayList<HashMap<String, String>> songsListData;
    BitmapFactory.Options options;
    AlphaAnimation alphaAnimation;
    int width, height;
    GalleryFragment fragment;
    List<HashMap<String, String>> mOriginalNames;
    public Bitmap bitmap;
    int columnIndex;
    Boolean isImgFile;
    String[] thumbColumns = {MediaStore.Images.Thumbnails.DATA,
            MediaStore.Images.Thumbnails.IMAGE_ID};

    @SuppressLint("NewApi")
    public AlbumListAdapter(Context context, ArrayList<String> imageFilePathArrayList, Boolean isImgFile, ArrayList<ImageAlbum> imgAlbumList, GalleryFragment fragment) {

        this.imageFilePathArrayList = imageFilePathArrayList;
        this.imgAlbumList = imgAlbumList;
        this.isImgFile = isImgFile;

        this.context = context;
        scale = this.context.getResources().getDisplayMetrics().density;
        placeholder = context.getResources().getDrawable(R.drawable.color_drawable);

        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        // Screen width in pixels; getView divides it by the column count to get the square cell
        // size.
        screenWidth = display.getWidth();

        options = new BitmapFactory.Options();
        options.inSampleSize = IMAGE_RESOLUTION;
        alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(1000);
        this.fragment = fragment;
    }

    /**
     * Only swaps the list reference; getCount and getView read the new list, but the grid redraws
     * only after notifyDataSetChanged is called on this adapter.
     */
    public void setImgAlbumList(ArrayList<ImageAlbum> imgAlbumList) {
        this.imgAlbumList = imgAlbumList;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Setup runs only for freshly inflated views; a recycled convertView already carries its
        // ViewHolder tag and sized thumbnail.
        if (convertView == null) {

            convertView = LayoutInflater.from(this.context).inflate(R.layout.jallafen_gallery_image_thumb, null);

            ViewHolder localViewHolder = new ViewHolder();
            localViewHolder.thumbImage = (ImageView) convertView.findViewById(R.id.image_thumbil);
            localViewHolder.albumName = (TextView) convertView.findViewById(R.id.album_name);
            localViewHolder.count = (TextView) convertView.findViewById(R.id.no_of_item);

            ViewGroup.LayoutParams layoutParams = localViewHolder.thumbImage.getLayoutParams();

            int columns = context.getResources().getInteger(R.integer.no_of_columns);
            // Integer division: a 1080-pixel-wide screen with 3 columns gives 360 by 360 cells,
            // and with 7 columns gives 154, with the remainder dropped.
            layoutParams.height = screenWidth / columns;
            layoutParams.width = screenWidth / columns;

            // Shared fields, overwritten with the same cell size on every inflate.
            width = screenWidth / columns;
            height = screenWidth / columns;
            localViewHolder.thumbImage.setLayoutParams(layoutParams);
            convertView.setTag(localViewHolder);

        }

        final ViewHolder localViewHolder = (ViewHolder) convertView.getTag();

        convertView.findViewById(R.id.text).setVisibility(View.VISIBLE);

        // Resets a recycled view to the preview drawable so it doesn't briefly show the previous
        // item's picture.
        localViewHolder.thumbImage.setImageResource(R.drawable.imgpreview);

        // Positions past the end of the list keep only the preview image and whatever text the
        // recycled view already had.
        if (position < imgAlbumList.size()) {

            String path = imgAlbumList.get(position).getPath();

            // Glide binds the request to the ImageView, so starting a load into a recycled view
            // replaces the load it was running for its old position.
            Glide.with(context)
                    .load(path)
                    .apply(RequestOptions.placeholderOf(R.drawable.imgpreview)
                        .error(R.drawable.imgpreview))
                    .into(localViewHolder.thumbImage);



            String albumName = imgAlbumList.get(position).getAlbumName();

            if (isImgFile) {

                // Image cells show no count, and the name is hidden below.
                localViewHolder.count.setText("");
                CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.image_selection_check);

                // INVISIBLE rather than GONE keeps the checkbox's space, so selected and
                // unselected cells lay out the same.
                if (state[position]) {
                    checkBox.setVisibility(View.VISIBLE);

                } else {
                    checkBox.setVisibility(View.INVISIBLE);
                }

                localViewHolder.albumName.setVisibility(View.GONE);

            } else {

                // The count is the size of the album's image list; for example, an album built
                // from 12 files shows 12.
                localViewHolder.count.setText("" + imgAlbumList.get(position).getImageAlbumArrayList().size());
                localViewHolder.albumName.setVisibility(View.VISIBLE);
                localViewHolder.albumName.setText(albumName);
            }

        }

        return convertView;
    }

    @Override
    public int getCount() {

        return this.imgAlbumList.size();
    }

    @Override
    public Object getItem(int position) {
       // Returns the boxed position, not the album; callers must look the item up in imgAlbumList
       // themselves.
       return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The position goes in as the task parameter and comes back from doInBackground; imgView must
     * already carry that position as an Integer tag, which onPostExecute compares against.
     */
    void callAsync(final TextView folder_nameCount, final ImageView imgView, final int imageID, final int position) {
        class LoadImageUri extends AsyncTask<Integer, Void, Integer> {
            BitmapDrawable ob;
            Bitmap bitmap;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Integer doInBackground(Integer... params) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // getThumbnail decodes with these options, so the mini thumbnail comes out at
                // about a third of its width and height.
                options.inSampleSize = 3;
                // The result goes into this task's own bitmap, so a later task cannot replace it
                // before this one's post-execute shows it.
                bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), imageID, MediaStore.Images.Thumbnails.MINI_KIND, options);

                return params[0];
            }

            @Override
            protected void onPostExecute(Integer result) {
                // If the view was recycled meanwhile, for example a task for position 5 finishing
                // after the view was tagged 17, the bitmap is dropped.
                if (((Integer) imgView.getTag()).equals(result)) {

                    imgView.setImageBitmap(bitmap);
                    imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                super.onPostExecute(result);
            }

        }
        LoadImageUri task = new LoadImageUri();
        // SERIAL_EXECUTOR runs these tasks one at a time in submission order, so thumbnails arrive
        // in the order they were requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, position);
        } else {
            task.execute(position);
        }
    }

    /**
     * Queries the thumbnails table for rows whose IMAGE_ID equals imageId and returns the DATA
     * path of the first row, or null when there is none. loadInBackground runs the query on the
     * calling thread, so this blocks its caller.
     */
    public String thumbPath(int imageId) {
        CursorLoader cursorLoader = new CursorLoader(context, MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, MediaStore.Images.Thumbnails.IMAGE_ID + "=" + imageId, null, null);
        Cursor thumbCursor = cursorLoader.loadInBackground();
        String thumbPath = null;
        if (thumbCursor != null && thumbCursor.moveToFirst()) {
            thumbPath = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
        }
        // Closed whether or not a row was found.
        if (thumbCursor != null)
            thumbCursor.close();
        return thumbPath;
    }

    /**
     * Holds the child views found once at inflate time, so getView doesn't search the layout on
     * each bind.
     */
    public static class ViewHolder {
        public ImageView thumbImage;
        public ImageView folder_image;
        public TextView albumName;
        public TextView count;

    }

}
