/*
 * Fetches the player's competition or order entrance data once at startup and stores the result
 * locally. init opens the local order store and takes the user id and token from the latest saved
 * order, or else from the remote user service through UserServiceConnection, which calls back into
 * initEntrance. initEntrance picks one of two requests by pay mode. The HttpClient answer arrives
 * in onResponse or onError, which save a charge record, write rank details to PaymentService,
 * RankState and preferences, and report through the TaskListener and PaymentListener given to
 * setCallbacks.
 */
package com.bridetra.platform.single.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;

import com.bridetra.remote.user.RemoteUserService;
import com.bridetra.platform.single.PaymentService;
import com.bridetra.platform.single.entity.ChargeInfo;
import com.bridetra.platform.single.entity.ChargeRecord;
import com.bridetra.platform.single.e.PayMode;
import com.bridetra.platform.single.e.PaymentListener;
import com.bridetra.platform.single.e.TaskListener;
import com.bridetra.platform.single.f.DbManager;
import com.bridetra.platform.single.f.OrderDao;
import com.bridetra.platform.single.protocol.RequestFactory;
import com.bridetra.platform.single.data.CompetitionData;
import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.net.RequestCallback;
import com.bridetra.platform.single.net.RequestError;
import com.bridetra.platform.single.model.BaseRecord;
import com.bridetra.platform.single.model.InfoRecord;
import com.bridetra.platform.single.model.OrderDetailRecord;
import com.bridetra.platform.single.util.PreferenceStore;

import java.sql.Date;

public class DkUserServiceClient implements RequestCallback {
	private OrderDao localStore;
	private PaymentListener callback;
	private TaskListener listener;
	Context context = null;
	String userId = "";
	String userToken = "";
	private static DkUserServiceClient instance;
	RemoteUserService remoteService;
	/**
	 * Built with this instance so the connection callback can write userId and userToken back and
	 * call initEntrance.
	 */
	private ServiceConnection connection = new UserServiceConnection(this);

	private DkUserServiceClient()
	{
	}

	/**
	 * Lazily creates the single shared instance; synchronized so concurrent first calls cannot
	 * build two.
	 */
	public static synchronized DkUserServiceClient getInstance()
	{
		if (instance == null)
			instance = new DkUserServiceClient();
		return instance;
	}

	// request id 10: initEntrance, 31: initEntranceNoCompete
	void initEntrance(final String userId, final String userToken)
	{
		String payLoad = "";
		// Either UI pay mode takes the no-compete endpoint under id 31, whose answer is order
		// details; every other mode uses id 10, whose answer is competition info.
		if (PaymentService.getInstance().getPayMode() == PayMode.SDK_DKACCOUNT_UI
				||
				PaymentService.getInstance().getPayMode() == PayMode.SDK_PAY_AND_DKACCOUNT_UI)
		{
			payLoad = RequestFactory.getInstance().buildEntranceNoCompete(userId, userToken);
			HttpClient.getInstance().sendRequest("https://sdk-api.example/standalone/initEntranceNoCompete", 31,
					payLoad, this);
		} else
		{
			payLoad = RequestFactory.getInstance().buildEntrance(userId, userToken);
			HttpClient.getInstance().sendRequest("https://sdk-api.example/standalone/initEntrance", 10,
					payLoad, this);
		}
	}

	// competitionState: 0 request failed, 1 rank data present, 2 no rank data
	@Override
	public void onError(int requestID, int statusCode, int errorCode, String message)
	{
		// An id 10 error sets competition state 0 and calls listener.onStart, the same as a
		// non-zero state in onResponse; an id 31 error only calls callback.onFinish.
		if (requestID == 10)
		{
			PaymentService.competitionState = 0;
            listener.onStart();
		}else if (requestID == 31)
		{
			callback.onFinish();
		}

	}

	@Override
	public void onProgress(long transferred, long total, int requestID)
	{

	}

