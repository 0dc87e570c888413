package de.calvarel.tellscale;

import android.widget.TextView;

class HinweisRunnable
implements Runnable {
    final SocketThread holder;

    HinweisRunnable(SocketThread holder) {
        this.holder = holder;
    }

    /**
     * Looks up views and opens an alert, so it must run on the UI thread; pendingMessage is read at
     * run time.
     */
    public void run() {
        holder.activity.tareView = (TextView)holder.activity.findViewById(R.id.textViewLeergewicht);
        holder.activity.showMessage("Hinweis", holder.activity.pendingMessage);
    }
}
