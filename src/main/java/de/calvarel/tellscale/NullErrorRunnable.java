package de.calvarel.tellscale;

// Fehler beim Nullen
class NullErrorRunnable implements Runnable {
    final SocketThread thread;

    NullErrorRunnable(SocketThread thread) {
        this.thread=thread;
    }

    /**
     * state is written here while the socket loop also reads and resets it.
     */
    @Override
    public void run() {
        // PopUp
        thread.activity.showMessage("Fehler", thread.activity.pendingMessage);
        // Waage wieder abfragen
        thread.activity.data.state =2;
    }
}
