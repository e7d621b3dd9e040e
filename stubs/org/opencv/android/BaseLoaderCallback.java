// Stand-in for OpenCV for Android (org.opencv.android.BaseLoaderCallback): a loader callback that
// logs any status but SUCCESS.
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
    public BaseLoaderCallback(Context context) {
    }

    @Override
    public void onManagerConnected(int status) {
        // Only logs here; OpenCV's callback shows an error dialog instead.
        if (status != SUCCESS) Log.e("OpenCVLoader", "OpenCV loading failed, status " + status);
    }
}
