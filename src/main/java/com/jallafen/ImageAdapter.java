/*
 * Binds search results to a RecyclerView of thumbnails loaded with Glide into FGImageView cells.
 * Each cell's aspect ratio comes from the image's width and height, and its placeholder is painted
 * a colour chosen by position. A tap hands the position to SearchFragment.showImage.
 * getItemViewType returns the position, so every position has its own view type and views are
 * never reused between positions.
 */
package com.jallafen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
    public class ViewHolder extends RecyclerView.ViewHolder {

        FGImageView imageView;

        public ViewHolder(View v) {
            super(v);
            imageView =  (FGImageView) v.findViewById(R.id.finalImageView);
        }


    }

    /**
     * setUrlList replaces this reference without notifying, and getItemCount reads whichever list
     * is current.
     */
    ArrayList<ImageInfo> imageInfoList;
    Context context;
    int height, width;
    int screenwidth;
    Fragment fragment;
    Bitmap image;
    WeakReference<Bitmap> bitmapWeakReference;
    String[] material_colors;
    SearchFragment searchFragment;
    /**
     * Shared by every cell; the placeholder's draw overwrites it with the cell's position modulo
     * the colour count.
     */
    int colorIndex = -1;

    public ImageAdapter(Context context, ArrayList<ImageInfo> imageInfoList, SearchFragment searchFragment) {
        this.imageInfoList = imageInfoList;
        this.context = context;

        screenwidth = context.getResources().getDisplayMetrics().widthPixels;
        material_colors = context.getResources().getStringArray(R.array.material_colors);
        this.searchFragment = searchFragment;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.jallafen_gallery_thumb_layout_download, parent, false);


        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (holder != null) {
            ImageInfo info = imageInfoList.get(position);
            // Fields overwritten on each bind and read right below to set the cell's aspect ratio.
            width = (int) info.getWidth();
            height = (int) info.getHeight();
            Log.d("ImageAdapter", "w/h "+width+"/"+height);




            colorIndex++;

            // Placeholder paints a colour picked by position from the material colour list
            Glide.with(context)
                    .load(info.getThumb_url()).apply(RequestOptions.placeholderOf(new Drawable() {
                @Override
                public void draw(Canvas canvas) {
                    // With 10 colours, position 23 gives index 3, so colours repeat every 10
                    // cells.
                    colorIndex = position % material_colors.length;
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC_IN);
                    canvas.drawColor(Color.parseColor(material_colors[colorIndex]));

                }

                @Override
                public void setAlpha(int alpha) {

                }

                @Override
                public void setColorFilter(ColorFilter colorFilter) {

                }

                @Override
                public int getOpacity() {
                    return PixelFormat.OPAQUE;
                }
            }).error(R.drawable.imgpreview)).into(holder.imageView);

            holder.imageView.setAspectRatioWidth(width);
            holder.imageView.setAspectRatioHeight(height);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    searchFragment.showImage(position);
                }
            });


        }
    }


    @Override
    public int getItemCount() {
        return imageInfoList.size();
    }





    public void setUrlList(ArrayList<ImageInfo> imageInfoList) {
        this.imageInfoList = imageInfoList;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
