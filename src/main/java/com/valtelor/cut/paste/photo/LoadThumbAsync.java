/*
 * Runs one thumbnail bitmap through 18 filters in turn on a background thread with GPUImage and
 * hands each filtered copy, with its filter index, to a ThumbCallback on the UI thread. The
 * constructor takes the source bitmap and builds one GPUImage that every pass reuses.
 * doInBackground runs loadThumb, and each publishProgress call from its loop arrives in
 * onProgressUpdate, which forwards it unless the task has been cancelled.
 */
package com.valtelor.cut.paste.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.valtelor.cut.paste.photo.Filter.FilterHelper;
import com.valtelor.cut.paste.photo.Filter.InstaFilter;

import java.lang.ref.WeakReference;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class LoadThumbAsync extends AsyncTask<Void, Object, Void> {

	Bitmap thumb, tempthumb;
	WeakReference<Bitmap> bitmapWeakReference;
	Context context;
	boolean isrunning = true;
	GPUImage mGPUImage;
	ThumbCallback callback;

	public LoadThumbAsync(Context context, ThumbCallback callback, Bitmap thumb) {
		this.callback = callback;
		this.thumb = thumb;
		bitmapWeakReference = new WeakReference<Bitmap>(thumb);
		mGPUImage = new GPUImage(context);
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		isCancelled();
		super.onPreExecute();
	}

	@Override
	protected void onCancelled() {
		isrunning = false;
		super.onCancelled();
	}

	@Override
	protected Void doInBackground(Void... params) {
		loadThumb();
		return null;
	}

	public void loadThumb() {
		for (int i = 0; i < 18; i++) {
			InstaFilter filter;
			if (bitmapWeakReference.get() != null) {
				bitmapWeakReference = new WeakReference<Bitmap>(thumb);
				
			}
			// tempthumb is taken again from the reference on every pass and set as the image, so
			// each filter (indices 0 to 17) is applied to the original thumbnail, not to the
			// previous pass's filtered output.
			tempthumb = bitmapWeakReference.get();

			if (tempthumb != null) {

				filter = FilterHelper.getFilter(context, i);
				mGPUImage.setImage(tempthumb);
				mGPUImage.setFilter(filter);
				mGPUImage.requestRender();
				Log.d("Tag", "Index " + i);
				
				tempthumb = mGPUImage.getBitmapWithFilterApplied();
				publishProgress(tempthumb, i);
				
			} 
		}

	}

	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
		// Each publish carries one bitmap and the index of its filter; none is delivered once the
		// task is cancelled.
		if (!isCancelled())
			callback.onThumbLoaded((Bitmap) values[0], (Integer) values[1]);

		
	}
}
