package com.soldebex.ui;

import android.app.Activity;

// 计费SDK的示例界面（MainStatusListener 的宿主）
public class MainActivity extends Activity {
}
