// Stand-in for uCrop (com.yalantis.ucrop.UCropActivity): shows the source image with a crop
// rectangle that is dragged by its inside and resized by its corners; "Done" writes the crop to
// the output Uri (PNG or JPEG by its extension) and answers RESULT_OK with that Uri.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Unlike uCrop's screen, there is no zoom, rotation or aspect-ratio lock: the image stays fitted
 * to the view and only the rectangle, kept in image pixels, changes.
 */
public class UCropActivity extends Activity {
    private Bitmap source;
    private Uri output;
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        output = getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try (InputStream in = getContentResolver().openInputStream(
                (Uri) getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI))) {
            source = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.e("UCrop", "Cannot read the source image", e);
        }
        // When the image can't be read or no output Uri was given, the activity closes with no
        // result set, so the caller sees RESULT_CANCELED, whereas uCrop answers with its error
        // result; a failed write in done() ends the same way.
        if (source == null || output == null) {
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        cropView = new CropView(this);
        root.addView(done, new LinearLayout.LayoutParams(-1, -2));
        root.addView(cropView, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
    }

    private void done() {
        Rect r = new Rect();
        cropView.crop.round(r);
        r.intersect(0, 0, source.getWidth(), source.getHeight());
        Bitmap crop = Bitmap.createBitmap(source, r.left, r.top, Math.max(1, r.width()), Math.max(1, r.height()));
        String name = String.valueOf(output.getLastPathSegment()).toLowerCase();
        try (OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                : getContentResolver().openOutputStream(output)) {
            // The format follows the output name's extension, PNG or else JPEG at quality 90,
            // whereas uCrop uses the format in its options, JPEG unless set.
            if (name.endsWith(".png")) {
                crop.compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                crop.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (Exception e) {
            Log.e("UCrop", "Cannot write the crop", e);
            finish();
            return;
        }
        // Only the output Uri is returned, whereas uCrop also puts the crop's width, height and
        // aspect ratio in the result.
        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        finish();
    }

    /** The image fitted into the view; the crop rectangle is kept in image pixels. */
    class CropView extends View {
        final RectF crop = new RectF(0, 0, source.getWidth(), source.getHeight());
        private final Matrix toView = new Matrix(), toImage = new Matrix();
        private final Paint shade = new Paint(), frame = new Paint();
        private final float handle = 24 * getResources().getDisplayMetrics().density;
        private int corner;
        private float lastX, lastY;

        CropView(Context context) {
            super(context);
            setBackgroundColor(Color.BLACK);
            shade.setColor(0x99000000);
            frame.setColor(Color.WHITE);
            frame.setStyle(Paint.Style.STROKE);
            frame.setStrokeWidth(handle / 8);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            toView.setRectToRect(new RectF(0, 0, source.getWidth(), source.getHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
            toView.invert(toImage);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(source, toView, null);
            RectF image = new RectF(0, 0, source.getWidth(), source.getHeight());
            RectF c = new RectF();
            toView.mapRect(image);
            toView.mapRect(c, crop);
            canvas.drawRect(image.left, image.top, image.right, c.top, shade);
            canvas.drawRect(image.left, c.bottom, image.right, image.bottom, shade);
            canvas.drawRect(image.left, c.top, c.left, c.bottom, shade);
            canvas.drawRect(c.right, c.top, image.right, c.bottom, shade);
            canvas.drawRect(c, frame);
            for (int i = 0; i < 4; i++) {
                canvas.drawCircle(i % 2 == 0 ? c.left : c.right, i < 2 ? c.top : c.bottom, handle / 3, frame);
            }
        }

        /** Corners 0..3 (top-left, top-right, bottom-left, bottom-right) resize, 4 moves, -1 none. */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float[] p = {event.getX(), event.getY()};
            toImage.mapPoints(p);
            float slop = toImage.mapRadius(handle);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    corner = -1;
                    for (int i = 0; i < 4; i++) {
                        if (Math.abs(p[0] - (i % 2 == 0 ? crop.left : crop.right)) < slop
                                && Math.abs(p[1] - (i < 2 ? crop.top : crop.bottom)) < slop) {
                            corner = i;
                        }
                    }
                    if (corner < 0 && crop.contains(p[0], p[1])) corner = 4;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (corner >= 0) move(p[0] - lastX, p[1] - lastY, slop);
                    invalidate();
                    break;
            }
            lastX = p[0];
            lastY = p[1];
            return corner >= 0;
        }

        private void move(float dx, float dy, float min) {
            float w = source.getWidth(), h = source.getHeight();
            if (corner == 4) {
                crop.offset(Math.max(-crop.left, Math.min(w - crop.right, dx)),
                        Math.max(-crop.top, Math.min(h - crop.bottom, dy)));
                return;
            }
            if (corner % 2 == 0) crop.left = Math.max(0, Math.min(crop.right - min, crop.left + dx));
            else crop.right = Math.min(w, Math.max(crop.left + min, crop.right + dx));
            if (corner < 2) crop.top = Math.max(0, Math.min(crop.bottom - min, crop.top + dy));
            else crop.bottom = Math.min(h, Math.max(crop.top + min, crop.bottom + dy));
        }
    }
}
