/*
 * Calls notifyDataSetChanged on the activity's adapter, so the list rebuilds its rows from current
 * data; it is meant to be posted to the UI thread.
 */
package de.calvarel.tellscale;

class WiegenNotifyRunnable implements Runnable {

    final WiegenDurchfuehrenActivity activity;

    WiegenNotifyRunnable(WiegenDurchfuehrenActivity activity) {
        this.activity=activity;
    }

    @Override
    public void run() {
        activity.adapter.notifyDataSetChanged();

    }

}
