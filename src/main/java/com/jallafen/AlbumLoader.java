/*
 * Groups the device's MediaStore images into albums on a background thread and hands the result to
 * a callback. A single shared instance, bound to the first Activity passed to getInstance, starts
 * a new thread on each load(). run queries the image table, walks rows from last to first, keeps
 * only files that still exist, and files each one under the album with the same bucket name. The
 * callback set through setLoadAlbumCallback is read only when the pass finishes and is invoked on
 * the loader thread.
 */
package com.jallafen;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

public class AlbumLoader implements Runnable {

	Cursor cursor;
	private static AlbumLoader albumLoader;
	LoadAlbumCallback loadAlbumCallback;
	ArrayList<ImageAlbum> imgAlbumList = new ArrayList<ImageAlbum>();
	private boolean isLoading;
	Activity activity;
	private AlbumLoader(Activity activity) {
		super();
		this.activity = activity;
	}

	public static AlbumLoader getInstance(Activity activity) {
		// Only the first call's Activity is kept; later calls return the same instance and ignore
		// their argument.
		if (AlbumLoader.albumLoader==null)
			AlbumLoader.albumLoader = new AlbumLoader(activity);
		return AlbumLoader.albumLoader;
	}

	public void setLoadAlbumCallback(LoadAlbumCallback loadAlbumCallback) {
		this.loadAlbumCallback = loadAlbumCallback;
	}

	public boolean isLoading() {
		return isLoading;
	}

	public void load() {
		Thread t = new Thread(this);
		t.start();
	}

	@Override
	public void run() {

		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

		isLoading = true;

		if (Thread.interrupted())
			return;

		// Serialises passes on this instance, so two load() threads don't use the shared cursor
		// field at once.
		synchronized (this) {
			String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID };
			// Injects a GROUP BY clause into the selection to get one row per album and name
			String where = "1) GROUP BY 4,(2";
			// Rows come sorted by DATE_ADDED ascending. Reading from the last row puts the newest
			// images first, so the newest image of each album becomes its path.
			cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, where, null, MediaStore.Images.Media.DATE_ADDED);

			if (cursor == null)
				return;

			ArrayList<ImageAlbum> tempList = new ArrayList<>();
			ImageAlbum imageAlbum;
			ImageAlbumList imgList;
			// An empty result skips the loop, and the callback receives an empty list.
			if (cursor.moveToLast()) {
				do {
					if (Thread.interrupted()) {
						return;
					}

					long id = cursor.getLong(cursor.getColumnIndex(projection[0]));
					String imageTitle = cursor.getString(cursor.getColumnIndex(projection[1]));
					String imagePath = cursor.getString(cursor.getColumnIndex(projection[2]));
					String albumName = cursor.getString(cursor.getColumnIndex(projection[3]));

					File file = new File(imagePath);
					if (file.exists()) {
						// Each row scans the albums built so far, and scans them twice when the
						// album already exists.
						if (checkAlbumList(tempList,albumName)==null) {
							imageAlbum = new ImageAlbum(id, id, albumName, null, imagePath, 0, imageTitle, null);
							tempList.add(imageAlbum);
						} else {
							imageAlbum = checkAlbumList(tempList,albumName);

						}
						imgList = new ImageAlbumList(0, 0, imageTitle, null, imagePath, 0, null, null);
						imageAlbum.getImageAlbumArrayList().add(imgList);
						imageAlbum.getExtractedFilePath().add(imagePath);
					}
				} while (cursor.moveToPrevious());

			}
			cursor.close();
			isLoading = false;
			if (loadAlbumCallback!=null)
				loadAlbumCallback.onLoaded(tempList);

		}
		if (Thread.interrupted())
			return;
	}
	/**
	 * Linear search by album name; images without a bucket name share one album with a null name.
	 */
	public ImageAlbum checkAlbumList(ArrayList<ImageAlbum> tempList,String name) {

		for (ImageAlbum temp :tempList) {

			if (TextUtils.equals(temp.getAlbumName(), name)) {
				return temp;
			}
		}
		return null;
	}

}
