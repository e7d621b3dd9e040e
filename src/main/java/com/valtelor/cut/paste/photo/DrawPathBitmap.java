package com.valtelor.cut.paste.photo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Restore-brush stroke: an opaque stroke drawn in normal mode. The eraser view then composites the
 * original picture over it with SRC_IN, so only the stroke's alpha matters. Each instance keeps
 * its own path, so undo can replay every stroke.
 */
public class DrawPathBitmap {
    private Paint paint = new Paint();
    private Path path;

    /**
     * The colour is left at Paint's default, opaque black. With SRC_IN only the alpha counts, so
     * any opaque colour would do. strokeWidth is in pixels.
     */
    public DrawPathBitmap(Context context, CustomPath path, int strokeWidth) {
        this.path = path;
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }
}
