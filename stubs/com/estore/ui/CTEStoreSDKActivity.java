/*
 * Stand-in for the China Telecom eStore billing SDK's pay activity (a billing service, not rebuilt here).
 * It answers unpaid: its result carries resultCode 1 (not paid), unless a test's own call to setPaid(true)
 * makes it answer 0 (paid); requestId comes back as it was given.
 */
package com.estore.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CTEStoreSDKActivity extends Activity {

    private static boolean paid;

    /** For tests only: whether purchases are answered as paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("resultCode", paid ? 0 : 1);
        result.putExtra("requestId", getIntent().getStringExtra("requestId"));
        setResult(RESULT_OK, result);
        finish();
    }
}
