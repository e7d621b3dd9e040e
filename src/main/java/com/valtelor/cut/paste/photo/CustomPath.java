/*
 * Extends Path with an int, a Path and a Context as extra fields.
 */
package com.valtelor.cut.paste.photo;

import android.content.Context;
import android.graphics.Path;

public class CustomPath extends Path {
    int seekwidth;
    Path path;
    Context context;

}
