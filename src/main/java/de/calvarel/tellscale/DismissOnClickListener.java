/*
 * Dialog click handler that keeps a TareButtonListener reference but takes no action when clicked.
 */
package de.calvarel.tellscale;

import android.content.DialogInterface;

/**
 * "Nein" button of the Leergewicht question.
 */
class DismissOnClickListener implements DialogInterface.OnClickListener {
    final TareButtonListener holder;
    DismissOnClickListener(TareButtonListener holder) {
        this.holder = holder;
    }
    /**
     * The empty body means a click has no effect of its own.
     */
    public void onClick(DialogInterface dialog, int which) {
    }
}
