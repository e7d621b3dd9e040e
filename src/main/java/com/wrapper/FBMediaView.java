/*
 * A Facebook MediaView that sizes itself to a fixed width:height ratio, 16:9 unless a constructor
 * or setter replaces it. onMeasure fits the ratio to the offered width. If the height that gives
 * is larger than the offered height, it fits the ratio to that height instead. Both results then
 * go to the base measure as exact specs.
 */
package com.wrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.facebook.ads.MediaView;

public class FBMediaView extends MediaView {

    // The FBMediaView will constrain its size to conform to the ratio
    // mAspectRatioWidth:mAspectRatioHeight.
    private int mAspectRatioHeight = 9;
    private int mAspectRatioWidth = 16;

    public FBMediaView(Context context, int mAspectRatioWidth,int mAspectRatioHeight) {
        super(context);
        this.mAspectRatioHeight = mAspectRatioHeight;
        this.mAspectRatioWidth = mAspectRatioWidth;
    }

    public FBMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FBMediaView(Context context, AttributeSet attrs, int aspectRatioWidth, int aspectRatioHiehgt) {
        super(context, attrs);

        this.mAspectRatioHeight=aspectRatioHiehgt;
        this.mAspectRatioWidth=aspectRatioWidth;
    }

    public int getmAspectRatioHeight() {
        return mAspectRatioHeight;
    }

    public void setmAspectRatioHeight(int mAspectRatioHeight) {
        this.mAspectRatioHeight = mAspectRatioHeight;
    }

    public int getmAspectRatioWidth() {
        return mAspectRatioWidth;
    }

    public void setmAspectRatioWidth(int mAspectRatioWidth) {
        this.mAspectRatioWidth = mAspectRatioWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Height follows from width, e.g. width 1080 at 16:9 gives 1080*9/16 = 607.5, truncated to
        // 607.
        int height = (int) (mAspectRatioHeight * width / (mAspectRatioWidth*1.0f));
        // An offered height of 0 is read as no height limit, so the width-based size is kept.
        // Otherwise, e.g. 607 against a 400 cap, height becomes 400 and width 16*400/9 = 711.
        if(View.MeasureSpec.getSize(heightMeasureSpec)==0||height <=View.MeasureSpec.getSize(heightMeasureSpec)) {
            width=View.MeasureSpec.getSize(widthMeasureSpec);
        }else {
            height = View.MeasureSpec.getSize(heightMeasureSpec);
            width=(int) (mAspectRatioWidth * height / (mAspectRatioHeight*1.0f));
        }
        Log.d("check", "onMeasure " + getId() + " final "+width+" "+height+" original "+View.MeasureSpec.getSize(widthMeasureSpec) + " " +  View.MeasureSpec.getSize(heightMeasureSpec));
        // EXACTLY specs make the base class take the computed size instead of its own.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }

}
