/*
 * Another empty dialog button listener; unlike MainAlertCancelListener, it neither clears
 * actionBusy nor requests a poll.
 */
package de.calvarel.tellscale;

import android.content.DialogInterface;

class MainAlertListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MainAlertListener(MainActivity activity) {
        this.activity=activity;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
