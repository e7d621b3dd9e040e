/*
 * Holds an erasing stroke: a `Path` drawn with CLEAR mode, round joins and caps, and a soft
 * blurred edge when `blurWidth` exceeds 1. Drawing it on a bitmap's canvas makes the pixels under
 * the stroke transparent. The path is kept by reference, so later edits to it appear on the next
 * draw.
 */
package com.valtelor.cut.paste.photo;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;

public class DrawPath {
    private Paint paint = new Paint();
    private Path path;
    private BlurMaskFilter blurMaskFilter;


    public  DrawPath( Path path, int size,int blurWidth) {
        this.path = path;
        Log.d("Blurwidth", blurWidth+" ");
        // A `blurWidth` of 0 or 1 leaves the stroke hard-edged.
        if (blurWidth>1)
            blurMaskFilter=new BlurMaskFilter(blurWidth, BlurMaskFilter.Blur.NORMAL);

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeWidth(size - blurWidth);
        // The stroke width ends up as the full `size`.
        paint.setStrokeWidth(size);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        if (blurWidth>1)
           paint.setMaskFilter(blurMaskFilter);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

    }
    public void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }
}
