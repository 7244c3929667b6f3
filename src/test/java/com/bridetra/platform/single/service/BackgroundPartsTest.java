/*
 * A single Robolectric test of the background jobs that PaymentService.init starts against the
 * local server. The setup stores a pending card order, has the server create it and mark it paid,
 * stores an unuploaded play record, and sets the last online date. The test then waits until
 * several things have happened: the QueryListener has heard the daily restore of bought items and
 * the paid recheck of the pending order, the server has received the play time, and the
 * pay-channel table is filled. A second restore on the same day is then shown to leave a newly
 * paid item alone.
 */
package com.bridetra.platform.single.service;

import static com.bridetra.platform.single.PaymentServiceTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.bridetra.platform.single.PaymentService;
import com.bridetra.platform.single.PaymentServiceTest;
import com.bridetra.platform.single.e.OrderInfo;
import com.bridetra.platform.single.e.PayMode;
import com.bridetra.platform.single.e.QueryListener;
import com.bridetra.platform.single.f.ChannelRepository;
import com.bridetra.platform.single.f.OrderDbHelper;
import com.bridetra.platform.single.f.OrderRepository;
import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.net.RequestCallback;
import com.bridetra.platform.single.payment.PaymentOrder;
import com.bridetra.platform.single.protocol.RequestFactory;
import com.bridetra.platform.single.util.AppConfig;
import com.bridetra.platform.single.util.CommonUtil;
import com.bridetra.platform.single.util.PreferenceStore;

import java.lang.reflect.Proxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;
import localserver.PaymentServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackgroundPartsTest {

    /**
     * Filled by the listener below and polled by await; each entry is a plain string, so it can be
     * compared as a whole.
     */
    final List<String> heard = new ArrayList<String>();

    final QueryListener game = new QueryListener() {
        public void onListLoaded(ArrayList items) {
            // The restored list is printed with its toString, for example "restored [card123]" for
            // one item.
            heard.add("restored " + items);
        }

        public void onQueryResult(String orderId, String itemId, String price) {
            heard.add("paid " + orderId + " " + itemId + " " + price);
        }
    };

    /** An order the server has made and, by the test's own call, marked paid. */
    static void paidOnServer(String orderId, String itemId) throws Exception {
        List<String> made = new ArrayList<String>();
        // Asks the server to make a yeepay order priced "6". The callback is a dynamic Proxy that
        // records each method name called on it, so no RequestCallback class is needed.
        HttpClient.getInstance().sendRequest("http://api.example/standalone/makeOrder", 3, RequestFactory.getInstance()
                .buildMakeOrderRequest("yeepay", orderId, "6", itemId, "", ""), (RequestCallback) Proxy.newProxyInstance(
                RequestCallback.class.getClassLoader(), new Class<?>[] { RequestCallback.class },
                (proxy, method, args) -> made.add(method.getName())));
        // setPaid only runs once the server has answered, so the order exists there before it is
        // marked paid.
        await(() -> made.contains("onResponse"));
        PaymentServer.setPaid(orderId);
    }

    @Test
    public void startRestoresRechecksRefreshesAndReports() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PaymentServiceTest.resetSingletons();
        LocalServer.start();
        // The nanoTime stamp makes the order and item ids unique, so the assertions cannot match
        // another run's rows on the server or in the database.
        String stamp = "" + System.nanoTime();
        PaymentOrder pending = new PaymentOrder(app);
        pending.setOrderId("Y" + stamp);
        pending.setChannel("yeepay");
        pending.setItemId("card" + stamp);
        pending.setPrice("6");
        pending.setStatus("1");
        // The setters save the order; isSaved confirms that the row exists before init looks for
        // pending orders.
        assertTrue(pending.isSaved());
        paidOnServer("Y" + stamp, "card" + stamp);
        SQLiteDatabase db = new OrderDbHelper(app).getWritableDatabase();
        ContentValues played = new ContentValues();
        played.put("date", "2026-01-01");
        played.put("duration", "300");
        played.put("version", "1.0");
        played.put("upload_status", "0");
        db.insert("game_online_info", null, played);
        // Storing the record's own date as the last online date gives the reporting job an earlier
        // day to report, so it reports and later moves the date to today.
        PreferenceStore.getInstance(app).putString("online_last_date", "2026-01-01");

        PaymentService.getInstance().init(app, new OrderInfo("id", "key", "secret", 1, PayMode.SDK_PAY), game,
                new PaymentServiceTest.Tasks(), null);
        // Bought items restored once a day, the pending card order found paid.
        await(() -> heard.containsAll(Arrays.asList("restored [card" + stamp + "]", "paid Y" + stamp + " card" + stamp + " 6"))
                && PaymentServer.gameTimes().toString().contains("\"300\"")
                && !ChannelRepository.getInstance(app).getSupportedOperators("2").isEmpty());
        assertEquals("Y" + stamp, OrderRepository.getInstance(app).getOrderIdByItemId("card" + stamp));
        // After the restore, the preference holds today's daily stamp.
        assertEquals(CommonUtil.getDailyStamp(), PreferenceStore.getInstance(app).getString("query_nonconsumer"));
        // A second order is paid on the server after the first restore of the day.
        paidOnServer("L" + stamp, "late" + stamp);
        NonconsumerManager.getInstance().queryNonconsumer(app);
        PaymentServiceTest.awaitBackgroundWork();
        // A further restore the same day does not store the late item: the lookup returns an empty
        // string.
        assertEquals("", OrderRepository.getInstance(app).getOrderIdByItemId("late" + stamp));

        // The pay-channel table from the server's reply.
        assertEquals(Arrays.asList("cm", "cu", "ct"), ChannelRepository.getInstance(app).getSupportedOperators("2"));
        // operatorCode is a shared static, and it picks whose SMS channel getSmsChannel returns.
        AppConfig.operatorCode = "cu";
        assertEquals("cuhj", ChannelRepository.getInstance(app).getSmsChannel().channelName);
        assertEquals("yeepay", ChannelRepository.getInstance(app).getOtherChannel().channelName);
        // The other channel has no entry for the amount "3".
        assertNull(ChannelRepository.getInstance(app).getOtherChannel().amountMap.get("3"));

        // Play time reported and marked uploaded.
        await(() -> CommonUtil.getTodayDate().equals(PreferenceStore.getInstance(app).getString("online_last_date")));
        assertTrue(OrderRepository.getInstance(app).getUnuploadedRecords().isEmpty());
    }

    @After
    public void tearDown() throws Exception {
        PaymentServiceTest.awaitBackgroundWork();
    }
}
