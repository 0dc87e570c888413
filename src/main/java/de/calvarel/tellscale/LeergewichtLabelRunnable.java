/*
 * Posted after a "data" reply. It refreshes tareView with the current tare weight and relabels
 * button_funkID with "FunkID:" and data.getTitle(); it leaves state alone, because the socket loop
 * sets state itself.
 */
package de.calvarel.tellscale;

import android.widget.Button;
import android.widget.TextView;

// Leergewicht und FunkID anzeigen
class LeergewichtLabelRunnable implements Runnable {
    final SocketThread thread;

    LeergewichtLabelRunnable(SocketThread thread) {
        this.thread=thread;
    }

    @Override
    public void run() {
        thread.activity.tareView = (TextView) thread.activity.findViewById(R.id.textViewLeergewicht);
        thread.activity.tareView.setText("akt.Leergewicht:" + thread.activity.data.getTareWeight() + " kg");
        Button b=(Button)thread.activity.findViewById(R.id.button_funkID);
        b.setText("FunkID:"+thread.activity.data.getTitle());
    }
}
