package de.calvarel.tellscale;

class ErrorRunnable
        implements Runnable {
    final SocketThread holder;

    ErrorRunnable(SocketThread holder) {
        this.holder = holder;
    }

    /**
     * Shows statusMessage as it is when this runs, not when posted.
     */
    public void run() {
        holder.activity.showAlert("Fehler", holder.activity.statusMessage);
    }
}
