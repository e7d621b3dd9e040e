/*
 * Downloads one image in the background from the url of an AdInfo.ImageInfo and shows it on an
 * AdvertView. A load overload records the view and image info, then starts the AsyncTask.
 * doInBackground fetches and decodes the bitmap off the main thread. onPostExecute runs on the
 * main thread: it caches the bitmap weakly on the ImageInfo, then either puts it on the view if
 * the view is still alive or reports to the ImageLoadListener. An AsyncTask instance can be
 * executed only once, so each download needs a new LoadImageTask.
 */
package com.ixretra.smartbanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.ixretra.moreapp.AdInfo;
import com.ixretra.moreapp.AdvertView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.concurrent.Executor;

public class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
	/**
	 * Weak, so a pending download does not keep the view alive; it stays null when only the
	 * view-less load overloads are used.
	 */
	private WeakReference<AdvertView> imageViewReference;
	AdInfo.ImageInfo imageInfo;

	public void load(Context context, AdInfo.ImageInfo info, AdvertView adview) {
		Log.e("advert", "LoadImageTask load this "+this+" adview "+adview+" "+info.url);

		// Both fields must be set before the task starts, because onPostExecute reads imageInfo
		// and the view reference.
		imageViewReference = new WeakReference<AdvertView>(adview);
		imageInfo = info;
		load(context, info);
	}

	/**
	 * Load the image at info's url on the given executor
	 * 
	 * @param context
	 * @param info
	 *            image info
	 * @param executor
	 *            executor to run on
	 */
	public void load(Context context, AdInfo.ImageInfo info, Executor executor) {
		// executeOnExecutor exists only from Honeycomb; older platforms use execute, and the given
		// executor is not used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			executeOnExecutor(executor, info.url);
		} else {
			execute(info.url);
		}
	}

	public void load(Context context, AdInfo.ImageInfo info) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// THREAD_POOL_EXECUTOR lets several downloads run at once, while plain execute runs
			// tasks one after another on Honeycomb and later.
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, info.url);
		} else {
			execute(info.url);
		}
	}

	public void load(Context context, AdInfo.ImageInfo info, AdvertView adview,
			Executor executor) {
		Log.e("advert", "LoadImageTask load this "+this+" adview "+adview+" "+info.url);

		imageViewReference = new WeakReference<AdvertView>(adview);
		imageInfo = info;
		load(context, info, executor);
	}
	static public interface ImageLoadListener{
		public void onImageLoaded(Holder holder);
		public void onError();
	}
	private ImageLoadListener imageLoadistener;
	public ImageLoadListener getImageLoadistener() {
		return imageLoadistener;
	}
	public void setImageLoadistener(ImageLoadListener imageLoadistener) {
		this.imageLoadistener = imageLoadistener;
	}
	@Override
	protected Bitmap doInBackground(String... params) {
		// A null url produces a null bitmap, which onPostExecute treats the same way as a failed
		// download.
		if (params[0] == null) {
			return null;
		}
		try {
			InputStream in = (InputStream) new URL(params[0]).getContent();
			// decodeStream returns null for bytes it cannot decode, so a null result covers both
			// network and decode failures.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// The bitmap is cached weakly on the shared ImageInfo, so later callers can reuse it only
		// while something else, such as the view, still holds it.
		imageInfo.imageRef = new WeakReference<Bitmap>(result);

		AdvertView imageView = imageViewReference != null ? imageViewReference.get() : null;
		Log.d("advert",
				"LoadImage onPost advertView " + imageView + " Bitmap " + result + " "+imageInfo.url);
		if (imageView != null) {
			imageView.setImageBitmap(result);
			imageView.setVisibility(View.VISIBLE);
		}else {
			// The listener is consulted only when no live view received the bitmap; a null bitmap
			// means onError.
			if(imageLoadistener != null){
				if(result != null){
					Holder holder = new Holder ();
					holder.imageInfo = imageInfo;
					holder.advertView = imageView;
					imageLoadistener.onImageLoaded(holder);
				}else{
					imageLoadistener.onError();
				}
			}
		}
	}
	/**
	 * Bundles the image info and view handed to ImageLoadListener.onImageLoaded.
	 */
	class Holder {
		AdvertView advertView;
		AdInfo.ImageInfo imageInfo;
	}

}
