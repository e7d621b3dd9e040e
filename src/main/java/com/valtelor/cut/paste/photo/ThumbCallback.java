/*
 * Callback that delivers a loaded thumbnail bitmap along with its list position.
 */
package com.valtelor.cut.paste.photo;

import android.graphics.Bitmap;

public interface ThumbCallback {
    void onThumbLoaded(Bitmap bitmap,int position);

}
