package com.jallafen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ImageView;

/**
 * ImageView that sizes itself to a fixed aspect ratio. A background with an intrinsic size takes
 * priority; a plain colour has none. Otherwise the values from setAspectRatioWidth and
 * setAspectRatioHeight are used, and with neither it measures like a plain ImageView.
 */
public class FGImageView extends ImageView
{
	
	float img_width,img_height;
	float ar;
	ImageButton rateButton;
	ImageButton moreButton;
	int imgheight;
	int imgwidth;
	int kb_height;
	Bitmap image;
	Context context;

	public FGImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context=context;

	}

	public FGImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}

	public FGImageView(Context context) {
		super(context);
		this.context=context;
	}
	
	/**
	 * onMeasure recomputes ar before using it, so this call mainly triggers a new layout.
	 */
	public void setAspectRatio(float x){  
        ar = x;  
        requestLayout();  
    }  

    @Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        Drawable d = getBackground();  
        if(d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0){  
            // Example: a 400x200 background gives ar 2. A width of 300 gives height 150. If the
            // height spec is 100, the width shrinks to 200 and the height to 100.
            ar = d.getIntrinsicWidth() * 1.0f / d.getIntrinsicHeight();     // aspect ratio  
            // width of the ImageView  
            int parentWidth = MeasureSpec.getSize(widthMeasureSpec);  
              
            // giving new height  
            int parentHeight = (int) Math.ceil(parentWidth / ar);  
              
            // height has a maximum value of max_height  
            int max_height = MeasureSpec.getSize(heightMeasureSpec);  
            // A height spec size of 0 is treated as no cap, so the height comes from the width
            // alone.
            if(max_height != 0 && parentHeight > max_height)  
                parentWidth = (int) Math.ceil(max_height * ar);  
            else  
                max_height = parentHeight;  
            setMeasuredDimension(parentWidth, max_height);  
        } else {  
            // Both values must be nonzero, otherwise the ratio would divide by zero or be zero.
            if(getAspectRatioWidth() != 0 && getAspectRatioHeight() != 0){  
                ar = getAspectRatioWidth() * 1.0f / getAspectRatioHeight();     // aspect ratio  
                // width of the ImageView  
                int parentWidth = MeasureSpec.getSize(widthMeasureSpec);  
                  
                // giving new height  
                int parentHeight = (int) Math.ceil(parentWidth / ar);  
                  
                // height has a maximum value of max_height  
                int max_height = MeasureSpec.getSize(heightMeasureSpec);  
                if(max_height != 0 && parentHeight > max_height)  
                    parentWidth = (int) Math.ceil(max_height * ar);  
                else  
                    max_height = parentHeight;  
                setMeasuredDimension(parentWidth, max_height);  
            } else {  
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
            }  
        }  
    }

	
	public float getAspectRatioWidth(){  
        return img_width;  
    }  
      
    public void setAspectRatioWidth(float x){  
        img_width = x;  
    }  
      
    public float getAspectRatioHeight(){  
        return img_height;  
    }  
      
    public void setAspectRatioHeight(float y){  
        img_height = y;  
    }

  	public void setViews(ImageButton rateButton,ImageButton moreButton)
	{
		this.rateButton=rateButton;
		this.moreButton=moreButton;
	}
	
	

}
