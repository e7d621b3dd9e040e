// Stands in for android.support.v4.app.FragmentManager (support-fragment): keeps the fragments of
// one FragmentActivity and carries out their transactions.
package android.support.v4.app;

import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentManager {
    final FragmentActivity mActivity;
    final ArrayList<Fragment> mAdded = new ArrayList<>();

    FragmentManager(FragmentActivity activity) {
        mActivity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        for (Fragment f : mAdded) {
            if (tag != null && tag.equals(f.mTag)) {
                return f;
            }
        }
        return null;
    }

    void add(int containerId, Fragment fragment, String tag) {
        ViewGroup container = containerId == 0 ? null : (ViewGroup) mActivity.findViewById(containerId);
        fragment.mActivity = mActivity;
        fragment.mTag = tag;
        mAdded.add(fragment);
        // The fragment is created at once, inside commit, whereas the support library's commit()
        // only schedules the transaction to run later on the main thread.
        fragment.performCreate(container);
    }

    void remove(Fragment fragment) {
        mAdded.remove(fragment);
        if (fragment.mView != null && fragment.mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) fragment.mView.getParent()).removeView(fragment.mView);
        }
    }
}
