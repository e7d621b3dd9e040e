/*
 * An ImageView that sizes itself to a fixed width-to-height ratio, which comes from the
 * constructor arguments or the setters and defaults to 1024:500. onMeasure fills the width it is
 * offered and shrinks both sides when the resulting height would not fit.
 */
package com.ixretra.moreapp;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

public class AdvertView extends ImageView {

	private int mAspectRatioHeight = 500;
	private int mAspectRatioWidth = 1024;

	public AdvertView(Context context, int width, int height) {
		super(context);
		mAspectRatioHeight = height;
		mAspectRatioWidth = width;
	}

	public AdvertView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdvertView(Context context, AttributeSet attrs, int width, int height) {
		super(context, attrs);
		mAspectRatioHeight = height;
		mAspectRatioWidth = width;
	}

	/** * @return the mAspectRatioHeight */
	public int getmAspectRatioHeight() {
		return mAspectRatioHeight;
	}

	/**
	 * * @param mAspectRatioHeight the mAspectRatioHeight to set
	 */
	public void setmAspectRatioHeight(int mAspectRatioHeight) {
		this.mAspectRatioHeight = mAspectRatioHeight;
	}

	/** * @return the mAspectRatioWidth */
	public int getmAspectRatioWidth() {
		return mAspectRatioWidth;
	}

	/**
	 * * @param mAspectRatioWidth the mAspectRatioWidth to set
	 */
	public void setmAspectRatioWidth(int mAspectRatioWidth) {
		this.mAspectRatioWidth = mAspectRatioWidth;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int originalWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int originalHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		// For example, 720 px offered with the default ratio gives 720*500/1024 = 351.5, which is
		// truncated to 351.
		int calculatedHeight = (int) (originalWidth * mAspectRatioHeight / (1.0f * mAspectRatioWidth));
		int calculatedWidth = originalWidth;

		// Keep the aspect ratio but never exceed the available height
		if (originalHeight != 0 && calculatedHeight > originalHeight) {
			calculatedWidth = (int) (originalHeight * mAspectRatioWidth / (1.0f * mAspectRatioHeight));
			calculatedHeight = originalHeight;
		}
		Log.d("check", "onMeasure " + this.getId() + " final " + calculatedWidth + " "+ calculatedHeight + " original " + originalWidth + " "	+ originalHeight);
		// Both sizes are passed as EXACTLY, so the ImageView keeps the computed box instead of
		// sizing itself to its drawable.
		super.onMeasure(View.MeasureSpec.makeMeasureSpec(calculatedWidth,View.MeasureSpec.EXACTLY),View.MeasureSpec.makeMeasureSpec(calculatedHeight,View.MeasureSpec.EXACTLY));

	}

}
