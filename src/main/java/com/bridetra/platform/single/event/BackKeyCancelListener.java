package com.bridetra.platform.single.event;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

  /**
   * Forwards a back key press to the activity when the dialog is canceled.
   *
   */
  public class BackKeyCancelListener implements DialogInterface.OnCancelListener {
    Activity activity;

    public BackKeyCancelListener(Activity activity) {
      this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
      activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
    }
  }
