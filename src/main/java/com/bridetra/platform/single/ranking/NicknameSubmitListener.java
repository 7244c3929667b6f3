/*
 * Handles the nickname submit button. It validates the typed nickname, checks the network, reads
 * the stored user account and sends a completeNickname request through RequestManager. While the
 * request runs, the button is disabled and the progress layout is shown; a NicknameUploadCallback
 * built from this listener and the same views later restores them and shows the result. The store,
 * bestValue, progressDialog and resultView fields are only passed on to that callback, and the
 * callback reaches the controller through this listener's controller field.
 */
package com.bridetra.platform.single.ranking;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.single.db.DatabaseManager;
import com.bridetra.platform.single.net.NetworkChecker;
import com.bridetra.platform.single.request.RequestManager;
import com.bridetra.platform.single.user.UserAccount;
import com.bridetra.platform.single.util.PreferenceStore;
import com.bridetra.platform.single.util.ResourceUtil;
import com.bridetra.platform.single.util.ToastUtil;

class NicknameSubmitListener implements View.OnClickListener {

    /**
     * Read by NicknameUploadCallback through its submitListener reference, both for logging and
     * for building the welcome dialog.
     */
    final RankingController controller;
    private final EditText nickInput;
    private final Activity activity;
    private final ImageButton submitButton;
    private final LinearLayout progressLayout;
    private final String gameId;
    private final String serverId;
    private final int rankType;
    private final String roleId;
    private final String roleName;
    private final PreferenceStore store;
    private final Dialog progressDialog;
    private final int bestValue;
    private final TextView resultView;

    NicknameSubmitListener(
            RankingController controller,
            EditText nickInput,
            Activity activity,
            ImageButton submitButton,
            LinearLayout progressLayout,
            String gameId,
            String serverId,
            int rankType,
            String roleId,
            String roleName,
            PreferenceStore store,
            Dialog progressDialog,
            int bestValue,
            TextView resultView) {
        this.controller = controller;
        this.nickInput = nickInput;
        this.activity = activity;
        this.submitButton = submitButton;
        this.progressLayout = progressLayout;
        this.gameId = gameId;
        this.serverId = serverId;
        this.rankType = rankType;
        this.roleId = roleId;
        this.roleName = roleName;
        this.store = store;
        this.progressDialog = progressDialog;
        this.bestValue = bestValue;
        this.resultView = resultView;
    }

    @Override
    public void onClick(View v) {
        String nick = nickInput.getText().toString();
        // An empty field and a one-character nickname each show a toast and return before any
        // request is sent. For example, "A" fails the length check, while "Ab" passes.
        if (nick == null || "".equals(nick)) {
            ToastUtil.show(activity, activity.getString(
                    ResourceUtil.getStringId(activity, "dk_dialog_complete_nickname_error_null")));
            return;
        } else if (nick.length() < 2) {
            ToastUtil.show(activity, activity.getString(
                    ResourceUtil.getStringId(activity, "dk_nick_name_edit_hint")));
            return;
        }
        // When offline, no request is sent and the button stays enabled, so the user can simply
        // tap again.
        if (!NetworkChecker.isNetworkAvailable()) {
            ToastUtil.show(activity, activity.getString(
                    ResourceUtil.getStringId(activity, "dk_payment_yeepay_net_error")));
            return;
        }
        // The account stored under 2 supplies the user id and token sent with the request. The
        // same user id is later saved together with the new nickname.
        UserAccount account = DatabaseManager.getInstance().getUser(2);
        final String userId = account.getUserId();
        final String token = account.getToken();
        //更新昵称的时候，现在不可以点击什么都不做
        submitButton.setEnabled(false);
        // This second read is the value that is sent, and it is also handed to the callback, which
        // saves it and uses it in the welcome title.
        String nickName = nickInput.getText().toString();
        progressLayout.setVisibility(View.VISIBLE);
        // onClick does nothing after this call; hiding the progress layout and re-enabling the
        // button are left to the callback.
        RequestManager.getInstance().completeNickname(userId,
                token,
                nickName,
                gameId,
                serverId,
                rankType,
                "",
                roleId,
                roleName,
                new NicknameUploadCallback(
                        this,
                        progressLayout,
                        userId,
                        nickName,
                        store,
                        bestValue,
                        submitButton,
                        activity,
                        progressDialog,
                        rankType,
                        resultView));
    }
}
