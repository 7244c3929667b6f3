/*
 * Robolectric tests of the order database layer. The first test writes a version-1 database by
 * hand with SqlBinder, then lets PaymentService.init and OrderRepository open it. It checks that
 * the pending order survives, and that status changes, the user columns added by the upgrade and
 * order sync all work on the upgraded file. The second test checks that markUploaded marks only
 * the play records read before it was called. Both tests reset the singletons first, and tearDown
 * waits for background work so that none of it reaches the next test.
 */
package com.bridetra.platform.single.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bridetra.platform.single.PaymentService;
import com.bridetra.platform.single.PaymentServiceTest;
import com.bridetra.platform.single.e.OrderInfo;
import com.bridetra.platform.single.e.PayMode;
import com.bridetra.platform.single.entity.ChargeRecord;
import com.bridetra.platform.single.g.PayStatus;
import com.bridetra.platform.single.payment.PaymentOrder;
import com.bridetra.platform.single.service.PayItem;

import java.util.ArrayList;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderStorageTest {

    @Test
    public void ordersAreKeptAcrossTheUpgradeFromVersionOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Reset before the file is written, so the repository and DAO built later in this test are
        // new instances that open this database.
        PaymentServiceTest.resetSingletons();
        // A version-1 database: order_info and game_online_info without dk_user, one pending yeepay order
        // bound through SqlBinder.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("dk_order.db"), null);
        old.execSQL("create table order_info (_id integer primary key autoincrement, orderid varchar(30) unique not null,"
                + " channel varchar(10), price varchar(10), itemid varchar(50), itemname varchar(255),"
                + " status varchar(20) not null, desc text, order_time varchar(20), create_time varchar(20),"
                + " modify_time varchar(20))");
        old.execSQL("create table game_online_info (_id integer primary key autoincrement, date text not null,"
                + " duration text, version text, upload_status text)");
        // Channel 'yeepay' and status '1' are fixed in the SQL, so the one row counts as a pending
        // yeepay order priced '6'; only the order id, item id and desc are bound.
        SQLiteStatement insert = old.compileStatement(
                "insert into order_info (orderid, channel, price, itemid, status, desc) values (?, 'yeepay', '6', ?, '1', ?)");
        SqlBinder.bindString(insert, 1, "Y1");
        SqlBinder.bindLong(insert, 2, 7);
        // A null desc goes through the binder's null path; the pending order must then report a
        // null description, not an empty string.
        SqlBinder.bindString(insert, 3, null);
        insert.executeInsert();
        // Stores schema version 1 in the file, so the app's helper meets a version-one database
        // when it first opens it.
        old.setVersion(1);
        old.close();

        // The local server is started before init, which needs it up for the service's background
        // work.
        LocalServer.start();
        PaymentService.getInstance().init(app, new OrderInfo("id", "key", "secret", 1, PayMode.SDK_PAY), null,
                new PaymentServiceTest.Tasks(), null);
        OrderRepository orders = OrderRepository.getInstance(app);
        ArrayList pending = orders.getPendingYeepayOrders();
        assertEquals(1, pending.size());
        assertNull(((PaymentOrder) pending.get(0)).getDescription());

        OrderDao dao = DbManagerHolder.getOrderDao();
        // Item 7 was bound as a long, and the repository's lookup by item is answered from that
        // row: status '1' reads as UNPAID and '3' as PAID.
        assertEquals(PayStatus.UNPAID, dao.getPayStatus(7));
        orders.updateOrderStatus("Y1", "3");
        assertEquals(PayStatus.PAID, dao.getPayStatus(7));
        // The itemid column is declared varchar, so SQLite's type affinity stored the bound long 7
        // as the text "7", and a string lookup finds it.
        assertEquals("Y1", orders.getOrderIdByItemId("7"));
        // Once its status is '3', the order no longer counts as pending.
        assertTrue(orders.getPendingYeepayOrders().isEmpty());

        // The upgrade added dk_user: the latest order carries its user.
        ChargeRecord record = new ChargeRecord("C1", "8", "coins", "sms", 2, 1, "d");
        record.setUser("u9", "t9");
        // On this schema insertOrder returns 0 for the new row with item 8; its user id and token
        // land in the columns the upgrade added.
        assertEquals(0, dao.insertOrder(record));
        assertEquals("u9", dao.getLatestOrder().getUserId());
        assertEquals("t9", dao.getLatestOrder().getUserToken());
        // With two rows, index 1 names Y1, not the latest row C1.
        assertEquals("Y1", dao.getOrderByIndex(1).getOrderId());

        // A restored order is inserted as paid, a known one updated to paid.
        ContentValues known = new ContentValues();
        known.put("orderid", "C1");
        ContentValues restored = new ContentValues();
        restored.put("orderid", "S1");
        restored.put("itemid", "9");
        ArrayList<ContentValues> sync = new ArrayList<ContentValues>();
        sync.add(known);
        sync.add(restored);
        orders.syncOrders(sync);
        assertEquals(PayStatus.PAID, dao.getPayStatus(8));
        assertEquals(PayStatus.PAID, dao.getPayStatus(9));
        // The dbHelper field is reached directly from the same package; the play-time table still
        // exists after the upgrade and the sync left it empty.
        Cursor tables = orders.dbHelper.getReadableDatabase().rawQuery("select * from game_online_info", null);
        assertEquals(0, tables.getCount());
        tables.close();
    }

    @Test
    public void onlyTheOnlineRecordsThatWereReadAreMarkedUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PaymentServiceTest.resetSingletons();
        OrderRepository orders = OrderRepository.getInstance(app);
        // A second helper writes the play records straight into the table, outside the repository.
        SQLiteDatabase db = new OrderDbHelper(app).getWritableDatabase();
        ContentValues played = new ContentValues();
        played.put("date", "2026-01-01");
        // An upload_status of "0" makes a row count as not yet uploaded.
        played.put("upload_status", "0");
        db.insert("game_online_info", null, played);
        // This read fixes which rows the following markUploaded may touch.
        assertEquals(1, orders.getUnuploadedRecords().size());
        played.put("date", "2026-01-02"); // played while the upload was on its way
        db.insert("game_online_info", null, played);
        // Only the record read before the second insert is marked; the later one stays unuploaded.
        orders.markUploaded();
        ArrayList left = orders.getUnuploadedRecords();
        assertEquals(1, left.size());
        // The record's date comes back through getChannelName of the PayItem.
        assertEquals("2026-01-02", ((PayItem) left.get(0)).getChannelName());
    }

    @After
    public void tearDown() throws Exception {
        // Waits for work that init or the repository started, so it cannot write into the next
        // test's database.
        PaymentServiceTest.awaitBackgroundWork();
    }
}
