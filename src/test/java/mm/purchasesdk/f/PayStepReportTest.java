package mm.purchasesdk.f;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.TelephonyManager;

import java.util.List;

import mm.purchasesdk.c_2;
import mm.purchasesdk.l.d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PayStepReportTest {

    @Test
    public void initAndTheAuthStepReportReachTheStatisticsSdk() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId("460000000000001");
        d.setContext(app);
        c_2.init(app, "300008", "key");
        a.z = 2;
        a.k();
        a.l();
        a.m();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("chinaMobile");
        assertEquals("init 300008", logs.get(0).msg);
        String[] report = logs.get(1).msg.split(" ", 2);
        assertEquals("_pay_auth", report[0]);
        // The -1 limit keeps trailing empty fields, so the count stays 16 even when the last ones
        // are blank.
        String[] fields = report[1].split("@@", -1);
        assertEquals(16, fields.length);
        assertEquals("460000000000001", fields[1]);
        assertEquals(String.valueOf(a.getStartTime()), fields[14]);
        assertEquals(String.valueOf(a.c()), fields[15]);
    }
}
