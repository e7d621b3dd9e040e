// Stand-in for material-dialogs (com.afollestad.materialdialogs.MaterialDialog): the progress
// dialog the builder shows is the framework's ProgressDialog.
package com.afollestad.materialdialogs;

import android.app.ProgressDialog;
import android.content.Context;

public class MaterialDialog extends ProgressDialog {

    MaterialDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title, content;
        private boolean progress, indeterminate, horizontal;
        private int max;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder progress(boolean indeterminate, int max) {
            this.progress = true;
            this.indeterminate = indeterminate;
            this.max = max;
            return this;
        }

        public Builder progressIndeterminateStyle(boolean horizontal) {
            this.horizontal = horizontal;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(content);
            dialog.setIndeterminate(indeterminate);
            if (progress && !indeterminate) dialog.setMax(max);
            dialog.setProgressStyle(horizontal || (progress && !indeterminate)
                    ? STYLE_HORIZONTAL : STYLE_SPINNER);
            dialog.show();
            return dialog;
        }
    }
}
