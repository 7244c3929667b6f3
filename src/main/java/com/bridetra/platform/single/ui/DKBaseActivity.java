package com.bridetra.platform.single.ui;

import android.app.Activity;

/**
 * SDK 界面的基类
 */
public class DKBaseActivity extends Activity {
}
