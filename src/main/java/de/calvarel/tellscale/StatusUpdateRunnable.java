/*
 * Posted by SocketThread on every live pass, rerunning updateStatusText on the handler's thread.
 */
package de.calvarel.tellscale;

// Status anzeigen
class StatusUpdateRunnable implements Runnable {
    final SocketThread thread;

    StatusUpdateRunnable(SocketThread thread) {
        this.thread=thread;
    }

    @Override
    public void run() {
        thread.activity.updateStatusText();
    }
}
