/*
 * Dialog button listener created by WiegenConfirmListener, which it keeps as its owner; its
 * onClick is empty, so a click runs no code of its own.
 */
package de.calvarel.tellscale;

import android.content.DialogInterface;

class WiegenAlertOkListener implements DialogInterface.OnClickListener {
    final WiegenConfirmListener owner;

    WiegenAlertOkListener(WiegenConfirmListener owner){
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }

}
