package de.calvarel.tellscale;

import android.app.Dialog;
import android.view.View;

/**
 * Click handler that only dismisses the dialog passed in.
 */
class DialogDismissClickListener implements View.OnClickListener {
    final MainActivity activity;
    final Dialog mydialog;

    DialogDismissClickListener(MainActivity activity, Dialog mydialog) {
        this.activity=activity;
        this.mydialog=mydialog;
    }

    @Override
    public void onClick(View v) {
        mydialog.dismiss();
    }
}
