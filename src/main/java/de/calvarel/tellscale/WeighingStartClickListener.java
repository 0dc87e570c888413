/*
 * Starts WiegenDurchfuehrenActivity for a result with request code 3 once a Funk-ID is selected.
 * Otherwise it shows a cancelable notice asking the user to choose one.
 */
package de.calvarel.tellscale;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

class WeighingStartClickListener implements View.OnClickListener {
    final MainActivity activity;
    WeighingStartClickListener(MainActivity activity) {
        this.activity = activity;
    }
    public void onClick(View v) {
        // A negative index means no Funk-ID is chosen, so index 0 already counts as a selection.
        if (activity.data.getFunkIdIndex() >= 0) {
            activity.actionBusy = true;
            Intent s_intent = new Intent(activity.getApplicationContext(), WiegenDurchfuehrenActivity.class);
            activity.startActivityForResult(s_intent, 3);
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(v.getContext());
            alert.setMessage("Bitte wählen Sie eine Funk-ID");
            alert.setTitle("Hinweis");
            // The OK button of the shown notice has no listener attached.
            alert.setPositiveButton("OK", null);
            alert.setCancelable(true);
            alert.create().show();
            alert.setPositiveButton("Ok",
                    new OkClickListener(this));
        }
    }


}
