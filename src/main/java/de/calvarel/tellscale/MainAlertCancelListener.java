package de.calvarel.tellscale;

import android.content.DialogInterface;

/**
 * Dialog button listener that closes the dialog, clears the activity's actionBusy and polls the
 * scale again.
 */
class MainAlertCancelListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MainAlertCancelListener(MainActivity activity) {
        this.activity=activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.actionBusy = false;
        activity.data.state = 2;
    }

}
