// Stands in for android.support.v4.app.FragmentActivity (support-fragment): an Activity that
// hosts the support Fragments of this stand-in through its FragmentManager.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private FragmentManager mFragments;

    public FragmentManager getSupportFragmentManager() {
        if (mFragments == null) {
            mFragments = new FragmentManager(this);
        }
        return mFragments;
    }
}
