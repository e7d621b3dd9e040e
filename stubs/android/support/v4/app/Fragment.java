// Stands in for android.support.v4.app.Fragment (support-fragment): a part of a screen hosted by a
// FragmentActivity; its FragmentManager attaches it and makes its view.
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    FragmentActivity mActivity;
    String mTag;
    View mView;

    public final FragmentActivity getActivity() {
        return mActivity;
    }

    public Context getContext() {
        return mActivity;
    }

    public final Resources getResources() {
        return mActivity.getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final String getTag() {
        return mTag;
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        mActivity.startActivityForResult(intent, requestCode);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** Called by the FragmentManager once attached: creates the view and puts it in container. */
    void performCreate(ViewGroup container) {
        // Only onCreate and onCreateView run, with null state; onAttach, onStart and later
        // callbacks never do.
        onCreate(null);
        mView = onCreateView(mActivity.getLayoutInflater(), container, null);
        if (mView != null && container != null) {
            container.addView(mView);
        }
    }
}
