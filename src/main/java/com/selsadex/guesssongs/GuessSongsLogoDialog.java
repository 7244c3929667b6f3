/*
 * Logo dialog that clears the activity's logoDialog field when it is cancelled, so showLogoDialog
 * builds a new dialog next time.
 */
package com.selsadex.guesssongs;

import android.content.Context;

class GuessSongsLogoDialog extends LogoDialog {
    final GuessSongs activity;

    GuessSongsLogoDialog(GuessSongs activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void cancel() {
        super.cancel();
        this.activity.logoDialog = null;
    }
}
