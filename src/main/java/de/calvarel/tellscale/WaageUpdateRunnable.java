package de.calvarel.tellscale;

// Wiegeinformation anzeigen
class WaageUpdateRunnable implements Runnable {
    final SocketThread thread;

    WaageUpdateRunnable(SocketThread thread) {
        this.thread=thread;
    }

    @Override
    public void run() {

        // pendingText must hold an integer; empty or other text throws NumberFormatException here.
        int waage=Integer.parseInt(thread.activity.pendingText);
        thread.activity.showStatus(thread.activity.pendingTitle +" kg",waage);
    }
}
