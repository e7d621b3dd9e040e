// Stands in for android.support.v7.app.AlertDialog (appcompat-v7): the framework's AlertDialog
// with the given theme; the Builder sets the framework dialog up.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * This class extends the framework AlertDialog, whereas the appcompat AlertDialog extends
 * AppCompatDialog and lays out its own title, content and buttons.
 */
public class AlertDialog extends android.app.AlertDialog {
    protected AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private final Context mContext;
        private final int mTheme;
        private CharSequence mTitle, mMessage, mPositiveText, mNegativeText;
        private OnClickListener mPositive, mNegative, mItemsListener;
        private CharSequence[] mItems;
        private View mView;

        public Builder(Context context, int themeResId) {
            mContext = context;
            mTheme = themeResId;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            mPositiveText = text;
            mPositive = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            mNegativeText = text;
            mNegative = listener;
            return this;
        }

        /** The items are a list in the dialog; a tap tells the listener the index and dismisses. */
        public Builder setItems(CharSequence[] items, OnClickListener listener) {
            mItems = items;
            mItemsListener = listener;
            return this;
        }

        public AlertDialog create() {
            final AlertDialog dialog = new AlertDialog(mContext, mTheme);
            dialog.setTitle(mTitle);
            if (mMessage != null) {
                dialog.setMessage(mMessage);
            }
            // When items are set, the builder's custom view is dropped here, whereas the appcompat
            // dialog shows a custom view in its own panel apart from the list.
            if (mItems != null) {
                ListView list = new ListView(mContext);
                list.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, mItems));
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mItemsListener.onClick(dialog, position);
                        dialog.dismiss();
                    }
                });
                dialog.setView(list);
            } else if (mView != null) {
                dialog.setView(mView);
            }
            if (mPositiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveText, mPositive);
            }
            if (mNegativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeText, mNegative);
            }
            return dialog;
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
