/*
 * Pastes a cut-out bitmap into a background bitmap with OpenCV's seamless cloning, off the UI
 * thread. doInBackground first builds a white-on-black mask from the cut-out's alpha. It then
 * turns cut-out, background and mask into Mats through PNG encoding in loadBitmapToMat, clones
 * them, and converts the result back with getBitmapFromMat. onPostExecute hands a non-null result
 * and the stored position to the callback; on failure the callback is not called.
 */
package com.valtelor.cut.paste.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.opencv.photo.Photo;

public class ApplySeamlessEffect extends AsyncTask<Void, Bitmap, Bitmap> {


    Context context;
    /**
     * Where the centre of the cut-out lands, in dst's pixel coordinates, passed straight to
     * seamlessClone as its placement point.
     */
    float cX, cY;
    Bitmap src, dst, bitmap;
    SeamlessCallback callback;
    /**
     * Returned unchanged with the result so the caller can tell which request finished.
     */
    int	position;
    long time;
    public ApplySeamlessEffect(Context context, float x, float y, Bitmap src, Bitmap dst, SeamlessCallback callback, int position) {
        this.cX = x;
        this.cY = y;
        this.src = src;
        this.dst = dst;
        this.context = context;
        this.callback = callback;
        this.position = position;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        time = System.currentTimeMillis();
        Log.d("Clone", "Start ");
    }

    @Override
    protected Bitmap doInBackground(Void... params) {

        Paint paint = new Paint();
        // The mask must match src in size, since seamlessClone uses it to pick which src pixels to
        // copy.
        Bitmap maskBitmap = Bitmap.createBitmap(src.getWidth(),src.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(maskBitmap);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        paint.setMaskFilter(new BlurMaskFilter(18,BlurMaskFilter.Blur.NORMAL));

        paint.setColor(Color.WHITE);

        // Drawing src first gives the canvas src's alpha; SRC_IN then paints white only where that
        // alpha is non-zero, so opaque cut-out pixels turn white and transparent ones stay clear.
        canvas.drawBitmap(src,0,0,null);

        canvas.drawPaint(paint);

        paint.setColor(Color.BLACK);

        // DST_OVER paints black only behind what is already there, filling the transparent area,
        // so the mask ends white inside the cut-out and black outside.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));

        canvas.drawPaint(paint);

        try {
            Mat imgDst = loadBitmapToMat(context, dst);
            Mat imgSrc = loadBitmapToMat(context, src), imgMask = loadBitmapToMat(context, maskBitmap);
            // seamlessClone writes into output at dst's size, so the blend covers the whole
            // background.
            Mat output = new Mat(imgDst.size(), CvType.CV_8UC3);
            Photo.seamlessClone(imgSrc, imgDst, imgMask, new Point(cX, cY), output, Photo.NORMAL_CLONE);
            Bitmap result = getBitmapFromMat(output);
            // The mats hold native memory, which the garbage collector does not see.
            imgDst.release();
            imgSrc.release();
            imgMask.release();
            output.release();
            return result;
        } catch (Exception e) {
            System.out.println(e.getMessage());
            Log.d("Tag", "clone " + e.getMessage());
        }
        return null;
    }

    public Bitmap getBitmapFromMat(Mat mat) { // converting a mat to bitmap
        // cols is the width and rows the height; e.g. a Mat of 640 columns and 480 rows gives a
        // 640x480 bitmap.
        Bitmap output = Bitmap.createBitmap(mat.cols(), mat.rows(),
                Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(mat, output);
        return output;
    }

    public Mat loadBitmapToMat(Context context, Bitmap bitmap) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        if (bitmap.isRecycled()) {
            Log.d("Tag", "isRecycled");
        }
        // PNG is lossless and keeps alpha, so the quality argument 0 is ignored and no pixel data
        // is lost.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
        if (bitmap.isRecycled()) {
            Log.d("Tag", "isRecycled");
        } else {
            Log.d("Tag", "isRecycled not");
        }
        byte[] byteArray = stream.toByteArray();
        InputStream is = new ByteArrayInputStream(byteArray);
        ByteArrayOutputStream baos = new ByteArrayOutputStream(is.available());

        byte[] buffer = new byte[4096];
        int n;

        while ((n = is.read(buffer)) != -1)
            baos.write(buffer, 0, n);

        is.close();
        // imdecode takes the encoded file bytes as a single-row 8-bit Mat.
        Mat temp = new Mat(1, baos.size(), CvType.CV_8U);
        temp.put(0, 0, baos.toByteArray());
        baos.close();
        Mat mat = Imgcodecs.imdecode(temp, Imgcodecs.IMREAD_UNCHANGED);
        // imdecode yields OpenCV's BGR order; swapping to RGB matches the channel order
        // Utils.matToBitmap expects.
        Imgproc.cvtColor(mat, mat, Imgproc.COLOR_BGR2RGB);
        temp.release();
        return mat;
    }

    @Override
    protected void onPostExecute(Bitmap result) {

        time = System.currentTimeMillis()-time;
        if(result!=null)
        {
            if(callback!=null){
                callback.seamlessDone(result,position);
            }
        }
    }
}
