/*
 * ImageView whose measuring keeps the drawable's aspect ratio when adjust-view-bounds is on and
 * exactly one dimension is fixed. The free side comes from the intrinsic size and is used as is
 * under an ancestor that delays pressed state; otherwise it is capped by its spec size. All other
 * cases fall back to standard ImageView measuring.
 */
package com.valtelor.cut.paste.photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class ListImageview  extends ImageView{

    /**
     * Copy of the adjust-view-bounds flag, kept by the override below so that onMeasure can read
     * it.
     */
    boolean mAdjustViewBounds;
    float ar;
    int imgwidth;
    int imgheight;
    int width;
    Context context;
    Bitmap image;

    public ListImageview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @SuppressLint("NewApi")
    public ListImageview(Context context, AttributeSet attrs, int defStyle,
                            int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        this.context = context;
    }

    public ListImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    public ListImageview(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        mAdjustViewBounds = adjustViewBounds;
        super.setAdjustViewBounds(adjustViewBounds);
    }

    void setAspectRatio(float ar)
    {
        this.ar=ar;

        requestLayout();
    }



    /**
     * Integer division truncates the derived side. Example: a 400x300 drawable with an exact
     * height of 150 and a width limit of 180 gives w = 400*150/300 = 200. Outside a scrolling
     * container the view measures 180x150, and inside one it measures 200x150.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        Drawable d = getDrawable();

        if (mAdjustViewBounds) {

            int drawableWidth = d.getIntrinsicWidth();
            int drawableHeight = d.getIntrinsicHeight();
            int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
            int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
            int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);

            if (heightMode == View.MeasureSpec.EXACTLY && widthMode != View.MeasureSpec.EXACTLY) {
                // height is fixed: derive width from the drawable's aspect ratio
                int w = drawableWidth * heightSize / drawableHeight;
                if (isInsideScrollingContainer()) {
                    setMeasuredDimension(w, heightSize);
                } else {
                    setMeasuredDimension(Math.min(w, widthSize), Math.min(heightSize, heightSize));
                }
            } else if (widthMode == View.MeasureSpec.EXACTLY && heightMode != View.MeasureSpec.EXACTLY) {
                // width is fixed: derive height from the drawable's aspect ratio
                int h = drawableHeight * widthSize / drawableWidth;
                if (isInsideScrollingContainer()) {
                    setMeasuredDimension(widthSize, h);
                } else {
                    setMeasuredDimension(Math.min(widthSize, widthSize), Math.min(h, heightSize));
                }
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }
    /**
     * Climbs the parent chain while parents are ViewGroups and returns true at the first that
     * reports it delays its children's pressed state, which is how this class spots a scrolling
     * ancestor; reaching the root returns false.
     */
    @SuppressLint("NewApi")
    private boolean isInsideScrollingContainer() {
        ViewParent p = getParent();
        while (p != null && p instanceof ViewGroup) {
            if (((ViewGroup) p).shouldDelayChildPressedState()) {
                return true;
            }
            p = p.getParent();
        }
        return false;
    }

}
