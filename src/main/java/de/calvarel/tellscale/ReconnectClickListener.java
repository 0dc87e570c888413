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
        // kurz warten
        try {
            activity.statusView.setText("verbinde neu");
            // This sleep runs on the click thread and holds it for one second.
            Thread.sleep(1000);
            activity.resumed=true;
            activity.data.state=1;
            activity.startPolling();
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        Toast.makeText(activity.getApplicationContext(), "Verbinde neu", Toast.LENGTH_SHORT).show();

    }
}
