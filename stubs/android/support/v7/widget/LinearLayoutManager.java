// Stands in for android.support.v7.widget.LinearLayoutManager (recyclerview-v7): tells a
// RecyclerView to lay its items out in one row or one column.
package android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;

    /** Items are laid out from the start; reverse layout is not offered. */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(orientation, 1);
    }
}
