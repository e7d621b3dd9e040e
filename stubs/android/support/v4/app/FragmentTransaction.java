// Stands in for android.support.v4.app.FragmentTransaction (support-fragment): a list of adds and
// replaces that commit() carries out at once.
package android.support.v4.app;

import java.util.ArrayList;

public class FragmentTransaction {
    private final FragmentManager mManager;
    private final ArrayList<Object[]> mOps = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        mOps.add(new Object[]{false, containerViewId, fragment, tag});
        return this;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        return add(0, fragment, tag);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        mOps.add(new Object[]{true, containerViewId, fragment, tag});
        return this;
    }

    /** Returns -1: there is no back stack. */
    public int commit() {
        for (Object[] op : mOps) {
            if ((Boolean) op[0]) {
                mManager.replace((Integer) op[1], (Fragment) op[2], (String) op[3]);
            } else {
                mManager.add((Integer) op[1], (Fragment) op[2], (String) op[3]);
            }
        }
        mOps.clear();
        return -1;
    }
}
