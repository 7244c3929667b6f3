package com.bridetra.platform.single.ranking;

import com.bridetra.platform.single.e.SdkCallbackHub;
import com.bridetra.platform.single.model.IndexRecord;
import com.bridetra.platform.single.request.ResultCallback;

class ReportCallback implements ResultCallback {
    final RankingController controller;
    private final int requestCode;

    ReportCallback(RankingController controller, int requestCode) {
        this.controller = controller;
        this.requestCode = requestCode;
    }

    @Override
    public void onFailure(int requestId, int resultCode, String message) {
        // Only the result code is passed on to the notifier. The request id and the message text
        // are dropped.
        SdkCallbackHub.notifyProgress(resultCode);
    }

    /**
     * The response must be an IndexRecord for the cast to succeed. Success is then reported with
     * the stored request code and -1 in both other slots.
     */
    @Override
    public void onSuccess(int requestId, Object object) {
        IndexRecord result = (IndexRecord) object;
        SdkCallbackHub.notifyStatus(requestCode, -1, -1);
    }
}
