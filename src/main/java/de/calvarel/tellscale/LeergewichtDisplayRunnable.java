package de.calvarel.tellscale;

import android.widget.TextView;

/**
 * Reads the tare weight and statusMessage when run, not when posted, and touches views, so it must
 * run on the UI thread.
 */
class LeergewichtDisplayRunnable implements Runnable {
    final SocketThread holder;

    LeergewichtDisplayRunnable(SocketThread holder) {
        this.holder = holder;
    }

    public void run() {
        holder.activity.leergewichtTextView =
                (TextView) holder.activity.findViewById(R.id.textViewLeergewicht);
        holder.activity.leergewichtTextView.setText("akt.Leergewicht:" +
                holder.activity.scaleData.getLeergewicht() + " kg");
        holder.activity.showAlert("Fehler", holder.activity.statusMessage);
    }
}
