/*
 * An ImageView whose height follows its width and a set aspect ratio (width divided by height).
 */
package com.valtelor.cut.paste.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageView extends ImageView {
	
	float aspectRatio;
	Bitmap image;
	int width,imgwidth,imgheight;
	Context mContext;
	
    
    public CustomImageView(Context context) {
        super(context);
        mContext=context;
}




    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
    }
    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
    }

     /**
      * Requests a new layout so onMeasure runs again with the new ratio.
      */
     void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    /**
     * Takes the width from the spec whatever its mode, and the height is width divided by the
     * ratio, rounded up: 1000 and 3 give 334.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
       
    	int width=MeasureSpec.getSize(widthMeasureSpec);
       
        int height= (int) Math.ceil((width/ aspectRatio));
        setMeasuredDimension(width,height);
       
    }
   
}
