/*
 * Opens FunkIDActivity and passes the activity's Funk-ID rows as a string extra. It sets
 * actionBusy before launching with request code 2.
 */
package de.calvarel.tellscale;

import android.content.Intent;
import android.view.View;

class FunkIdListClickListener implements View.OnClickListener {
    final MainActivity activity;
    FunkIdListClickListener(MainActivity activity) {
        this.activity = activity;
    }
    public void onClick(View v) {
        Intent s_intent = new Intent(activity.getApplicationContext(), FunkIDActivity.class);
        // The rows are handed over in text form, through toString, under the key "FunkIDList".
        s_intent.putExtra("FunkIDList", activity.data.getFunkIdRows().toString());
        activity.actionBusy = true;
        activity.startActivityForResult(s_intent, 2);
    }
}
