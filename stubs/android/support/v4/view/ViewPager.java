// Stands in for android.support.v4.view.ViewPager (support-core-ui): shows the adapter's page for
// the current item, making each page the first time it is shown (as the real one, at layout), and
// tells its listeners when the current item changes. No swiping.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class ViewPager extends FrameLayout {
    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    private PagerAdapter mAdapter;
    private int mCurItem;
    private boolean mFirstLayout = true;
    private final SparseArray<Object> mItems = new SparseArray<>();
    private final ArrayList<OnPageChangeListener> mListeners = new ArrayList<>();

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        removeAllViews();
        mItems.clear();
        mAdapter = adapter;
        mCurItem = 0;
        mFirstLayout = true;
        requestLayout();
    }

    public void setCurrentItem(int item) {
        // An out-of-range item is ignored here, whereas the support ViewPager clamps it to the
        // first or last page.
        if (mAdapter == null || item < 0 || item >= mAdapter.getCount() || item == mCurItem) {
            return;
        }
        mCurItem = item;
        if (!mFirstLayout) {
            populate();
        }
        for (OnPageChangeListener l : new ArrayList<>(mListeners)) {
            l.onPageSelected(item);
        }
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mFirstLayout = false;
        populate();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void populate() {
        if (mAdapter == null || mCurItem >= mAdapter.getCount()) {
            return;
        }
        Object cur = mItems.get(mCurItem);
        if (cur == null) {
            // Only the current page is created here, whereas the support ViewPager also creates
            // neighbouring pages up to its offscreen limit, which is one on each side by default.
            cur = mAdapter.instantiateItem(this, mCurItem);
            mItems.put(mCurItem, cur);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(mAdapter.isViewFromObject(child, cur) ? VISIBLE : GONE);
        }
    }
}
