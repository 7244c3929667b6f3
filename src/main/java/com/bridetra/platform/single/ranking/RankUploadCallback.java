/*
 * Handles the result of a score upload and only reports the outcome; it writes nothing to the
 * preference store. The controller.showDialog flag sends a failure either to notifyProgress or to
 * an error dialog. On success, the rank from the IndexRecord is reported through notifyStatus
 * along with the best value and previous rank, and when dialogs are on a record dialog is shown as
 * well.
 */
package com.bridetra.platform.single.ranking;

import android.app.Activity;
import android.app.Dialog;

import com.bridetra.platform.single.e.SdkCallbackHub;
import com.bridetra.platform.single.model.IndexRecord;
import com.bridetra.platform.single.request.ResultCallback;
import com.bridetra.platform.single.util.ResourceUtil;

/**
 * description: 走接口上传成绩回调
 */
class RankUploadCallback implements ResultCallback {

    final RankingController controller;
    private final int bestValue;
    private final int previousRank;
    private final Activity activity;

    RankUploadCallback(RankingController controller, int bestValue, int previousRank, Activity activity) {
        this.controller = controller;
        this.bestValue = bestValue;
        this.previousRank = previousRank;
        this.activity = activity;
    }

    @Override
    public void onFailure(int requestId, int resultCode, String message) {
        // With dialogs off, only the result code is passed on. With dialogs on, the error dialog
        // is built from the best value and the code.
        if (!controller.showDialog) {
            controller.log("通知CP，上传成绩失败！");
            SdkCallbackHub.notifyProgress(resultCode);
        } else {
            controller.log("弹窗提示，成绩上传失败！");
            Dialog dialog = controller.showErrorDialog(activity, bestValue, resultCode);
            dialog.show();
        }
    }

    @Override
    public void onSuccess(int requestId, Object object) {
        controller.log("上传成功！");
        // The cast requires the success object to be an IndexRecord.
        int currentRanking = ((IndexRecord)object).getIndex();
        controller.log("currentRanking == " + currentRanking);
        // Both branches call notifyStatus with the same arguments; the flag only decides whether
        // the record dialog follows.
        if (!controller.showDialog) {
            controller.log("走数据接口，通知CP！");
            SdkCallbackHub.notifyStatus(bestValue, currentRanking, previousRank);
        } else {
            controller.log("不走数据接口，弹窗！");
            SdkCallbackHub.notifyStatus(bestValue, currentRanking, previousRank);
            int dialogTitle = ResourceUtil.getStringId(activity, "dk_break_recored_title");
            // The difference passed is previous minus current: previous 10 and current 4 give 6.
            Dialog dialog = controller.showRecordDialog(activity, dialogTitle,
                    bestValue, currentRanking, previousRank - currentRanking, previousRank);
            dialog.show();
        }
    }
}
