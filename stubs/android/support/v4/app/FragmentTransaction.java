// Stands in for android.support.v4.app.FragmentTransaction (support-fragment): a list of adds that
// commit() carries out at once.
package android.support.v4.app;

import java.util.ArrayList;

public class FragmentTransaction {
    private final FragmentManager mManager;
    private final ArrayList<Object[]> mOps = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        mOps.add(new Object[]{containerViewId, fragment, tag});
        return this;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        return add(0, fragment, tag);
    }

    /** Returns -1: there is no back stack. */
    public int commit() {
        // The support library defers this to the main thread.
        for (Object[] op : mOps) {
            mManager.add((Integer) op[0], (Fragment) op[1], (String) op[2]);
        }
        mOps.clear();
        return -1;
    }
}
