// Stands in for android.support.design.widget.TabLayout (design): a row of text tabs; a tap
// selects a tab and tells the listener, and a ViewPager's page changes select the matching tab.
package android.support.design.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TabLayout extends LinearLayout {
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private final TabLayout mTabLayout;

        public TabLayoutOnPageChangeListener(TabLayout tabLayout) {
            mTabLayout = tabLayout;
        }

        @Override
        public void onPageSelected(int position) {
            Tab tab = mTabLayout.getTabAt(position);
            if (tab != null && mTabLayout.mSelected != tab) {
                tab.select();
            }
        }
    }

    public final class Tab {
        final TextView mView;

        Tab() {
            mView = new TextView(getContext());
            mView.setGravity(Gravity.CENTER);
            mView.setAlpha(0.6f);
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select();
                }
            });
        }

        public Tab setText(CharSequence text) {
            mView.setText(text);
            return this;
        }

        public int getPosition() {
            return mTabs.indexOf(this);
        }

        public void select() {
            Tab old = mSelected;
            if (old == this) {
                if (mListener != null) {
                    mListener.onTabReselected(this);
                }
                return;
            }
            mSelected = this;
            if (old != null) {
                old.mView.setAlpha(0.6f);
                if (mListener != null) {
                    mListener.onTabUnselected(old);
                }
            }
            mView.setAlpha(1f);
            if (mListener != null) {
                mListener.onTabSelected(this);
            }
        }
    }

    private final ArrayList<Tab> mTabs = new ArrayList<>();
    private Tab mSelected;
    private OnTabSelectedListener mListener;

    /**
     * The styled attributes in attrs reach only LinearLayout. The design library's TabLayout reads
     * tab attributes such as tabMode and tabGravity, but this stub reads none of them and always
     * gives each tab an equal share of the row.
     */
    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public Tab newTab() {
        return new Tab();
    }

    /** The first tab added becomes the selected one. */
    public void addTab(Tab tab) {
        mTabs.add(tab);
        addView(tab.mView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        if (mSelected == null) {
            tab.select();
        }
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= mTabs.size() ? null : mTabs.get(index);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }
}
