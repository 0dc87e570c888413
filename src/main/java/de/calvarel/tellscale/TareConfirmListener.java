package de.calvarel.tellscale;

import android.content.DialogInterface;

/**
 * "Ok" button of the Leergewicht question.
 */
class TareConfirmListener implements DialogInterface.OnClickListener {
    final TareButtonListener holder;
    TareConfirmListener(TareButtonListener holder) {
        this.holder = holder;
    }
    /**
     * Ignores the dialog and the button; every click calls startTareWeighing on the host's activity.
     */
    public void onClick(DialogInterface dialog, int which) {
        holder.activity.startTareWeighing();
    }
}
