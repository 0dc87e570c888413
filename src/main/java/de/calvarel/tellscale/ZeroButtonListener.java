/*
 * Asks for confirmation before zeroing the scale; a confirmed dialog reaches
 * MainActivity.startZeroing through ZeroConfirmListener.
 */
package de.calvarel.tellscale;

import android.app.AlertDialog;
import android.view.View;

class ZeroButtonListener implements View.OnClickListener {

 final MainActivity activity;

 ZeroButtonListener(MainActivity activity) { this.activity = activity;}

 @Override
 public void onClick(View v) {

  // Set before the dialog opens, so an onPause while it is open keeps the session.
  activity.actionBusy = true;

  AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
  builder.setMessage("Wollen Sie die Waage wirklich Nullen ?");
  builder.setTitle("Hinweis");
  builder.setCancelable(true);
  // Only "Ok" starts zeroing. "Nein" closes the dialog and polls the scale again.
  builder.setPositiveButton("Ok", new ZeroConfirmListener(this));
  builder.setNegativeButton("Nein", new MainAlertCancelListener(activity));

  AlertDialog alert = builder.create();
  alert.show();
 }

}
