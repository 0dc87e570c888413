package de.calvarel.tellscale;

import android.content.DialogInterface;

/**
 * Dialog button listener with an empty handler; the button only closes the dialog.
 */
class MainAlertCancelListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MainAlertCancelListener(MainActivity activity) {
        this.activity=activity;
    }

    public void onClick(DialogInterface dialog, int which) {
    }

}
