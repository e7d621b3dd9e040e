// Stands in for android.support.v4.app.DialogFragment (support-fragment): a Fragment shown as a
// Dialog, made by onCreateDialog and holding onCreateView's view when there is one.
package android.support.v4.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;

public class DialogFragment extends Fragment {
    private Dialog mDialog;

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity());
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public void show(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commit();
    }

    public int show(FragmentTransaction transaction, String tag) {
        transaction.add(this, tag);
        return transaction.commit();
    }

    @Override
    void performCreate(ViewGroup container) {
        // The saved state is always null here, whereas the support library passes the saved Bundle
        // when it recreates the fragment.
        onCreate(null);
        mDialog = onCreateDialog(null);
        mView = onCreateView(mActivity.getLayoutInflater(), null, null);
        if (mView != null) {
            mDialog.setContentView(mView);
        }
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mActivity.getSupportFragmentManager().remove(DialogFragment.this);
            }
        });
        mDialog.show();
    }
}
