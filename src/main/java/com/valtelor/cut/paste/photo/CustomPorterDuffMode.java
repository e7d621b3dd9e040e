/*
 * Blends a source bitmap onto a destination bitmap of at least the same size, pixel by pixel and
 * channel by channel, according to a mode code. Normally applymode returns the result directly.
 * When action1 equals DIVIDE, the same loop instead runs in an AsyncTask behind a progress dialog,
 * and the result goes to the hosting view through setbg. Pixel arrays and per-pixel scratch values
 * live in fields, so calls on one instance must not overlap.
 */
package com.valtelor.cut.paste.photo;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

public class CustomPorterDuffMode {
    Context context;
    /**
     * Allocated by applymode at width*height; the background path keeps reading destPixels and
     * writing resultPixels after applymode has returned.
     */
    int[] destPixels, srcPixels, resultPixels;
    /**
     * Mode codes stored in mode; overlay_byte computes a channel value only for HARD_LIGHT,
     * DIFFERENCE and SUBTRACT.
     */
    static final int HARD_MIX = 2;
    static final int LINEAR_DODGE = 4;
    static final int LINEAR_BURN = 5;
    static final int HARD_LIGHT = 8;
    static final int COLOR_BURN = 9;
    static final int DIFFERENCE = 1;
    static final int SUBTRACT = 6;
    int mode = -1;
    /**
     * Scratch values for the current pixel's source and destination channels. action1 starts at
     * -1, which keeps applymode synchronous.
     */
    int width, height, rgbS, aS = 0, rS = 0, gS = 0, bS = 0, rgbD, aD = 0, rD = 0, gD = 0, bD = 0, tmp, rc, action1 = -1;
    View view;
    Bitmap resbmp = null;
    static final int VIVID_LIGHT = 7;
    static final int DIVIDE = 3;

    public CustomPorterDuffMode(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Width and height come from src. A pixel read that throws one of the caught exceptions is
     * swallowed, and that array stays all zero, which is transparent black.
     */
    public Bitmap applymode(int m, Bitmap src, Bitmap dest) {
        mode = m;
        width = src.getWidth();
        height = src.getHeight();
        srcPixels = new int[width * height];
        destPixels = new int[width * height];
        resultPixels = new int[width * height];
        try {
            src.getPixels(srcPixels, 0, width, 0, 0, width, height);
            dest.getPixels(destPixels, 0, width, 0, 0, width, height);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {

        }
        // On this path the method returns null at once; the blended bitmap arrives later through
        // the view.
        if (action1 == DIVIDE) {
            applyeffect(srcPixels, src);
            return null;
        }
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                // Pixels are stored row by row, so (row i, column j) is at j + i*width, and each
                // int is packed as ARGB with 8 bits per channel.
                rgbS = srcPixels[j + i * width];
                aS = (rgbS >> 24) & 0xff;
                rS = (rgbS >> 16) & 0xff;
                gS = (rgbS >> 8) & 0xff;
                bS = rgbS & 0xff;
                rgbD = destPixels[(i * width) + j];
                aD = (rgbD >> 24) & 0xff;
                rD = (rgbD >> 16) & 0xff;
                gD = (rgbD >> 8) & 0xff;
                bD = rgbD & 0xff;
                rS = overlay_byte(rD, rS, aS, aD);
                gS = overlay_byte(gD, gS, aS, aD);
                bS = overlay_byte(bD, bS, aS, aD);
                // Alpha is combined as the union of the two coverages: aS=128 and aD=128 give
                // 128+128-round(64.25) = 192.
                aS = aS + aD - Math.round((aS * aD) / (255.0f));
                resultPixels[(i * width) + j] = (aS << 24) | (rS << 16) | (gS << 8) | bS;

            }
        }

        return Bitmap.createBitmap(resultPixels, width, height, src.getConfig());
    }

