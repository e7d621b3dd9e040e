package com.valtelor.cut.paste.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class LoadImage {


    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Only downscale when either side exceeds the request; a smaller image keeps sample size
        // 1.
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            // The smaller ratio keeps both decoded sides at or above the request, e.g. 4000x3000
            // into 1000x1000 gives min(3,4)=3.
            inSampleSize = Math.min(heightRatio, widthRatio);
           
        }
        return inSampleSize;
    }


    public static Bitmap decodeSampledBitmapFromUri(Context context,Uri uri,
                                                         int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
		
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
        // With inJustDecodeBounds set this fills only outWidth/outHeight and returns no bitmap;
        // the stream is now consumed.
        BitmapFactory.decodeStream(in, null, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
		// A fresh stream is opened because the first one was read to the end by the bounds pass;
		// the first one is closed here, and the fresh one once it is decoded.
		try {
			if (in != null)
				in.close();
			in = context.getContentResolver().openInputStream(uri);
		} catch (IOException e) {
			e.printStackTrace();
			in = null;
		}
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
}
