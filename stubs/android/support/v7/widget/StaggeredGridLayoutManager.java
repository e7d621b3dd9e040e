// Stands in for android.support.v7.widget.StaggeredGridLayoutManager (recyclerview-v7): tells a
// RecyclerView to deal its items into spanCount columns, each as tall as its items.
package android.support.v7.widget;

import android.widget.LinearLayout;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = LinearLayout.VERTICAL;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        super(orientation, spanCount);
    }
}
