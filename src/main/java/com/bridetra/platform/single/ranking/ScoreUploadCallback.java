/*
 * Handles the result of submitting a score for a user who has a nickname. The
 * controller.showDialog flag routes a failure to notifyProgress or to an error dialog. On success,
 * the new rank is read from the IndexRecord and saved with the best value under the same
 * preference keys as the other upload callbacks. The flag then picks between notifyStatus and a
 * welcome dialog titled with the nickname.
 */
package com.bridetra.platform.single.ranking;

import android.app.Activity;
import android.app.Dialog;

import com.bridetra.platform.single.e.SdkCallbackHub;
import com.bridetra.platform.single.model.IndexRecord;
import com.bridetra.platform.single.request.ResultCallback;
import com.bridetra.platform.single.util.PreferenceStore;
import com.bridetra.platform.single.util.ResourceUtil;

/**
 * 提交分数接口回调
 */
class ScoreUploadCallback implements ResultCallback {
    final RankingController controller;
    private final PreferenceStore store;
    private final int bestValue;
    private final int previousRank;
    private final String nickName;
    private final Activity activity;

    ScoreUploadCallback(RankingController controller, PreferenceStore store, int bestValue, int previousRank,
            String nickName, Activity activity) {
        this.controller = controller;
        this.store = store;
        this.bestValue = bestValue;
        this.previousRank = previousRank;
        this.nickName = nickName;
        this.activity = activity;
    }

    @Override
    public void onFailure(int requestId, int resultCode, String message) {
        // With dialogs off, only the result code reaches notifyProgress. With dialogs on, the
        // error dialog receives the best value and the code.
        if (!controller.showDialog) {
            controller.log("走数据接口，直接通知CP！");
            SdkCallbackHub.notifyProgress(resultCode);
        } else {
            controller.log("弹窗提示，成绩上传失败！");
            Dialog dialog = controller.showErrorDialog(activity, bestValue, resultCode);
            dialog.show();
        }
    }

    @Override
    public void onSuccess(int requestId, Object object) {
        controller.log("成绩上传成功！");
        IndexRecord result = (IndexRecord) object;
        int rankNew = result.getIndex();
        // These values are stored before the branch, so the notify path and the dialog path both
        // leave the same saved best value and rank.
        store.putInt("dk_competition_nonchess_bests_value", bestValue);
        store.putInt("dk_competition_nonchess_rank_best_number", rankNew);
        controller.log("currentRanking == " + rankNew);
        if (!controller.showDialog) {
            controller.log("走数据接口，通知CP，成绩上传成功");
            // The success arguments here are in the order best value, rank, previous rank.
            SdkCallbackHub.notifyStatus(bestValue, rankNew, previousRank);
        } else {
            controller.log("弹窗提示，成绩上传成功！");
            // The nickname is followed directly by the localized welcome string, the same title
            // form that NicknameUploadCallback builds.
            String dialogTitle = nickName + activity.getString(ResourceUtil.getStringId(activity, "dk_welecome"));
            // The welcome dialog receives the previous rank as its last argument, and notifyStatus
            // is not called on this path.
            Dialog dialog = controller.showWelcomeDialog(activity, dialogTitle, bestValue, rankNew, previousRank);
            dialog.show();
        }
    }
}
