// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage.GPUImage), an OpenGL ES renderer.
// No GL runs here, so filters are not rendered: the filtered bitmap is a copy of the image given.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {
    private Bitmap image;

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
    }

    /** Nothing to draw into without GL. */
    public void requestRender() {
    }

    public Bitmap getBitmapWithFilterApplied() {
        return image.copy(image.getConfig() != null ? image.getConfig() : Bitmap.Config.ARGB_8888, true);
    }
}
