// Stand-in for OpenCV for Android (org.opencv.android.OpenCVLoader): loads the native library
// (libopencv_java3 on java.library.path) itself; there is no OpenCV Manager app to ask.
package org.opencv.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class OpenCVLoader {
    public static final String OPENCV_VERSION_3_2_0 = "3.2.0";

    /** Loads the native library; true when it is loaded. */
    public static boolean initDebug() {
        try {
            System.loadLibrary("opencv_java3");
            return true;
        } catch (UnsatisfiedLinkError e) {
            Log.e("OpenCVLoader", "Cannot load opencv_java3", e);
            return false;
        }
    }

    /** Reports SUCCESS to the callback on the main thread. */
    public static boolean initAsync(String version, Context context, final LoaderCallbackInterface callback) {
        // Always SUCCESS and loads nothing here; OpenCV's loader asks OpenCV Manager.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
            }
        });
        return true;
    }
}
