// Stands in for android.support.v4.content.ContextCompat (support-compat): hands on to Context.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
