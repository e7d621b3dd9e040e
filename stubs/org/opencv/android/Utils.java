// Stand-in for OpenCV for Android (org.opencv.android.Utils): copies a Mat's pixels into a Bitmap.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class Utils {

    /** Copies an RGBA (CV_8UC4), RGB (CV_8UC3) or grey (CV_8UC1) Mat into an ARGB_8888 Bitmap of its size. */
    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        int w = mat.cols(), h = mat.rows();
        // Only ARGB_8888 is accepted here; OpenCV also takes RGB_565 bitmaps.
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888 || bitmap.getWidth() != w || bitmap.getHeight() != h) {
            throw new IllegalArgumentException("Bitmap must be ARGB_8888 and " + w + "x" + h);
        }
        Mat rgba = new Mat();
        int type = mat.type();
        if (type == CvType.CV_8UC4) {
            mat.copyTo(rgba);
        } else if (type == CvType.CV_8UC3) {
            Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_RGB2RGBA);
        } else if (type == CvType.CV_8UC1) {
            Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_GRAY2RGBA);
        } else {
            throw new IllegalArgumentException("Mat type " + CvType.typeToString(type) + " is not 8-bit 1, 3 or 4 channel");
        }
        byte[] bytes = new byte[w * h * 4];
        rgba.get(0, 0, bytes);
        rgba.release();
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (bytes[4 * i + 3] & 0xff) << 24 | (bytes[4 * i] & 0xff) << 16
                    | (bytes[4 * i + 1] & 0xff) << 8 | (bytes[4 * i + 2] & 0xff);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }
}
