/*
 * Handles the result of a score upload for which a previous rank is known. The
 * controller.showDialog flag chooses between reporting straight to SdkCallbackHub and showing a
 * dialog. On success, the best value and new rank are stored in the preference store before either
 * path runs, and the number of places the rank moved is computed for the dialog.
 */
package com.bridetra.platform.single.ranking;

import android.app.Activity;
import android.app.Dialog;

import com.bridetra.platform.single.e.SdkCallbackHub;
import com.bridetra.platform.single.model.IndexRecord;
import com.bridetra.platform.single.request.ResultCallback;
import com.bridetra.platform.single.util.PreferenceStore;
import com.bridetra.platform.single.util.ResourceUtil;

class RankProgressUploadCallback implements ResultCallback {
    final RankingController controller;
    private final int previousRank;
    private final PreferenceStore store;
    private final int bestValue;
    private final Activity activity;

    RankProgressUploadCallback(RankingController controller, int previousRank, PreferenceStore store,
            int bestValue, Activity activity) {
        this.controller = controller;
        this.previousRank = previousRank;
        this.store = store;
        this.bestValue = bestValue;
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
        int rank = result.getIndex();
        controller.log("newRank == " + rank);
        // The difference is previous minus new. For example, previous 10 and new 4 give 6, while a
        // worse new rank gives a negative value.
        int rankProgress = previousRank - rank;
        controller.log("rankProgress == " + rankProgress);
        //更新最高分
        store.putInt("dk_competition_nonchess_bests_value", bestValue);
        //更新名次
        store.putInt("dk_competition_nonchess_rank_best_number", rank);
        // Unlike RankUploadCallback, the dialog path here does not also call notifyStatus.
        if (controller.showDialog) {
            controller.log("弹窗提示，成绩上传成功");
            Dialog dialog = controller.showRecordDialog(activity,
                    ResourceUtil.getStringId(activity, "dk_break_recored_title"),
                    bestValue, rank, rankProgress, previousRank);
            dialog.show();
        } else {
            controller.log("走数据接口，通知CP！");
            SdkCallbackHub.notifyStatus(bestValue, rank, previousRank);
        }
    }
}
