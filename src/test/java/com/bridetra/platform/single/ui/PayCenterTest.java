/*
 * Robolectric tests of the pay flow. PaymentService.pay shows a confirmation dialog,
 * DKPayCenterActivity builds its buttons from the operator and the channel table, and SMS payments
 * end when a sent report is fired through the shadow SmsManager. The tests also cover the Alipay,
 * merchant SDK, card screen and MM billing paths. Events reach the test through an
 * AbstractReporter that records them as strings in heard, and status() reads an order's stored
 * status straight from order_info. setUp clears shared statics and waits for the channel table;
 * tearDown waits for background work and clears the paid flags of the SDK classes.
 */
package com.bridetra.platform.single.ui;

import static com.bridetra.platform.single.PaymentServiceTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.android.app.AlipayApp;
import com.bridetra.platform.single.PaymentService;
import com.bridetra.platform.single.PaymentServiceTest;
import com.bridetra.platform.single.e.OrderInfo;
import com.bridetra.platform.single.e.PayMode;
import com.bridetra.platform.single.event.AbstractReporter;
import com.bridetra.platform.single.f.ChannelRepository;
import com.bridetra.platform.single.model.PayParams;
import com.bridetra.platform.single.pay.PaymentFactory;
import com.bridetra.platform.single.pay.PaymentType;
import com.bridetra.platform.single.payment.PaymentOrder;
import com.bridetra.platform.single.service.PayChannel;
import com.bridetra.platform.single.util.AppConfig;
import com.merchant.sdk.pay.core.client.MerchantPayClient;
import com.selsadex.guesssongs.R;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;
import mm.purchasesdk.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayCenterTest {

    /**
     * Callbacks can arrive late from background work, so expect searches a copy of this list
     * rather than the list itself.
     */
    final List<String> heard = new ArrayList<String>();
    Application app;

    /** The game's reporter: what the result listeners tell the game. */
    final AbstractReporter game = new AbstractReporter() {
        public void sendEvent(String itemId) {
            heard.add("cancel " + itemId);
        }

        public void sendEventWithValue(String orderId, String itemId) {
            heard.add("paid " + orderId + " " + itemId);
        }

        public void sendEventDetail(String orderId, String itemId, int code, String message) {
            heard.add("failed " + orderId + " " + itemId + " " + code + " " + message);
        }

        public void sendEventDetailAsync(String orderId, String itemId, int code, String message) {
            heard.add("error " + orderId + " " + itemId + " " + code + " " + message);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LocalServer.start();
        PaymentServiceTest.resetSingletons();
        // These statics outlive a test; a leftover operator code or channel would change which
        // buttons and channels the pay centre picks.
        AppConfig.operatorCode = null;
        AppConfig.currentChannel = null;
        // Clearing the last message lets sms() wait for the message sent by this test.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        // SDK_PAY_AND_COMPETITION is the mode under test; init starts the channel download from
        // the local server.
        PaymentService.getInstance().init(app, new OrderInfo("id", "key", "secret", 1, PayMode.SDK_PAY_AND_COMPETITION),
                null, new PaymentServiceTest.Tasks(), null);
        PaymentService.getInstance().setReporter(game);
        // The pay centre builds its options from the channel table, so each test waits until the
        // other channel has loaded.
        await(() -> ChannelRepository.getInstance(app).getOtherChannel() != null);
    }

    @After
    public void tearDown() throws Exception {
        PaymentServiceTest.awaitBackgroundWork();
        // The paid flags are static, so a test that set one would otherwise make the next test's
        // payments succeed.
        AlipayApp.setPaid(false);
        MerchantPayClient.setPaid(false);
        Purchase.setPaid(false);
    }

    DKPayCenterActivity open(int price) {
        Intent intent = new Intent(app, DKPayCenterActivity.class)
                .putExtra("cp_to_bridetra_data", new PayParams(price, "80 coins", "MONEY", false));
        return Robolectric.buildActivity(DKPayCenterActivity.class, intent).setup().get();
    }

    /** Taps an operator button of the unknown-operator grid. */
    static void tapOperator(DKPayCenterActivity centre, int position) {
        GridView grid = centre.findViewById(R.id.gvButtons);
        // Takes the button straight from the adapter and clicks it, rather than a child of the
        // laid-out grid.
        grid.getAdapter().getView(position, null, grid).performClick();
    }

    ShadowSmsManager.TextSmsParams sms() throws Exception {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // A split payment's last message carries the sent report: wait for it, not for the first.
        await(() -> sms.getLastSentTextMessageParams() != null && sms.getLastSentTextMessageParams().getSentIntent() != null);
        return sms.getLastSentTextMessageParams();
    }

    String status(String orderId) {
        try (Cursor c = app.openOrCreateDatabase("dk_order.db", 0, null)
                .rawQuery("select status from order_info where orderid = ?", new String[] { orderId })) {
            // Returns null when the order was never stored.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Waits until the game hears the event: late events of earlier tests may come too. */
    void expect(String event) throws Exception {
        await(() -> new ArrayList<String>(heard).contains(event));
    }

    @Test
    public void payConfirmsThenOpensThePayCentreAndTellsTheGameWhenPaid() throws Exception {
        PaymentService.getInstance().pay("MONEY", 2, "2 yuan for 80 coins?", true, false);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The message passed to pay() is shown unchanged in the dialog.
        assertEquals("2 yuan for 80 coins?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the confirm handler start the pay centre.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        PayParams params = (PayParams) intent.getSerializableExtra("cp_to_bridetra_data");
        // The price travels as the int 2, and auto-confirm keeps the false passed to pay().
        assertEquals("MONEY 2 false", params.getItemId() + " " + params.getPrice() + " " + params.getAutoConfirm());

        DKPayCenterActivity centre = Robolectric.buildActivity(DKPayCenterActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.dk_payment_hint, 2, "2 yuan for 80 coins?"),
                ((TextView) centre.findViewById(R.id.itemName)).getText().toString());
        // No SIM operator is set, so the grid of operator buttons is shown and position 0 is
        // picked.
        tapOperator(centre, 0);
        ShadowSmsManager.TextSmsParams sms = sms();
        String orderId = centre.paymentRequest.orderId;
        // The message text is the channel code followed by the order id, for example "SMS2" +
        // orderId to 10658002.
        assertEquals("10658002 SMS2" + orderId, sms.getDestinationAddress() + " " + sms.getText());
        // Firing the sent intent with RESULT_OK plays the radio's report that the message went
        // out.
        sms.getSentIntent().send(app, Activity.RESULT_OK, null);
        expect("paid " + orderId + " MONEY");
        // A paid order is stored with status "3", and the pay centre finishes.
        assertEquals("3", status(orderId));
        assertTrue(centre.isFinishing());
    }

    @Test
    public void declinedOrOfflinePaymentsTellTheGame() throws Exception {
        PaymentService.getInstance().pay("MONEY", 2, "2 yuan for 80 coins?", true, false);
        // The negative button cancels: no activity starts, and the game hears a cancel for the
        // item.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("[cancel MONEY]", heard.toString());

        // With no active network, the pay centre refuses to pay.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        DKPayCenterActivity centre = open(2);
        tapOperator(centre, 0);
        assertEquals(app.getString(R.string.dk_payment_error_2003), ShadowToast.getTextOfLatestToast());
        // The card module reports the same offline error 2003 with an empty order id, and no SMS
        // is sent.
        centre.doActionToRechargeCardModule(null);
        expect("error  MONEY 2003 " + app.getString(R.string.dk_payment_error_2003));
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    @Test
    public void thePayCentreShowsTheOperatorsChannels() throws Exception {
        // With a SIM operator set, only that operator's button is visible.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("46000");
        DKPayCenterActivity centre = open(2);
        assertEquals(View.VISIBLE, centre.findViewById(R.id.btnPaymentByYidong).getVisibility());
        assertEquals(View.GONE, centre.findViewById(R.id.btnPaymentByLiantong).getVisibility());
        assertEquals(View.GONE, centre.findViewById(R.id.btnPaymentByDianxin).getVisibility());
        // The other-payments layout hides the SMS block and shows the card option.
        centre.showOtherPaymentLayout(null);
        assertEquals(View.GONE, centre.findViewById(R.id.layoutSMS).getVisibility());
        assertEquals(View.VISIBLE, centre.findViewById(R.id.llPaymentYeepay).getVisibility());

        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("");
        // An empty SIM operator brings back the grid, with 3 operator buttons.
        assertEquals(3, ((GridView) open(2).findViewById(R.id.gvButtons)).getAdapter().getCount());
        // No channel has 3 yuan: only the other channels, without the card.
        centre = open(3);
        // For 3 yuan the SMS block is not found in the view tree at all, and the card option stays
        // hidden.
        assertNull(centre.findViewById(R.id.layoutSMS));
        assertEquals(View.GONE, centre.findViewById(R.id.llPaymentYeepay).getVisibility());
    }

    @Test
    public void closeAndBackCancelAndTheFooterCallsCustomerService() throws Exception {
        DKPayCenterActivity centre = open(2);
        centre.findViewById(R.id.footer_msg_cc).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        // The footer starts a call intent to the shown number.
        assertEquals(Intent.ACTION_CALL + " tel:5550100000", call.getAction() + " " + call.getData());
        centre.findViewById(R.id.btnClose).performClick();
        assertEquals("[cancel MONEY]", heard.toString());
        assertTrue(centre.isFinishing());
        // The back key cancels like the close button, so heard now holds two cancels.
        open(2).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("[cancel MONEY, cancel MONEY]", heard.toString());
    }

    @Test
    public void smsPaymentFailsOnAFailedReportAndSplitsUnicomsFourYuan() throws Exception {
        DKPayCenterActivity centre = open(2);
        // Position 2 of the grid sends the "SFDX" code to 10659002.
        tapOperator(centre, 2);
        ShadowSmsManager.TextSmsParams sms = sms();
        String orderId = centre.paymentRequest.orderId;
        assertEquals("10659002 SFDX2" + orderId, sms.getDestinationAddress() + " " + sms.getText());
        // A generic-failure report fails the payment with code 3001 and the blocked-SMS message,
        // and the order is stored with status "2".
        sms.getSentIntent().send(app, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
        expect("failed " + orderId + " MONEY 3001 " + app.getString(R.string.dk_sms_blocked));
        assertEquals("2", status(orderId));

        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        heard.clear();
        // For 4 yuan, position 1 shows a toast saying the payment is split into messages of "2".
        centre = open(4);
        tapOperator(centre, 1);
        assertEquals(app.getString(R.string.dk_payment_sms_message_split, "2"), ShadowToast.getTextOfLatestToast());
        sms = sms();
        orderId = centre.paymentRequest.orderId;
        // The last message carries the code for the full 4 yuan, "CUHJ4", and has no delivery
        // report.
        assertEquals("10655004 CUHJ4" + orderId, sms.getDestinationAddress() + " " + sms.getText());
        assertNull(sms.getDeliveryIntent());
        sms.getSentIntent().send(app, Activity.RESULT_OK, null);
        expect("paid " + orderId + " MONEY");
    }

    @Test
    public void alipayEndsInTheFailureToastSinceItsKeyStaysHidden() throws Exception {
        // Even with the SDK's paid flag set, this path ends in the remote-call failure toast and
        // the order keeps status "0".
        AlipayApp.setPaid(true);
        DKPayCenterActivity centre = open(2);
        centre.showOtherPaymentLayout(null);
        centre.findViewById(R.id.btnPaymentOtherAliPay).performClick();
        String failed = app.getString(R.string.remote_call_failed);
        await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", status(centre.paymentRequest.orderId));
    }

    @Test
    public void huafubaoPaysThroughTheMerchantSdk() throws Exception {
        // The channel table is replaced with one channel, "hfb", for the operator "cm", with code
        // "G2" for 2 yuan.
        ArrayList<PayChannel> table = new ArrayList<PayChannel>();
        table.add(new PayChannel("{operator:cm,channel_name:hfb,isvalid:'1',valid_start:'',valid_end:'',"
                + "amounts:'[{amount:\"2\",code:\"G2\",dest:\"\"}]'}"));
        ChannelRepository.getInstance(app).saveChannels(table);
        MerchantPayClient.setPaid(true);
        // Setting a SIM operator shows the single operator button that is clicked below.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("46000");
        DKPayCenterActivity centre = open(2);
        centre.findViewById(R.id.btnPaymentByYidong).performClick();
        String orderId = centre.paymentRequest.orderId;
        expect("paid " + orderId + " MONEY");
        assertEquals("3", status(orderId));
        // The stored paid order's id starts with "G".
        assertTrue(orderId.startsWith("G"));
    }

    @Test
    public void theCardScreensResultReachesTheListener() throws Exception {
        DKPayCenterActivity centre = open(2);
        centre.showOtherPaymentLayout(null);
        centre.findViewById(R.id.btnPaymentYeepay).performClick();
        // The card button starts the card screen for a result, with request code 5554.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(centre).getNextStartedActivityForResult();
        assertEquals(5554, started.requestCode);
        YeePaymentCenterActivity card = Robolectric.buildActivity(YeePaymentCenterActivity.class, started.intent)
                .setup().get();
        ((EditText) card.findViewById(R.id.cardNumber)).setText("1234567890");
        ((EditText) card.findViewById(R.id.cardPassword)).setText("0000");
        card.findViewById(R.id.btnCardSubmit).performClick();
        await(card::isFinishing);
        // Submitting the card leaves the order stored with status "1" once the card screen
        // finishes.
        assertEquals("1", status(card.order.orderId));
        // The card screen's result intent is handed back to the pay centre, which reports a
        // failure with a null order id and code -1.
        shadowOf(centre).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(card).getResultIntent());
        expect("failed null MONEY -1 " + app.getString(R.string.tip_pay_fail));
    }

    @Test
    public void mmBillingSubmitsThePaidOrder() throws Exception {
        // The order is built by hand and given straight to the MM payment, without the pay centre.
        PaymentOrder order = new PaymentOrder(app);
        order.setChannel("mm");
        order.setPrice("2");
        order.setItemId("MONEY");
        order.setStatus("0");
        order.itemName = "";
        PaymentFactory.create(PaymentType.MMPayment).execute(app, order);
        // Unpaid, the billing answers 401 "not paid", and the order is stored with status "2".
        expect("failed " + order.orderId + " MONEY 401 not paid");
        assertEquals("2", status(order.orderId));

        Purchase.setPaid(true);
        heard.clear();
        // The same order object is paid again once the flag is set, and its status becomes "3".
        PaymentFactory.create(PaymentType.MMPayment).execute(app, order);
        expect("paid " + order.orderId + " MONEY");
        assertEquals("3", status(order.orderId));
    }
}
