/*
 * Dialog button listener that keeps the WeighingStartClickListener it was made for but does
 * nothing on click, so the dialog simply closes.
 */
package de.calvarel.tellscale;

import android.content.DialogInterface;

class OkClickListener implements  DialogInterface.OnClickListener {

 final WeighingStartClickListener listener;

 OkClickListener(WeighingStartClickListener listener) { this.listener = listener;}

 @Override
 public void onClick(DialogInterface dialog, int which) {    }
}
