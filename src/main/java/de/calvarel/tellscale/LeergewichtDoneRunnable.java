/*
 * Posted by SocketThread after an "ok" Leergewicht reply. It caches the Leergewicht TextView in
 * activity.tareView, writes the stored tare weight there in kg, and then requests the next poll
 * through state 2.
 */
package de.calvarel.tellscale;

import android.widget.TextView;

class LeergewichtDoneRunnable implements Runnable {
    final SocketThread thread;

    LeergewichtDoneRunnable(SocketThread thread) {
        this.thread=thread;
    }

    @Override
    public void run() {
        // alles ok, Leergewicht in die View
        thread.activity.tareView = (TextView) thread.activity.findViewById(R.id.textViewLeergewicht);
        thread.activity.tareView.setText("akt.Leergewicht:" + thread.activity.data.getTareWeight() + " kg");
        // Waage wieder abfragen
        thread.activity.data.state =2;
    }
}
