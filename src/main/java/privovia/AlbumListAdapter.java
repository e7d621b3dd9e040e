/*
 * Backs a grid of albums from imgAlbumList, where each cell first shows a placeholder and then the
 * album's micro thumbnail. The thumbnail comes from the shared Cache under the album's name, or
 * else a background task loads it from MediaStore by the album's thumb id and stores it in the
 * Cache. The thumbnail view's tag holds its position, so a late result is dropped if the view has
 * been reused. isImgFile chooses between album cells (folder icon, name, file count) and image
 * cells (checkbox shown from state).
 */
package privovia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallafen.ImageAlbum;
import com.valtelor.cut.paste.photo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class AlbumListAdapter extends BaseAdapter {

    /**
     * Checked flag per position, read only in image mode and written by setState; it needs an
     * entry for every position getView is asked for.
     */
    boolean[] state;
    Context context;
    ArrayList<HashMap<String, String>> songsListData;
    List<HashMap<String, String>> mOriginalNames;
    private Cache mCache;
    int columnIndex;
    WindowManager wm;
    Display display;
    Bitmap bitmap;
    int screenWidth;
    BitmapFactory.Options options;
    /**
     * Copied into options.inSampleSize; a value of 2 asks BitmapFactory to decode at half width
     * and half height.
     */
    int IMAGE_RESOLUTION = 2;
    ArrayList<String> imageFilePathArrayList;
    Boolean isImgFile;
    ArrayList<ImageAlbum> imgAlbumList;

    @SuppressLint("NewApi")
    public AlbumListAdapter(Context context, ArrayList<String> images, Cache mCache, Boolean isImgFile, ArrayList<ImageAlbum> imgAlbumList) {

        this.imageFilePathArrayList = images;
        this.imgAlbumList = imgAlbumList;
        this.isImgFile = isImgFile;
        this.context = context;
        wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        screenWidth = display.getWidth();
        this.mCache = mCache;
        options = new BitmapFactory.Options();
        options.inSampleSize = IMAGE_RESOLUTION;

    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.image_thumb, null);
            viewHolder = new ViewHolder();
            viewHolder.thumbImage = (ImageView) convertView.findViewById(R.id.image_thumbil);
            viewHolder.folder_image = (ImageView) convertView.findViewById(R.id.image_thumbil_folder);
            viewHolder.albumName = (TextView) convertView.findViewById(R.id.album_name);
            viewHolder.count = (TextView) convertView.findViewById(R.id.count);
            ViewGroup.LayoutParams imgLayoutparam = viewHolder.thumbImage.getLayoutParams();
            // The square cell side is screenWidth divided by the column count plus 2, minus 20, in
            // integer pixels: with 1080 and 3 columns, 1080 / 5 - 20 = 196.
            imgLayoutparam.height = (screenWidth / (context.getResources().getInteger(R.integer.no_of_columns) + 2)) - 20;
            imgLayoutparam.width = (screenWidth / (context.getResources().getInteger(R.integer.no_of_columns) + 2)) - 20;
            // The folder icon is the same for every album, so it is set only when a view is first
            // inflated.
            viewHolder.folder_image.setImageResource(R.drawable.img_folder);
            viewHolder.thumbImage.setLayoutParams(imgLayoutparam);
            viewHolder.folder_image.setLayoutParams(imgLayoutparam);
            convertView.setTag(viewHolder);
        }
        viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.thumbImage.setTag(Integer.valueOf(position));
        // The placeholder is drawn over the background, so a reused view's old thumbnail stays
        // covered until the new one arrives.
        viewHolder.thumbImage.setImageResource(R.drawable.imagepreview);
        int id = (int) imgAlbumList.get(position).getThumbId();
        // Thumbnails are cached by album name, so two albums with the same name share one image.
        // An album of pictures without a bucket name has a null name, which the cache takes as
        // "null".
        Bitmap cached = mCache.getBitmapFromCache(String.valueOf(imgAlbumList.get(position).getAlbumName()));
        if (cached != null) {
            // Clearing the image resource removes the placeholder so the cached bitmap, set as
            // background, shows.
            viewHolder.thumbImage.setImageResource(0);
            viewHolder.thumbImage.setBackgroundDrawable(new BitmapDrawable(cached));

        } else
            callAsync(viewHolder.albumName, viewHolder.thumbImage, id, position);
        int count = imgAlbumList.get(position).getNo_of_subFiles();

        if (isImgFile) {
            viewHolder.count.setText("");
            viewHolder.folder_image.setVisibility(View.GONE);
            // Looked up on every call because ViewHolder keeps no reference to the checkbox;
            // INVISIBLE keeps its layout space.
            CheckBox chkbox = (CheckBox) convertView.findViewById(R.id.image_selection_check);
            if (state[position])
                chkbox.setVisibility(View.VISIBLE);
            else chkbox.setVisibility(View.INVISIBLE);
            viewHolder.albumName.setVisibility(View.GONE);
        } else {
            // A count of 12 shows as "( 12 )".
            viewHolder.count.setText("( " + count + " )");
            viewHolder.folder_image.setVisibility(View.VISIBLE);
            viewHolder.albumName.setVisibility(View.VISIBLE);
            viewHolder.albumName.setText(imgAlbumList.get(position).getAlbumName());
        }
        return convertView;
    }

    /**
     * Fetches the MICRO_KIND MediaStore thumbnail for image id off the UI thread and caches it
     * under the name of the album at position.
     */
    void callAsync(final TextView fileName, final ImageView imgView, final int id, final int position) {
        class LoadImageUri extends AsyncTask<Integer, Void, Integer> {
            BitmapDrawable d;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected Integer doInBackground(Integer... params) {
                // bitmap is the adapter's field, not a local, so every task writes the same field;
                // on Honeycomb and later the serial executor runs them one at a time.
                bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(),
                        id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
                // A missing thumbnail is not cached, so each later getView for that album tries
                // again.
                if (bitmap != null)
                    mCache.addBitmapToCache(String.valueOf(imgAlbumList.get(params[0]).getAlbumName()), bitmap);
                d = new BitmapDrawable(bitmap);

                // The position goes back to onPostExecute to be compared with the view's tag.
                return params[0];
            }

            @Override
            protected void onPostExecute(Integer result) {
                // Only apply the thumbnail if the view has not been recycled for another position
                if (((Integer) imgView.getTag()).equals(result)) {
                    imgView.setBackgroundDrawable(d);
                    imgView.setImageResource(0);
                }

                super.onPostExecute(result);
            }

        }


        LoadImageUri load = new LoadImageUri();
        // From Honeycomb on, the serial executor is named explicitly, so thumbnail loads run one
        // after another in request order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            load.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, position);
        else
            load.execute(position);

    }

    /**
     * Takes effect on screen only when getView next runs for index.
     */
    public void setState(int index, boolean isChecked) {
        state[index] = isChecked;
    }

    public static class ViewHolder {
        public TextView albumName;
        public TextView count;
        public ImageView folder_image;
        public ImageView thumbImage;
    }

    @Override
    public int getCount() {
        return imgAlbumList.size();
    }

    /**
     * getItem and getItemId both return the position itself rather than the album at that
     * position.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
