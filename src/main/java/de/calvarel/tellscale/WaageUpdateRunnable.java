package de.calvarel.tellscale;

// Wiegeinformation anzeigen
class WaageUpdateRunnable implements Runnable {
    final SocketThread thread;

    WaageUpdateRunnable(SocketThread thread) {
        this.thread=thread;
    }

    @Override
    public void run() {

        int waage=0;
        // status must hold an integer; empty or other text throws NumberFormatException here.
        waage=Integer.parseInt(thread.activity.status);
        thread.activity.showWeight(thread.activity.weight +" kg",waage);
    }
}
