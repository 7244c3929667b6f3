/*
 * Drives the competition ranking for the game: joinCompetition and uploadScore send requests
 * through RequestManager for the user that DatabaseManager returns for 2, and the dialog builders
 * make non-cancelable dialogs from layouts looked up by name. uploadScore picks one of three
 * callbacks: a silent ScoreUploadCallback, a nickname dialog for a user whose nickname is empty,
 * or a RankProgressUploadCallback. The best value and best rank saved in PreferenceStore feed both
 * the callbacks and the dialogs. Button listeners get this controller and their dialog, so they
 * can close it and report through the controller.
 */
package com.bridetra.platform.single.ranking;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.single.PaymentService;
import com.bridetra.platform.single.db.DatabaseManager;
import com.bridetra.platform.single.e.ResultListener;
import com.bridetra.platform.single.l.CallbackResult;
import com.bridetra.platform.single.model.InfoRecord;
import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.request.RequestManager;
import com.bridetra.platform.single.request.ResultCallback;
import com.bridetra.platform.single.user.UserAccount;
import com.bridetra.platform.single.util.PreferenceStore;
import com.bridetra.platform.single.util.ResourceUtil;

/**
 * The competition's ranking: joins it, uploads scores and builds the ranking dialogs (layouts
 * dk_rank_dialog and dk_nickname_dialog), whose buttons report to SdkCallbackHub.
 */
public class RankingController
{
	/** Whether an upload's outcome goes through the dialogs rather than straight to the game. */
	boolean showDialog;

	void log(String message)
	{
		Log.d("RankingController", message);
	}

