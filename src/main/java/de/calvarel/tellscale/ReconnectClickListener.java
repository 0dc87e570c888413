package de.calvarel.tellscale;

import android.view.View;
import android.widget.Toast;

/**
 * Drops the connection, waits a second, then reconnects with command 1 so that init is sent first.
 */
class ReconnectClickListener implements View.OnClickListener {
    final MainActivity activity;

    ReconnectClickListener(MainActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        activity.resetFlags();
        activity.statusView.setText("verbinde neu");
        // kurz warten, in the UI thread's queue, so that thread stays free to draw the text
        v.postDelayed(() -> {
            activity.resumed=true;
            activity.data.state=1;
            activity.startPolling();
        }, 1000);
        Toast.makeText(activity.getApplicationContext(), "Verbinde neu", Toast.LENGTH_SHORT).show();

    }
}
