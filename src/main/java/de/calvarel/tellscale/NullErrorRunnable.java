package de.calvarel.tellscale;

// Fehler beim Nullen
class NullErrorRunnable implements Runnable {
    final SocketThread thread;

    NullErrorRunnable(SocketThread thread) {
        this.thread=thread;
    }

    /**
     * command is written here while the socket loop also reads and resets it.
     */
    @Override
    public void run() {
        // PopUp
        thread.activity.showAlert("Fehler", thread.activity.message);
        // Waage wieder abfragen
        thread.activity.globalData.command =2;
    }
}
