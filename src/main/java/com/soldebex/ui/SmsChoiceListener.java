package com.soldebex.ui;

// 第二次确认界面的选择回调：1 确定，2 取消
public interface SmsChoiceListener {
    public void onChoice(int choice);
}
