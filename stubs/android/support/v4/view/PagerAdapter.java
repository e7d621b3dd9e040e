// Stands in for android.support.v4.view.PagerAdapter (support-core-ui): supplies a ViewPager's
// pages.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    public abstract int getCount();

    /** Puts the page for position into container and answers the object that stands for it. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract boolean isViewFromObject(View view, Object object);
}
