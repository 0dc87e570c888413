/*
 * Returns the tapped row's position to whoever started DataSelectActivity: the position is put as
 * "selectedItem" on the activity's own intent, which becomes the RESULT_OK data before the
 * activity finishes.
 */
package de.calvarel.tellscale;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class SelectItemListener implements AdapterView.OnItemClickListener {

 final DataSelectActivity activity;

 SelectItemListener(DataSelectActivity data){activity = data;}

 @Override
 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
   Intent intent = activity.getIntent();

   intent.putExtra("selectedItem", position);

   activity.setResult(Activity.RESULT_OK, intent);
   activity.finish();
  }
}
