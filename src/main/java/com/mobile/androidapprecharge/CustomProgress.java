/*
 * Keeps one progress dialog for the whole process: getInstance lazily creates the shared object,
 * showProgress builds a dialog with a spinner and a message, and hideProgress dismisses it.
 * Callers pair each showProgress with a hideProgress when their work ends.
 */
package com.mobile.androidapprecharge;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The one "please wait" dialog of the app: showProgress replaces any dialog still shown.
 */
public class CustomProgress {
    private static CustomProgress customProgress;
    private Dialog mDialog;

    public static CustomProgress getInstance() {
        if (customProgress == null) {
            customProgress = new CustomProgress();
        }
        return customProgress;
    }

    public void showProgress(Context context, String message, boolean cancelable) {
        // Dismissing first means at most one dialog is held, so a new call drops the old dialog
        // before showing the next.
        hideProgress();
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        TextView tvMessage = new TextView(context);
        tvMessage.setText(message);
        tvMessage.setPadding(30, 0, 0, 0);
        layout.addView(tvMessage);
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(layout);
        mDialog.setCancelable(cancelable);
        mDialog.show();
    }

    public void hideProgress() {
        if (mDialog != null) {
            mDialog.dismiss();
            // Clearing the field makes a second hideProgress do nothing.
            mDialog = null;
        }
    }
}
