package de.calvarel.tellscale;

import android.app.Dialog;
import android.view.View;

/**
 * Click handler that dismisses the dialog passed in, clears the activity's actionBusy and polls the
 * scale again.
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
        activity.actionBusy = false;
        activity.data.state = 2;
    }
}
