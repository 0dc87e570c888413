package de.calvarel.tellscale;

class ErrorRunnable
        implements Runnable {
    final SocketThread holder;

    ErrorRunnable(SocketThread holder) {
        this.holder = holder;
    }

    /**
     * Shows pendingMessage as it is when this runs, not when posted.
     */
    public void run() {
        holder.activity.showMessage("Fehler", holder.activity.pendingMessage);
    }
}
