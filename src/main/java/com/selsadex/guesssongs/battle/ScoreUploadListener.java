package com.selsadex.guesssongs.battle;

import android.app.ProgressDialog;

class ScoreUploadListener implements com.bridetra.platform.single.e.SdkEventListener {
    final BattleManager manager;
    private final ProgressDialog progressDialog;
    private final int score;

    ScoreUploadListener(BattleManager manager, ProgressDialog progressDialog, int score) {
        this.manager = manager;
        this.progressDialog = progressDialog;
        this.score = score;
    }

    /**
     * Starts the upload again with the same score, which shows a new progress dialog.
     */
    @Override
    public void onStart() {
        progressDialog.dismiss();
        manager.uploadScore(score);
    }

    @Override
    public void onProgress(int progress) {
        progressDialog.dismiss();
    }

    @Override
    public void onStatus(int status, int current, int total) {
        progressDialog.dismiss();
    }

    /**
     * Only -9999, a closed ranking dialog, shows the ranking (message 10) and dismisses the dialog. Other codes
     * leave the progress dialog showing.
     */
    @Override
    public void onEnd(int errorCode) {
        switch (errorCode) {
            case -9999: {
                manager.postShowRanking();
                progressDialog.dismiss();
                break;
            }
        }
    }
}
