/*
 * Posted by SocketThread as its last step, so updateStatusText runs once more after the session
 * has ended or never started.
 */
package de.calvarel.tellscale;

// Status nach Verbindungsende anzeigen
class SocketClosedRunnable implements Runnable {
    final SocketThread thread;

    SocketClosedRunnable(SocketThread thread) {
        this.thread=thread;
    }

    @Override
    public void run() {
        thread.activity.updateStatusText();
    }
}
