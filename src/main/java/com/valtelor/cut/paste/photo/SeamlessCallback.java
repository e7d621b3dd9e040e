/*
 * Receives a finished bitmap along with an integer status.
 */
package com.valtelor.cut.paste.photo;

import android.graphics.Bitmap;

public interface SeamlessCallback {
    void seamlessDone(Bitmap bitmap,int status);
}
