package de.calvarel.tellscale;

import android.widget.TextView;

/**
 * Reads the tare weight and pendingMessage when run, not when posted, and touches views, so it must
 * run on the UI thread.
 */
class LeergewichtDisplayRunnable implements Runnable {
    final SocketThread holder;

    LeergewichtDisplayRunnable(SocketThread holder) {
        this.holder = holder;
    }

    public void run() {
        holder.activity.tareView =
                (TextView) holder.activity.findViewById(R.id.textViewLeergewicht);
        holder.activity.tareView.setText("akt.Leergewicht:" +
                holder.activity.data.getTareWeight() + " kg");
        holder.activity.showMessage("Fehler", holder.activity.pendingMessage);
    }
}
