package com.valtelor.cut.paste.photo.Filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Filters by thumbnail index, in the order of ThumbAdapter's labels (0 Normal .. 17 LordKelvin).
 * Only Toaster (9) has a shader and lookup art; every other index passes the picture through.
 */
public class FilterHelper {
    public static InstaFilter getFilter(Context context, int index) {
        if (index == 9) {
            return new IFToasterFilter(context);
        }
        // Every index except 9, including out-of-range ones, gets a pass-through filter with no
        // lookup textures.
        return new InstaFilter(GPUImageFilter.NO_FILTER_FRAGMENT_SHADER, 0);
    }
}
