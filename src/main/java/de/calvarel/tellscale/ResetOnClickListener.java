/*
 * Dialog click handler that calls resetFlags on the main activity for every click, whichever
 * button was pressed.
 */
package de.calvarel.tellscale;

import android.content.DialogInterface;

class ResetOnClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ResetOnClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.resetFlags();
    }
}
