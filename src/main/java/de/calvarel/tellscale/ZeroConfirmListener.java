/*
 * Confirm button of the zeroing dialog: it reaches the activity through the owning
 * ZeroButtonListener and starts zeroing there.
 */
package de.calvarel.tellscale;

import android.content.DialogInterface;

class ZeroConfirmListener implements DialogInterface.OnClickListener {

 final ZeroButtonListener listener;

 ZeroConfirmListener(ZeroButtonListener listener) { this.listener = listener; }

 @Override
 public void onClick(DialogInterface dialog, int which) {listener.activity.startZeroing();  }

}
