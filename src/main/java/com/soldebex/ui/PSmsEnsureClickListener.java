/*
 * On a click, passes action 2 to the dialog's listener and then dismisses the dialog, so the
 * listener runs while the dialog is still showing.
 */
package com.soldebex.ui;

import android.view.View;

class PSmsEnsureClickListener implements View.OnClickListener {

    private final PSmsEnSureDialog dialog;

    PSmsEnsureClickListener(PSmsEnSureDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        PSmsEnSureDialog.getListener(dialog).onAction(2);
        dialog.dismiss();
    }
}
