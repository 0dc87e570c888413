package de.calvarel.tellscale;

import android.content.DialogInterface;

/**
 * startTareWeighing closure wrapper.
 */
class RetryOnClickListener implements DialogInterface.OnClickListener {
    final DialogHost holder;
    RetryOnClickListener(DialogHost holder) {
        this.holder = holder;
    }
    /**
     * Ignores the dialog and the button; every click calls startTareWeighing on the host's activity.
     */
    public void onClick(DialogInterface dialog, int which) {
        holder.activity.startTareWeighing();
    }
}
