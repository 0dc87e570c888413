package de.calvarel.tellscale;

// Zeitüberschreitung beim Warten auf eine Antwort melden
class TickRunnable implements Runnable {
    final SocketThread thread ;

    TickRunnable(SocketThread thread) {
        this.thread=thread;
    }

    @Override
    public void run() {
        // Runs on the handler's thread, so showErrorDialog runs there too.
        thread.activity.showErrorDialog();
    }
}
