// Stands in for android.support.v7.widget.RecyclerView (recyclerview-v7): makes one view holder per
// item, binds it, and lays the item views out in a scrolling row, column or columns as the
// LayoutManager says; the adapter's notifyDataSetChanged binds them again.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

public class RecyclerView extends FrameLayout {
    public abstract static class LayoutManager {
        final int mOrientation;
        final int mSpanCount;

        LayoutManager(int orientation, int spanCount) {
            mOrientation = orientation;
            mSpanCount = spanCount;
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mItemViewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView mRecyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (mRecyclerView != null) {
                mRecyclerView.update();
            }
        }
    }

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private FrameLayout mScroller;
    private ViewGroup[] mLanes = new ViewGroup[0];
    private final ArrayList<ViewHolder> mHolders = new ArrayList<>();

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Only a hint for the real one's layout passes. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(LayoutManager layout) {
        mLayout = layout;
        removeAllViews();
        boolean vertical = layout.mOrientation == LinearLayout.VERTICAL;
        mScroller = vertical ? new ScrollView(getContext()) : new HorizontalScrollView(getContext());
        addView(mScroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(vertical ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        mScroller.addView(row, new LayoutParams(vertical ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                vertical ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT));
        mLanes = new ViewGroup[layout.mSpanCount];
        for (int i = 0; i < mLanes.length; i++) {
            LinearLayout lane = new LinearLayout(getContext());
            lane.setOrientation(layout.mOrientation);
            row.addView(lane, vertical ? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1));
            mLanes[i] = lane;
        }
        mHolders.clear();
        update();
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mRecyclerView = null;
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mRecyclerView = this;
        }
        mHolders.clear();
        for (ViewGroup lane : mLanes) {
            lane.removeAllViews();
        }
        update();
    }

    public void scrollToPosition(final int position) {
        if (position < 0 || position >= mHolders.size()) {
            return;
        }
        final View item = mHolders.get(position).itemView;
        // The scroll runs later, from a posted task, to the item's left and top within its lane,
        // whereas the support RecyclerView asks its LayoutManager to bring the position into view
        // on the next layout.
        mScroller.post(new Runnable() {
            @Override
            public void run() {
                mScroller.scrollTo(item.getLeft(), item.getTop());
            }
        });
    }

    /** Keeps the holders whose view type still fits their position, makes the rest, binds all. */
    @SuppressWarnings("unchecked")
    void update() {
        if (mAdapter == null || mLayout == null) {
            return;
        }
        int count = mAdapter.getItemCount();
        boolean same = count == mHolders.size();
        for (int i = 0; same && i < count; i++) {
            same = mHolders.get(i).mItemViewType == mAdapter.getItemViewType(i);
        }
        if (!same) {
            for (ViewGroup lane : mLanes) {
                lane.removeAllViews();
            }
            ArrayList<ViewHolder> old = new ArrayList<>(mHolders);
            mHolders.clear();
            // Every item gets a view here, not only the ones on screen. An old holder is kept only
            // if it sits at the same position with the same type, whereas the support library
            // takes holders from a shared pool keyed by view type.
            for (int i = 0; i < count; i++) {
                int type = mAdapter.getItemViewType(i);
                // Each lane stacks its own items, so across lanes the items of one grid row line
                // up only when their heights match, whereas GridLayoutManager aligns every row.
                ViewGroup lane = mLanes[i % mLanes.length];
                ViewHolder holder = i < old.size() && old.get(i).mItemViewType == type ? old.get(i) : null;
                if (holder == null) {
                    holder = mAdapter.onCreateViewHolder(lane, type);
                    holder.mItemViewType = type;
                }
                lane.addView(holder.itemView);
                mHolders.add(holder);
            }
        }
        // Every item is bound again on each update, whereas the support RecyclerView rebinds only
        // the views it lays out.
        for (int i = 0; i < count; i++) {
            mAdapter.onBindViewHolder(mHolders.get(i), i);
        }
    }
}
