package de.calvarel.tellscale;

import android.content.DialogInterface;

/**
 * null closure wrapper.
 */
class DismissOnClickListener implements DialogInterface.OnClickListener {
    final DialogHost holder;
    DismissOnClickListener(DialogHost holder) {
        this.holder = holder;
    }
    /**
     * Empty: AlertDialog buttons close the dialog themselves, so nothing more is needed.
     */
    public void onClick(DialogInterface dialog, int which) {
    }
}