    /**
     * Leaves its result in the tmp field and returns it; each colour channel of a pixel goes
     * through here separately.
     */
    int overlay_byte(int dest, int src, int srcAlpha, int destAlpha) {
        switch (mode) {
            case VIVID_LIGHT:
                break;
            case HARD_LIGHT:
                // Scaled by 255 twice: tmp first takes the parts each layer leaves uncovered, and
                // rc adds the overlap. For dest 100, src 200 and both alphas 255, dest*2 is at
                // most 255, so rc = 40000, which maps to 157.
                tmp = (255 - destAlpha) * dest + (255 - srcAlpha) * src;
                if (dest * 2 <= srcAlpha)
                    rc = dest * src * 2;
                else
                    rc = srcAlpha * destAlpha - 2 * (destAlpha - src) * (srcAlpha - dest);
                tmp = rc + tmp;
                tmp = clamp_div255round(tmp);
                break;
            case COLOR_BURN:
                break;
            case DIFFERENCE:
                // Ignores alpha; dest 100 and src 200 give 100.
                tmp = Math.abs(dest - src);
                break;
            case SUBTRACT:
                // src 200 and dest 100 give 100; src 50 and dest 120 are floored to 0.
                tmp = src - dest;
                if (tmp < 0)
                    tmp = 0;
                break;
            case LINEAR_BURN:
                break;
            case LINEAR_DODGE:
                break;
            case HARD_MIX:
                break;
        }
        return tmp;
    }

    /**
     * Scales a value on the 0..255*255 range back to 0..255 with rounding: 40000 gives 157, and
     * anything at or above 65025 gives 255.
     */
    int clamp_div255round(int cc) {
        if (cc <= 0)
            return 0;
        else if (cc >= 255 * 255)
            return 255;
        else
            return Math.round((float) cc / 255);
    }

    /**
     * Runs applymode's loop off the main thread, reading source pixels from the argument and
     * destination pixels from destPixels. The dialog is shown before the loop and dismissed after
     * it. The result is kept in resbmp and passed to the view only when it is a CustomMirrorView
     * or a CustomBackgroundseditView.
     */
    private void applyeffect(int[] pixels, Bitmap srcBmp) {
        AsyncTask<int[], Void, Bitmap> applyeffect = new AsyncTask<int[], Void, Bitmap>() {
            ProgressDialog pd;

            @Override
            protected Bitmap doInBackground(int[]... params) {

                for (int i = 0; i < height; i++) {

                    for (int j = 0; j < width; j++) {
                        rgbS = pixels[j + i * width];
                        aS = (rgbS >> 24) & 0xff;
                        rS = (rgbS >> 16) & 0xff;
                        gS = (rgbS >> 8) & 0xff;
                        bS = rgbS & 0xff;
                        rgbD = destPixels[(i * width) + j];
                        aD = (rgbD >> 24) & 0xff;
                        rD = (rgbD >> 16) & 0xff;
                        gD = (rgbD >> 8) & 0xff;
                        bD = rgbD & 0xff;
                        rS = overlay_byte(rD, rS, aS, aD);
                        gS = overlay_byte(gD, gS, aS, aD);
                        bS = overlay_byte(bD, bS, aS, aD);
                        aS = aS + aD - Math.round((aS * aD) / (255.0f));
                        resultPixels[(i * width) + j] = (aS << 24) | (rS << 16) | (gS << 8) | bS;

                    }
                }
                return Bitmap.createBitmap(resultPixels, width, height, srcBmp.getConfig());
            }

            @Override
            protected void onPreExecute() {
                pd = new ProgressDialog(context);
                pd.setMessage("Loading..");
                pd.show();
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                pd.dismiss();
                resbmp = bitmap;
                if (view instanceof CustomMirrorView) {
                    ((CustomMirrorView) view).setbg(resbmp);
                    ((CustomMirrorView) view).invalidate();
                } else if (view instanceof CustomBackgroundseditView) {
                    ((CustomBackgroundseditView) view).setbg(resbmp);
                    ((CustomBackgroundseditView) view).invalidate();

                }
            }
        };
        applyeffect.execute(pixels);
    }

    /**
     * Selects how the next applymode call runs: DIVIDE sends it to the background path, and any
     * other value keeps it synchronous.
     */
    public void setAction(int action) {
        action1 = action;
    }
}
