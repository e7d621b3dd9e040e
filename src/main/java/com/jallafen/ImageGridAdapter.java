/*
 * Backs a grid of square image thumbnails for a GalleryFragment. The constructor captures the
 * lists, cursor and fragment and measures the screen. getView then sizes each recycled cell to an
 * equal share of the screen width and loads the entry's path from imgAlbumList with Glide. It
 * shows a check box when the per-position state array and the fragment's map both mark that
 * position's path. setState(ArrayList) must run before the grid is drawn, because getView reads
 * the state array. The single-position setState lets callers flip one entry without rebuilding it.
 */
package com.jallafen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class ImageGridAdapter extends BaseAdapter {

int columnIndex;
LinearLayout text;
Context context;
/**
 * Used as BitmapFactory's inSampleSize, so decoded bitmaps come out at half the width and half the
 * height.
 */
int IMAGE_RESOLUTION = 2;
Bitmap bitmap = null;
BitmapFactory.Options options;
int screenWidth;
ArrayList<HashMap<String, String>> songsListData;
AlphaAnimation alphaAnimation;
Transformation alphaTransformation;
float scale = 1;
WindowManager wm;
Display display;
int width;
int height;
ArrayList<String> imageFilePathArrayList;
ArrayList<ImageAlbumList> imgAlbumList;
Boolean isImgFile;
Cursor cursor;
float cellSize = 1;
GalleryFragment fragment;
Drawable d;
List<HashMap<String, String>> mOriginalNames;
/**
 * Holds one flag per entry of imageFilePathArrayList, indexed by grid position, and stays null
 * until setState(ArrayList) runs.
 */
boolean[] state;
	
    String[] thumbColumns = {MediaStore.Images.Thumbnails.DATA, MediaStore.Images.Thumbnails.IMAGE_ID};
    
    @SuppressLint("NewApi")
	public ImageGridAdapter(Context context, ArrayList<String> imageFilePathArrayList,Boolean isImgFile,ArrayList<ImageAlbumList> imgAlbumList,Cursor cursor,GalleryFragment fragment) {
    	this.imageFilePathArrayList = imageFilePathArrayList;
    	this.imgAlbumList = imgAlbumList;
    	this.isImgFile = isImgFile;
    	this.context = context;
    	
    	// Display density falls back to 1, so the scale is never zero.
    	scale = this.context.getResources().getDisplayMetrics().density;
		if (scale == 0) {
			scale = 1;
		}
		wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
		screenWidth = display.getWidth();
		
		options = new BitmapFactory.Options();
		options.inSampleSize = IMAGE_RESOLUTION;
		// Fades from fully transparent to opaque over 1000 ms.
		alphaAnimation = new AlphaAnimation(0f, 1f);
		alphaAnimation.setDuration(1000);
    	
		this.cursor=cursor;
		this.fragment=fragment;
    }
    
    
    	/**
    	 * Rebuilds the array to the list's size and marks position i true only when the fragment's
    	 * map already holds the path at i. For an empty list the array is empty.
    	 */
    	public void  setState(ArrayList<String> imageFilePathArrayList)
    	    {	state = new boolean[imageFilePathArrayList.size()];
        		for (int i=0;i<state.length;i++)
        		{
        			if(fragment.map.containsKey(imageFilePathArrayList.get(i)))
        			{
        				state[i]=true;
        			}else{
        				state[i]=false;
        			}
        		}
    	    }
        
        public void setState(int position, boolean isChecked)
        {
            // The position must lie inside the array sized by the last setState(ArrayList) call,
            // or an ArrayIndexOutOfBoundsException is thrown.
            state[position] = isChecked;
        }
        
    @SuppressLint("NewApi")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (convertView == null)
        {
        	view = LayoutInflater.from(context).inflate(R.layout.jallafen_gallery_image_thumb, null);
        	text = (LinearLayout) view.findViewById(R.id.text);
			text.setVisibility(View.GONE);
            holder = new ViewHolder();
            holder.thumbImage = (ImageView)view.findViewById(R.id.image_thumbil);
            holder.albumName = (TextView)view.findViewById(R.id.album_name);
            holder.count = (TextView) view.findViewById(R.id.no_of_item);
            holder.count.setVisibility(View.GONE);
            view.findViewById(R.id.countlayout).setVisibility(View.GONE);
            // square thumbnails sized to split the screen width into the configured columns
            ViewGroup.LayoutParams layoutParams = holder.thumbImage.getLayoutParams();
            int noOfColumn=context.getResources().getInteger(R.integer.no_of_columns);
			// This is integer division: a 1080 px screen with 3 columns gives 360 px cells, while
			// a 1000 px screen gives 333 px cells and leaves 1 px unused.
			cellSize = screenWidth/noOfColumn;
			layoutParams.height =(int)cellSize;
			layoutParams.width = (int)cellSize;
	      width = (int) cellSize;
			height = (int) cellSize;
	      Log.d("ImageGridAdapter", "h/w: "+layoutParams.height+"/"+layoutParams.width);
			holder.thumbImage.setLayoutParams(layoutParams);
			holder.thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setTag(holder);
        }
        else
        {
        holder=(ViewHolder)view.getTag();
        }
        // Resetting to the placeholder first keeps a recycled cell from showing the previous image
        // while Glide loads the new one.
        holder.thumbImage.setImageResource(R.drawable.imgpreview);
       
        Glide.with(context)
        .load(imgAlbumList.get(position).getPath())
        .apply(RequestOptions.placeholderOf(R.drawable.imgpreview)
   			    .error(R.drawable.imgpreview))
        .into(holder.thumbImage);
        holder.count.setText("");
        
        
        CheckBox checkBox=(CheckBox)view.findViewById(R.id.image_selection_check);
        // The check box takes the thumbnail's square size so that it matches the cell.
        checkBox.setLayoutParams(holder.thumbImage.getLayoutParams());
		// The bound check keeps positions past the end of the state array from indexing outside
		// it.
		if(position < state.length){
			if (state[position] && fragment.map.containsKey(imageFilePathArrayList.get(position)))

			{

				checkBox.setVisibility(View.VISIBLE);

			}else{
				checkBox.setVisibility(View.GONE);
			}
		}
        
        holder.albumName.setVisibility(View.GONE);
        
        return view;
    }
    public static class ViewHolder{
        public ImageView thumbImage;
        public TextView albumName;
        public TextView count;
        }
    
   @Override
public int getCount() {
	   // The grid's size comes from imgAlbumList, not from imageFilePathArrayList.
	   return imgAlbumList.size();
	
	}
   @Override
   public Object getItem(int i) {
   return i;
   }

   @Override
   public long getItemId(int i) {
   return i;
   }


}
