package de.calvarel.tellscale;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

/**
 * OK button of the weighing screen: it returns RESULT_OK only when isComplete() holds,
 * otherwise it shows a hint dialog and stays open.
 */
class WiegenConfirmListener implements View.OnClickListener{
    final WiegenDurchfuehrenActivity activity;

    WiegenConfirmListener(WiegenDurchfuehrenActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        // OK Button gedrückt
        // alle Daten eingetragen ?
        if(activity.isComplete())
        {   // ja - dann zurück
            // The activity's own intent is returned, so extras put on it earlier, such as
            // selectedItem, reach the caller.
            Intent returnIntent = activity.getIntent();
            activity.setResult(Activity.RESULT_OK,returnIntent);
            activity.finish();
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage("Bitte wählen Sie alle rot gekennzeichneten Daten aus!");
            builder.setTitle("Hinweis");
            builder.setPositiveButton("OK", null);
            builder.setCancelable(true);
            builder.create().show();
            builder.setPositiveButton("Ok",new WiegenAlertOkListener(this));

        }
    }
}