	@Override
	public void onResponse(int requestID, BaseRecord record, int statusCode)
	{
		if (requestID == 10)
		{
			// The cast runs before the state check, so any record type other than InfoRecord for
			// id 10 throws ClassCastException.
			InfoRecord infoRecord = (InfoRecord) record;
			if (record.getState() == 0)
			{
				CompetitionData competition = infoRecord.getInfo();
				ChargeRecord chargeRecord = competition.getChargeRecord();
				chargeRecord.setStatus(2);
				// Status 2 and a creation time read from the server's time text as milliseconds
				// since the epoch; a non-numeric text throws NumberFormatException before anything
				// is stored.
				chargeRecord.setCreateTime(new Date(Long.parseLong(infoRecord.getTimeText())));
				//更新localStore
				localStore.insertOrder(chargeRecord);

                int rankLevel = competition.getRankInfo().getRankLevel();
                String rankTitle = competition.getRankInfo().getRankTitle();

                // RankState.rank takes the level on every state-0 answer. A null title also passes
                // the next check, since only the exact empty string counts as no rank data.
                RankState.rank = rankLevel;
                if(!"".equals(rankTitle)){
                    PreferenceStore store = PreferenceStore.getInstance(context);
                    store.putString("dk_competition_nonchess_bests_desc",competition.getRankInfo().getBestDesc());
                    store.putString("dk_competion_rank_rule",competition.getRankRule());
                    // Example: level 1 with rank type 2 stores best number and value and sets
                    // rankType to 2 but leaves rankName as it was; level 3 stores only the
                    // description and rule.
                    if(1 == rankLevel){
                        store.putString("dk_competition_nonchess_rank_best_number",competition.getRankNumber());
                        store.putString("dk_competition_nonchess_bests_value",competition.getBestValue());
                        PaymentService.rankType = competition.getRankType();
                        if(1 == PaymentService.rankType){
                            PaymentService.rankName= competition.getRankName();
                        }
                    }
                    PaymentService.competitionState = 1;
                    listener.onResult(infoRecord.getInfo().getRankInfo());
                }else{
                    PaymentService.competitionState = 2;
                    listener.onStop();
                }
			}else
			{
				PaymentService.competitionState = 0;
				listener.onStart();
			}
		} else if (requestID == 31)
		{
			// For id 31 the record is rebuilt from order details, stored like the id 10 record and
			// returned as a ChargeInfo; a non-zero state sends no callback at all.
			OrderDetailRecord orderRecord = (OrderDetailRecord) record;
			if (record.getState() == 0)
			{
				ChargeRecord chargeRecord = new ChargeRecord(orderRecord.getOrderId(), orderRecord.getItemId(),
						orderRecord.getItemName(), orderRecord.getChannel(),
						orderRecord.getPrice(), orderRecord.getAmount(), orderRecord.getDescription());

				chargeRecord.setStatus(2);
				chargeRecord.setCreateTime(new Date(Long.parseLong(orderRecord.getTimeText())));
				//更新localStore
				localStore.insertOrder(chargeRecord);
				ChargeInfo info = new ChargeInfo(orderRecord.getOrderId(), orderRecord.getItemId(), orderRecord.getItemName(), orderRecord.getChannel(),
						orderRecord.getPrice(), orderRecord.getAmount(), orderRecord.getDescription());
				callback.onResult(info);
			}
		}
	}

	@Override
	public void onFailure(RequestError error, int requestID)
	{
	}

	/**
	 * Must run before any response arrives, since onResponse writes through localStore. A stored
	 * latest order supplies the id and token directly; otherwise the bound service's connection
	 * continues the flow.
	 */
	public void init(Context context)
	{
		this.context = context;
		localStore = DbManager.getInstance(this.context).getOrderDao();
		ChargeRecord record = localStore.getLatestOrder();
		if (record != null)
		{
			userId = record.getUserId();
			userToken = record.getUserToken();
			initEntrance(userId, userToken);
		} else
		{
			Intent intent = new Intent("com.bridetra.gamesearch.uservice.IDKUserService");
			ResolveInfo service = this.context.getPackageManager().resolveService(intent, 0);
			// If no service answers the intent or binding fails, the entrance request goes out at
			// once with the current id and token, empty strings by default.
			if (service == null || !this.context.bindService(intent.setClassName(service.serviceInfo.packageName,
					service.serviceInfo.name), connection, Context.BIND_AUTO_CREATE))
			{
				initEntrance(userId, userToken);
			}
		}
	}

	/**
	 * Must be called before initEntrance's answer returns, because both listeners are dereferenced
	 * in the response and error paths.
	 */
	public void setCallbacks(TaskListener listener, PaymentListener callback)
	{
		this.listener = listener;
		this.callback = callback;

	}

}
