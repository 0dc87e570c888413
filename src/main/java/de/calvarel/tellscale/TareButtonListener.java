package de.calvarel.tellscale;

import android.app.AlertDialog;
import android.view.View;

/**
 * Leergewicht button: asks before the tare is set. "Ok" starts it through TareConfirmListener,
 * "Nein" just closes the dialog.
 */
class TareButtonListener implements View.OnClickListener {

 final MainActivity activity;

 TareButtonListener(MainActivity activity) { this.activity = activity;}

 @Override
 public void onClick(View v) {

  AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
  builder.setMessage("Wollen Sie das Leergewicht wirklich setzen ?");
  builder.setTitle("Hinweis");
  builder.setCancelable(true);
  builder.setPositiveButton("Ok", new TareConfirmListener(this));
  builder.setNegativeButton("Nein", new DismissOnClickListener(this));

  AlertDialog alert = builder.create();
  alert.show();
 }

}
