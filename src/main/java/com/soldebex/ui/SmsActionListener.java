/*
 * Dialogs report the pressed button as an int; SmsDialogHandler acts on 1, 2 and 5.
 */
package com.soldebex.ui;

// 对话框操作的回调接口
public interface SmsActionListener {
    public void onAction(int choice);
}
