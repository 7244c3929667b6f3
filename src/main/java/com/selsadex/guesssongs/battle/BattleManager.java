/*
 * Connects the game to the battle SDK: init hands the SDK an order description plus the payment
 * and data listeners, and the data listener later fills battleInfo, which gates joining, ranking
 * and score upload. Work that must reach the UI is sent as numbered messages to the activity
 * handler: 7 from payCoin via BattleStartTask, 9 from postScore and 10 from postShowRanking.
 * pendingAward is a one-shot value that the SDK reporter drains with takePendingAward.
 */
package com.selsadex.guesssongs.battle;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Message;

import com.selsadex.guesssongs.CommonInfo;
import com.selsadex.guesssongs.PayChannel;
import com.selsadex.guesssongs.dialog.BaiduBrideTraDialog;

/**
 * Singleton pay channel for the battle SDK. battleInfo stays null until BattleDataListener stores
 * loaded data, and joinBattle, showRanking and uploadScore do nothing until then.
 */
public class BattleManager implements PayChannel {
    private static BattleManager instance;

    com.bridetra.platform.single.l.CallbackResult battleInfo;
    private Context context;
    private String gameId = "YOUR_APP_ID";
    private String gameKey = "YOUR_APP_KEY";
    private String gameSecret = "YOUR_APP_SECRET";
    /**
     * Both listeners hold this instance, and init passes them to the SDK, so SDK callbacks land
     * back on this singleton.
     */
    com.bridetra.platform.single.e.QueryListener payListener = new PayResultListener(this);
    com.bridetra.platform.single.e.TaskListener dataListener = new BattleDataListener(this);
    BaiduBrideTraDialog dialog;

    private BattleManager() {
    }

    public static BattleManager getInstance() {
        if (instance == null) {
            instance = new BattleManager();
        }
        return instance;
    }

    @Override
    public void payCoin(int price) {
        // Returns at once; BattleStartTask waits 500 ms on the new thread and then queues message
        // 7 carrying the price.
        Thread thread = new Thread(new BattleStartTask(this, price));
        thread.start();
    }

    @Override
    public void init(Context context) {
        // This context is later used to build the upload progress dialog, so init must run before
        // uploadScore; the SDK itself gets the activity's application context instead.
        this.context = context;
        com.bridetra.platform.single.e.OrderInfo orderInfo = new com.bridetra.platform.single.e.OrderInfo(gameId, gameKey, gameSecret, 1,
                com.bridetra.platform.single.e.PayMode.SDK_PAY_AND_COMPETITION);
        com.bridetra.platform.single.PaymentService.getInstance().init(CommonInfo.activity.getApplicationContext(), orderInfo, payListener,
                dataListener, null);
        com.bridetra.platform.single.PaymentService.getInstance().setReporter(new BattleSdkCallback(this));
    }

    public void joinBattle() {
        if (hasBattleInfo()) {
            com.bridetra.platform.single.PaymentService.getInstance().joinCompetition(CommonInfo.activity, battleInfo, new BattleRefreshListener(this));
        }
    }

    /**
     * Passes the score in arg1 of message 9. Handler.sendMessage queues it, so this can be
     * called from any thread.
     */
    public void postScore(int score) {
        Message m = new Message();
        m.what = 9;
        m.arg1 = score;
        CommonInfo.activity.handler.sendMessage(m);
    }

    public void showDialog() {
        if (dialog == null) {
            dialog = new BattleDialog(this,CommonInfo.activity);
        }
        // An already visible dialog is not shown a second time.
        if ((dialog != null) && (!dialog.isShowing())) {
            dialog.show();
        }
    }

    /**
     * Uploads only when status is 1 and at least one entry exists. The first entry supplies the
     * server and role ids. The progress dialog cannot be cancelled, so it stays until the listener
     * dismisses it.
     */
    public void uploadScore(int score) {
        if (battleInfo != null && !battleInfo.getRoles().isEmpty()
                && battleInfo.getRankLevel() == 1) {
            // The game id comes from the loaded data, not from the field of the same name.
            String gameId = battleInfo.getGameId();
            com.bridetra.platform.single.l.RoleInfo role = battleInfo.getRoles().get(0);
            String serverId = role.getServerId();
            String roleId = role.getRoleId();
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("正在上传，请稍候...");
            progressDialog.setCancelable(false);
            progressDialog.show();

            com.bridetra.platform.single.e.SdkEventListener listener = new ScoreUploadListener(this, progressDialog,score);
            com.bridetra.platform.single.PaymentService.getInstance().uploadScore(CommonInfo.activity,
                    score,
                    gameId,
                    serverId,
                    roleId,
                    "nimei", listener, 2);

        }
    }

    /**
     * Held until takePendingAward reads it; setting it again before then overwrites the earlier
     * amount.
     */
    private int pendingAward = 0;

    public void postShowRanking() {
        Message m = new Message();
        m.what = 10;
        CommonInfo.activity.handler.sendMessage(m);
    }

    public void setPendingAward(int award) {
        this.pendingAward = award;
    }

    /**
     * Maps a price to coins by exact match: 2 gives 80, 6 gives 280 and 10 gives 750; any other
     * price, such as 3 or 0, gives 0.
     */
    public int coinsForPrice(int price) {
        int coins = 0;
        if (2 == price) {
            coins = 80;
        } else if (4 == price) {
            coins = 180;
        } else if (6 == price) {
            coins = 280;
        } else if (8 == price) {
            coins = 500;
        } else if (10 == price) {
            coins = 750;
        }
        return coins;
    }

    public void showRanking() {
        if (hasBattleInfo()) {
            com.bridetra.platform.single.PaymentService.getInstance().showRanking(CommonInfo.activity, battleInfo);
        }
    }

    public boolean hasBattleInfo() {
        return battleInfo != null;
    }

    public int battleStatus() {
        // Returns 0 when no data has loaded, so callers can compare against levels 1 and 3 without
        // a null check.
        return battleInfo != null ? battleInfo.getRankLevel() : 0;
    }


    public int takePendingAward() {
        // Read and reset together, so an award is handed out once; a second call returns 0 until
        // setPendingAward runs again.
        int result = pendingAward;
        pendingAward = 0;
        return result;
    }
}
