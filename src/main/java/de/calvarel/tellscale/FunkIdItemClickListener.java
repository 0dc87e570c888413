/*
 * Closes FunkIDActivity on a row tap, returning RESULT_OK with the tapped position stored as the
 * "selectedItem" extra on the intent that started the activity.
 */
package de.calvarel.tellscale;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class FunkIdItemClickListener implements AdapterView.OnItemClickListener {
    final FunkIDActivity activity;

    FunkIdItemClickListener(FunkIDActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onItemClick(AdapterView l, View v, int position, long id) {
        Intent lin = activity.getIntent();
        lin.putExtra("selectedItem", position);
        activity.setResult(Activity.RESULT_OK, lin);
        activity.finish();
    }
}
