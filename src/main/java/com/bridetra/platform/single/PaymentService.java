package com.bridetra.platform.single;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.bridetra.platform.single.e.OrderInfo;
import com.bridetra.platform.single.e.PayMode;
import com.bridetra.platform.single.e.PaymentListener;
import com.bridetra.platform.single.e.QueryListener;
import com.bridetra.platform.single.e.ResultListener;
import com.bridetra.platform.single.e.SdkCallbackHub;
import com.bridetra.platform.single.e.SdkEventListener;
import com.bridetra.platform.single.e.TaskListener;
import com.bridetra.platform.single.event.AbstractReporter;
import com.bridetra.platform.single.f.OrderRepository;
import com.bridetra.platform.single.l.CallbackResult;
import com.bridetra.platform.single.model.PayParams;
import com.bridetra.platform.single.order.query.OrderQueryTask;
import com.bridetra.platform.single.ranking.RankingController;
import com.bridetra.platform.single.service.DkUserServiceClient;
import com.bridetra.platform.single.service.GameTimesManager;
import com.bridetra.platform.single.service.NonconsumerManager;
import com.bridetra.platform.single.service.PayChannelManager;
import com.bridetra.platform.single.ui.DKPayCenterActivity;

/**
 * The SDK's entry point, one instance: the game starts the SDK here, registers its reporter,
 * joins the competition, shows the ranking and uploads its scores.
 */
public class PaymentService
{
	/** 0 loading failed, 1 competition data present, 2 no competition. */
	public static int competitionState = 0;
	public static int rankType = 0;
	public static String rankName = "";

	private static PaymentService instance;

	/** One listener of payment results, under the names the payment classes use. */
	public final PaymentResultListener listener = new PaymentResultListener();
	public final PaymentResultListener resultListener = listener;
	public final PaymentResultListener payResultListener = listener;
	/** The game's QueryListener: paid orders found again and restored items reach it. */
	public QueryListener paidOrderListener;
	public QueryListener channelCallback;

	private Context context;
	private OrderInfo orderInfo;
	private AbstractReporter reporter;
	private final RankingController rankingController = new RankingController();

	private PaymentService()
	{
	}

	public static synchronized PaymentService getInstance()
	{
		if (instance == null)
			instance = new PaymentService();
		return instance;
	}

	/**
	 * Starts the SDK: loads the user's competition entrance (the TaskListener hears it), then the
	 * background parts: restore bought items, re-check pending orders, refresh the pay channels
	 * and report play time.
	 */
	public void init(Context context, OrderInfo orderInfo, QueryListener queryListener, TaskListener taskListener,
			PaymentListener paymentListener)
	{
		this.context = context;
		this.orderInfo = orderInfo;
		paidOrderListener = queryListener;
		channelCallback = queryListener;
		DkUserServiceClient.getInstance().setCallbacks(taskListener, paymentListener);
		DkUserServiceClient.getInstance().init(context);
		NonconsumerManager.getInstance().queryNonconsumer(context);
		new OrderQueryTask().execute(OrderRepository.getInstance(context).getPendingYeepayOrders(), context);
		PayChannelManager.getInstance().refresh(context);
		GameTimesManager.getInstance().uploadGameTimes(context);
	}

	public void setReporter(AbstractReporter reporter)
	{
		this.reporter = reporter;
	}

	/** Joins the competition or refreshes the standing: onDataReady with it, or onCancel. */
	public void joinCompetition(Activity activity, CallbackResult result, ResultListener listener)
	{
		rankingController.joinCompetition(activity, result, listener);
	}

	/** Shows the ranking; closing it reports closed to the last SdkEventListener. */
	public void showRanking(Activity activity, CallbackResult result)
	{
		rankingController.showRanking(activity, result);
	}

	/**
	 * Uploads a score; showType 2 goes through the ranking dialogs, any other value reports the
	 * result straight to the listener.
	 */
	public void uploadScore(Activity activity, int score, String gameId, String serverId, String roleId,
			String roleName, SdkEventListener listener, int showType)
	{
		SdkCallbackHub.setListener(listener);
		rankingController.uploadScore(activity, score, gameId, serverId, roleId, roleName, showType);
	}

	/**
	 * Buys an item (the game's currency is "MONEY") for price yuan: shows the message for
	 * confirmation when confirm is set, then opens the pay centre. autoConfirm is handed on to the
	 * channels that ask for it (Huafubao). The outcome reaches the result listeners.
	 */
	public void pay(final String itemId, int price, String message, boolean confirm, boolean autoConfirm)
	{
		final PayParams params = new PayParams(price, message, itemId, autoConfirm);
		if (!confirm)
		{
			openPayCenter(params);
			return;
		}
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						openPayCenter(params);
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						listener.onCancel(itemId);
					}
				}).show();
	}

	private void openPayCenter(PayParams params)
	{
		Intent intent = new Intent(context, DKPayCenterActivity.class);
		intent.putExtra("cp_to_bridetra_data", params);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public Context getContext()
	{
		return context;
	}

	public PayMode getPayMode()
	{
		return orderInfo == null ? null : orderInfo.getPayMode();
	}

	public AbstractReporter getReporter()
	{
		return reporter;
	}
}