	/**
	 * Null, empty or non-numeric text gives 0, e.g. "abc" gives 0 and "42" gives 42.
	 */
	private static int number(String text)
	{
		try
		{
			return Integer.parseInt(text);
		} catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public void joinCompetition(Activity activity, CallbackResult result, final ResultListener listener)
	{
		UserAccount user = DatabaseManager.getInstance().getUser(2);
		// The game id comes from the result passed in, not from a separate argument.
		RequestManager.getInstance().joinCompetition(user.getUserId(), user.getToken(), result.getGameId(),
				new ResultCallback()
				{
					@Override
					public void onSuccess(int requestId, Object object)
					{
						// Passes the rank info from the reply's competition data on to the
						// listener.
						listener.onDataReady(((InfoRecord) object).getInfo().getRankInfo());
					}

					@Override
					public void onFailure(int requestId, int resultCode, String message)
					{
						// Every failure, network or server state, ends in onCancel without its
						// code.
						listener.onCancel();
					}
				});
	}

	/**
	 * Uploads the score. Silently, ScoreUploadCallback reports the result; with dialogs, a user
	 * without a nickname (a first ranking) is asked for one, others see the record dialog.
	 */
	public void uploadScore(final Activity activity, final int score, final String gameId, final String serverId,
			final String roleId, final String roleName, int showType)
	{
		// Only show type 2 uses the dialogs; every other value uploads silently. The flag lives on
		// the controller, so a later call changes it for listeners of an earlier upload.
		showDialog = showType == 2;
		final PreferenceStore store = PreferenceStore.getInstance(activity);
		// The rank saved before this upload, passed to the callbacks so the new rank can be set
		// against it.
		int previousRank = number(store.getString("dk_competition_nonchess_rank_best_number"));
		// The callbacks and dialogs take the best value, the better of this score and the stored best.
		final int best = Math.max(score, number(store.getString("dk_competition_nonchess_bests_value")));
		UserAccount user = DatabaseManager.getInstance().getUser(2);
		ResultCallback callback;
		if (!showDialog)
		{
			callback = new ScoreUploadCallback(this, store, best, previousRank, user.getNickname(), activity);
		} else if ("".equals(user.getNickname()))
		{
			// An empty nickname takes the nickname path; a null nickname doesn't equal "" and
			// takes the record path.
			callback = new ResultCallback()
			{
				@Override
				public void onSuccess(int requestId, Object object)
				{
					// The nickname dialog is built only after the upload succeeds, on the main
					// thread where HttpClient delivers results.
					showNicknameDialog(activity, gameId, serverId, roleId, roleName, store, best).show();
				}

				@Override
				public void onFailure(int requestId, int resultCode, String message)
				{
					// resultCode is the server's state or HttpClient's network code, shown in the
					// error message.
					showErrorDialog(activity, best, resultCode).show();
				}
			};
		} else
		{
			callback = new RankProgressUploadCallback(this, previousRank, store, best, activity);
		}
		// The raw score is uploaded, not best; the rank type comes from PaymentService.
		RequestManager.getInstance().uploadScore(user.getUserId(), user.getToken(), score, gameId, serverId,
				PaymentService.rankType, roleId, roleName, callback);
	}

	private Dialog dialog(Activity activity, String layout)
	{
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(ResourceUtil.getLayoutId(activity, layout));
		// Not cancelable, so neither the back key nor an outside tap closes it; only code such as
		// the button listeners does.
		dialog.setCancelable(false);
		return dialog;
	}

	private View view(Activity activity, Dialog dialog, String id)
	{
		// Ids are resolved by name at run time, so a missing resource gives null and the next call
		// on the view throws.
		return dialog.findViewById(ResourceUtil.getId(activity, id));
	}

	/** A dk_rank_dialog with its title and message; the caller sets the buttons. */
	private Dialog rankDialog(Activity activity, String title, String message)
	{
		Dialog dialog = dialog(activity, "dk_rank_dialog");
		((TextView) view(activity, dialog, "dk_dialog_title")).setText(title);
		((TextView) view(activity, dialog, "dk_dialog_message")).setText(message);
		return dialog;
	}

	private void buttons(Activity activity, Dialog dialog, View.OnClickListener ok, View.OnClickListener close)
	{
		((Button) view(activity, dialog, "dk_dialog_ok")).setOnClickListener(ok);
		((Button) view(activity, dialog, "dk_dialog_close")).setOnClickListener(close);
	}

	private String text(Activity activity, String name, Object... args)
	{
		// Formats the named string resource with args, e.g. dk_rank_error_message gets the best
		// value and the code.
		return activity.getString(ResourceUtil.getStringId(activity, name), args);
	}

	/** OK reports the failure (1001 for a network error), close cancels (-9999). */
	Dialog showErrorDialog(Activity activity, int bestValue, int resultCode)
	{
		Dialog dialog = rankDialog(activity, text(activity, "dk_rank_error_title"),
				text(activity, "dk_rank_error_message", bestValue, resultCode));
		// 1001 is HttpClient.ERROR_NETWORK; 1000 and 504 are grouped with it and get
		// DismissNetErrorListener, while every other code gets a listener that carries the code.
		boolean network = resultCode == 1000 || resultCode == HttpClient.ERROR_NETWORK || resultCode == 504;
		buttons(activity, dialog, network ? new DismissNetErrorListener(this, dialog)
				: new DismissAndReportCodeListener(this, dialog, resultCode), new DismissAndBackListener(this, dialog));
		return dialog;
	}

	/** OK reports success (best value, rank, previous rank), close cancels (-9999). */
	Dialog showRecordDialog(Activity activity, int titleId, int bestValue, int rank, int rankProgress,
			int previousRank)
	{
		// titleId is already a resource id, unlike the names that text() resolves.
		Dialog dialog = rankDialog(activity, activity.getString(titleId),
				text(activity, "dk_rank_record_message", bestValue, rank, rankProgress));
		buttons(activity, dialog, new DismissAndReportRankListener(this, dialog, bestValue, rank, previousRank),
				new DismissAndBackListener(this, dialog));
		return dialog;
	}

	/** OK reports success (best value, rank, max rank), close quits (-9999). */
	Dialog showWelcomeDialog(Activity activity, String title, int bestValue, int rank, int maxRank)
	{
		Dialog dialog = rankDialog(activity, title, text(activity, "dk_rank_welcome_message", bestValue, rank));
		buttons(activity, dialog, new DismissAndReportListener(this, dialog, bestValue, rank, maxRank),
				new DismissAndQuitListener(this, dialog));
		return dialog;
	}

	/** Asks a first-ranked user for a nickname; close cancels (-9999). */
	Dialog showNicknameDialog(Activity activity, String gameId, String serverId, String roleId, String roleName,
			PreferenceStore store, int bestValue)
	{
		Dialog dialog = dialog(activity, "dk_nickname_dialog");
		((ImageButton) view(activity, dialog, "dk_nickname_submit")).setOnClickListener(new NicknameSubmitListener(
				this, (EditText) view(activity, dialog, "dk_nickname_input"), activity,
				(ImageButton) view(activity, dialog, "dk_nickname_submit"),
				(LinearLayout) view(activity, dialog, "dk_nickname_progress"), gameId, serverId,
				PaymentService.rankType, roleId, roleName, store, dialog, bestValue,
				(TextView) view(activity, dialog, "dk_nickname_result")));
		((Button) view(activity, dialog, "dk_dialog_close")).setOnClickListener(new DismissAndCancelListener(this, dialog));
		return dialog;
	}

	/** The user's standing; both buttons close it and report closed. */
	public void showRanking(Activity activity, CallbackResult result)
	{
		PreferenceStore store = PreferenceStore.getInstance(activity);
		// The best value and rank are shown as the stored text, not passed through number().
		Dialog dialog = rankDialog(activity, result.getRankTitle(), text(activity, "dk_rank_ranking_message",
				result.getBestDesc(), store.getString("dk_competition_nonchess_bests_value"),
				store.getString("dk_competition_nonchess_rank_best_number")));
		buttons(activity, dialog, new DismissListener(this, dialog), new DismissAndCloseListener(this, dialog));
		// Unlike the other builders, this one shows the dialog itself instead of returning it.
		dialog.show();
	}
}
