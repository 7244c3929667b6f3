/*
 * Receives the result of the nickname completion request started by NicknameSubmitListener. Both
 * outcomes hide the progress layout and re-enable the submit button. On failure, a recognised
 * result code picks a message for the result text view. On success, the new rank is read from the
 * returned CountRecord, the user is saved with the new nickname, the best value and rank are
 * written to the preference store, the progress dialog is closed and a welcome dialog is shown
 * through the controller.
 */
package com.bridetra.platform.single.ranking;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.single.db.DatabaseManager;
import com.bridetra.platform.single.entity.UserRecord;
import com.bridetra.platform.single.model.CountRecord;
import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.request.ResultCallback;
import com.bridetra.platform.single.util.PreferenceStore;
import com.bridetra.platform.single.util.ResourceUtil;

class NicknameUploadCallback implements ResultCallback {
    final NicknameSubmitListener submitListener;
    private final LinearLayout progressLayout;
    private final String userId;
    private final String nickName;
    private final PreferenceStore store;
    private final int bestValue;
    private final ImageButton submitButton;
    private final Activity activity;
    private final Dialog progressDialog;
    private final int rankType;
    private final TextView resultView;

    NicknameUploadCallback(
            NicknameSubmitListener submitListener,
            LinearLayout progressLayout,
            String userId,
            String nickName,
            PreferenceStore store,
            int bestValue,
            ImageButton submitButton,
            Activity activity,
            Dialog progressDialog,
            int rankType,
            TextView resultView) {
        this.submitListener = submitListener;
        this.progressLayout = progressLayout;
        this.userId = userId;
        this.nickName = nickName;
        this.store = store;
        this.bestValue = bestValue;
        this.submitButton = submitButton;
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.rankType = rankType;
        this.resultView = resultView;
    }

    @Override
    public void onFailure(int requestId, int resultCode, String message) {
        progressLayout.setVisibility(View.GONE);
        submitButton.setEnabled(true);
        // Result codes not listed here leave the text view as it was. HttpClient.ERROR_NETWORK,
        // 1000 and 504 all share the network-failure message.
        switch (resultCode) {
            case -10001:
                resultView.setText(ResourceUtil.getStringId(activity, "dk_status_complete_nickname_10001"));
                break;
            case -10002:
                resultView.setText(ResourceUtil.getStringId(activity, "dk_status_complete_nickname_10002"));
                break;
            case -10003:
                resultView.setText(ResourceUtil.getStringId(activity, "dk_status_complete_nickname_10003"));
                break;
            case -99999:
                resultView.setText(ResourceUtil.getStringId(activity, "dk_status_complete_nickname_99999"));
                break;
            case -10005:
                resultView.setText(ResourceUtil.getStringId(activity, "dk_status_complete_nickname_10005"));
                break;
            case HttpClient.ERROR_NETWORK:
            case 1000:
            case 504:
                resultView.setText(ResourceUtil.getStringId(activity, "dk_user_requesterror_net_dead"));
                break;
        }
    }

    @Override
    public void onSuccess(int requestId, Object object) {
        int rankNew;
        submitListener.controller.log("onRequestSuccess()!");
        progressLayout.setVisibility(View.GONE);
        // The cast requires the success object for this request to be a CountRecord; any other
        // type throws ClassCastException.
        CountRecord record = (CountRecord) object;
        rankNew = record.getCount();
        submitListener.controller.log("rankNew == " + rankNew);
        // Only the user id and nickname are set on the new record before it is saved.
        UserRecord user = new UserRecord();
        user.setUserId(userId);
        user.setNickname(nickName);
        DatabaseManager.getInstance().saveUser(user);
        // RankProgressUploadCallback and ScoreUploadCallback write these same two keys, so the
        // stored best value and rank reflect whichever of these requests succeeded last.
        store.putInt("dk_competition_nonchess_bests_value", bestValue);
        store.putInt("dk_competition_nonchess_rank_best_number", rankNew);
        //恢复点击提交按钮事件
        submitButton.setEnabled(true);
        // The nickname comes first and the localized welcome string is appended directly after it;
        // no separator is added here.
        String dialogTitle = nickName
                + activity.getString(ResourceUtil.getStringId(activity, "dk_welecome"));
        // The progress dialog is closed before the welcome dialog appears, and only when it is
        // non-null and showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // 弹出排名信息
        Dialog dialog = submitListener.controller.showWelcomeDialog(
                activity, dialogTitle, bestValue, rankNew, rankType);
        dialog.show();
    }
}
