/*
 * Holds one thumbnail bitmap, which ThumbAdapter replaces with a placeholder while it is null.
 */
package com.valtelor.cut.paste.photo;

import android.graphics.Bitmap;

public class ThumbClass {
    Bitmap thumb;
    public void setThumb(Bitmap thumb){
        this.thumb = thumb;
    }
}
