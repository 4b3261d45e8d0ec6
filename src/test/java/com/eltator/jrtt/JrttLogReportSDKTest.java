/*
 * Robolectric tests for JrttLogReportSDK. They check what it tells AppLog, what it stores in
 * preferences, and what reaches a local HTTPS report server. Log lines are read back through
 * ShadowLog, and the server's printed request lines are captured by redirecting System.out into
 * requests. Network answers come back on a worker thread and are posted to the main looper, so
 * tests that post call await, which idles that looper until the expected text shows up. restore
 * puts System.out and the system properties back after each test.
 */
package com.eltator.jrtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.net.model.FastRegResult;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;

import com.sun.net.httpserver.HttpsServer;

import example.gamehub.ReportServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class JrttLogReportSDKTest {

    /**
     * Kept so that restore can put the real stdout back after serve redirects it.
     */
    private static final PrintStream STDOUT = System.out;
    /** What the report server stand-in printed: one line a request. */
    private static final ByteArrayOutputStream requests = new ByteArrayOutputStream();
    /**
     * Static, so the server starts once for the whole class. paymentWithoutServerOnlyEndsTheEvent
     * stops it and sets this to null, so the next serve starts a new one.
     */
    private static HttpsServer server;

    private final Application app = RuntimeEnvironment.getApplication();
    private final JrttLogReportSDK report = new JrttLogReportSDK();

    /** The app's manifest meta-data, as the package manager hands it out. */
    static Bundle metaData(Application app) {
        // This is the ApplicationInfo that the package manager hands out, so values put in its
        // Bundle are what TWHttpUtils later reads.
        ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // An app without meta-data has null here, so the Bundle is created on demand.
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        return info.metaData;
    }

    static String logs() {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Messages are joined one per line without their tags, so a search can match text from
            // any call.
            all.append(item.msg).append('\n');
        }
        return all.toString();
    }

    /** Runs the main looper until a log line or a request holds text, for 10 s at most. */
    static boolean await(String text) throws InterruptedException {
        // 500 rounds of about 20 ms make the 10 s limit. Each round idles the main looper so that
        // posted callbacks get to run and log.
        for (int i = 0; i < 500 && !(logs() + requests).contains(text); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked once more after the loop, so a timeout returns false rather than throwing.
        return (logs() + requests).contains(text);
    }

    private void serve() throws Exception {
        if (server == null) {
            server = ReportServer.start();
        }
        // Drops the requests captured by earlier tests before capturing again.
        requests.reset();
        // Autoflush is on, so each printed request line lands in requests at once.
        System.setOut(new PrintStream(requests, true, "UTF-8"));
    }

    private void init() {
        // Stored as an int. Without it, init logs "LogReportSDK id is null" and stops.
        metaData(app).putInt("jrtt_appiid", 123456);
        report.initLogReport(app);
    }

    private void create() {
        init();
        // A null saved state, as on a first launch.
        report.onCreateReport(Robolectric.buildActivity(Activity.class).create().get(), null);
    }

    private SharedPreferences oaidPreferences() {
        // The preferences file that AppLog.start reads its stored OAID from.
        return app.getSharedPreferences("device_register_oaid_refine", Context.MODE_PRIVATE);
    }

    private static TWPayParams gems(float price, String orderId) {
        // Only name, price and order id are set. The product id therefore stays null and the count
        // 0, which shows as "null, 0" in the expected lines.
        TWPayParams params = new TWPayParams();
        params.setProductName("gem");
        params.setPrice(price);
        params.setOrderID(orderId);
        return params;
    }

    @After
    public void restore() {
        System.setOut(STDOUT);
        System.clearProperty("oaid");
        System.clearProperty("hume.channel");
    }

    @Test
    public void initBuildsConfigFromMetaDataAndStoresHumeChannel() {
        metaData(app).putString("site_id", "77");
        System.setProperty("hume.channel", "888");
        create();
        // aid and channel come from InitConfig.toString, so this checks that jrtt_appiid 123456
        // and site_id 77 reached the config.
        assertTrue(logs().contains("aid=123456, channel=77,"));
        // The hume channel 888 is saved as media_site_id, while the config still shows the
        // manifest's 77.
        assertEquals("888", SPUtils.get(app, "media_site_id", ""));
    }

    @Test
    public void initWithoutAppIdStopsAndStoresNothing() {
        System.setProperty("hume.channel", "888");
        report.initLogReport(app);
        assertTrue(logs().contains("LogReportSDK id is null"));
        assertEquals("", SPUtils.get(app, "media_site_id", ""));
        report.onCreateReport(Robolectric.buildActivity(Activity.class).create().get(), null);
        // After an init that failed, onCreateReport must not reach AppLog.init.
        assertFalse(logs().contains("AppLog.init("));
    }

    @Test
    public void storedMediaSiteIdIsKeptWhenChannelIsEmpty() {
        metaData(app).putString("site_id", "77");
        SPUtils.put(app, "media_site_id", "555");
        create();
        // The stored 555 wins over site_id 77, as getSiteId prefers preferences, and the empty
        // hume channel leaves the stored value alone.
        assertTrue(logs().contains("channel=555,"));
        assertEquals("555", SPUtils.get(app, "media_site_id", ""));
    }

    @Test
    public void createStartsAppLogWithOaidAfter1500ms() {
        System.setProperty("oaid", "abc");
        create();
        // Nothing has started yet, because the start waits on the main looper for 1500 ms.
        assertFalse(logs().contains("AppLog.start"));
        // Runs the delayed task. Afterwards the OAID abc is expected both in TwBaseInfo and in the
        // preferences JSON.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals("abc", TwBaseInfo.gOAId);
        assertEquals("{\"id\":\"abc\"}", oaidPreferences().getString("oaid", ""));
        assertTrue(logs().contains("AppLog.start()"));
        assertTrue(logs().contains("oaid jrtt:abc"));
        assertTrue(logs().contains("AppLog.onResume("));
    }

    @Test
    public void oaidPreferenceIsWrittenOnlyWithoutStoredId() {
        create();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(logs().contains("AppLog.start()"));
        // Without the oaid property, no observer is set and nothing is written.
        assertFalse(logs().contains("AppLog.setOaidObserver"));
        assertEquals("", oaidPreferences().getString("oaid", ""));

        System.setProperty("oaid", "abc");
        // Each row holds a stored value, then the value expected afterwards. An empty JSON object
        // gets the new id, a stored id is kept, and text that is not JSON is left untouched.
        String[][] storedAndExpected = {
                {"{}", "{\"id\":\"abc\"}"},
                {"{\"id\":\"old\"}", "{\"id\":\"old\"}"},
                {"not json", "not json"}};
        for (String[] stored : storedAndExpected) {
            oaidPreferences().edit().putString("oaid", stored[0]).commit();
            // create runs again for each row, on the same report object.
            create();
            ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
            assertEquals(stored[1], oaidPreferences().getString("oaid", ""));
        }
    }

    @Test
    public void resumeAndPauseReachAppLog() {
        create();
        report.onResumeReport();
        report.onPauseReport();
        assertTrue(logs().contains("AppLog.onResume("));
        assertTrue(logs().contains("AppLog.onPause("));
    }

    @Test
    public void registerEventOnlyWithoutUid() {
        FastRegResult result = new FastRegResult();
        result.setUid("u1");
        report.onRegisterReport(result);
        assertFalse(logs().contains("onEventRegister"));
        result.setUid("");
        report.onRegisterReport(result);
        // The event names its method gamehub and reports success.
        assertTrue(logs().contains("onEventRegister(gamehub, true)"));
    }

    @Test
    public void checkoutCutsPriceToInt() {
        report.onOrderReport(gems(6.9f, null));
        // The price 6.9f ends up as 6, cut and not rounded. The nulls and the 0 come from the
        // unset product id, order id and count.
        assertTrue(logs().contains("onEventCheckOut(null, gem, null, 0, true, gem, ¥, true, 6)"));
    }

    @Test
    public void extensionIsTestSendsOneYuanPurchase() throws Exception {
        report.onExtension(new JSONObject("{\"isTest\":false}"));
        assertFalse(logs().contains("onEventPurchase"));
        report.onExtension(new JSONObject("{\"isTest\":true}"));
        // The purchase uses fixed values with an amount of 1 and the literal payChannel, none of
        // which come from the JSON.
        assertTrue(logs().contains("onEventPurchase(钻石, 钻石, null, 0, payChannel, ¥, true, 1)"));
    }

    @Test
    public void loginPostsGameRegAndReportsTheAnswer() throws Exception {
        serve();
        init();
        report.onLoginReport("alice", "1");
        assertTrue(await("status=true"));
        // The expected form shows ad_id 4 and ad_appid taken from jrtt_appiid, in this order.
        assertTrue(requests.toString().contains("do=game_reg&ext=alice&ad_id=4&ad_appid=123456&ad_type=toutiao"));
        assertTrue(logs().contains("onEventRegister(gamehub, true)"));
        ShadowLog.clear();
        // The test expects an empty username to end the event with status=false and no register
        // event.
        report.onLoginReport("", "2");
        assertTrue(await("status=false"));
        assertFalse(logs().contains("onEventRegister"));
    }

    @Test
    public void roleInfoPostsOnlyForTypes2And4() throws Exception {
        serve();
        init();
        // null, empty and "3" must post nothing. Only "2" and "4" post, as the request count below
        // checks.
        for (String type : new String[]{null, "", "3", "2", "4"}) {
            report.onUserInfoReport(type, "s1", "Server 1", "u1", "r1", "Hero", "5", "0");
        }
        // The trailing newline tells upt_role apart from upt_role_level in the printed lines.
        assertTrue(await("do=upt_role\n"));
        assertTrue(await("do=upt_role_level\n"));
        String posted = requests.toString();
        assertTrue(posted.contains("do=upt_role&"));
        assertTrue(posted.contains("do=upt_role_level&") && posted.contains("role_level=5"));
        // Splitting on the server's line prefix counts the requests: two prefixes give three
        // parts.
        assertEquals(2, posted.split("ReportServer:").length - 1);
        assertTrue(await("upt_role=ok status=true") && await("upt_role_level=ok status=true"));
        assertFalse(logs().contains("onEventRegister"));
    }

    @Test
    public void paymentReportsTheServersMoney() throws Exception {
        serve();
        init();
        // This user's name is the one expected as uname in the post.
        TWSDK.getInstance().setUser(new TWSDK.User("bob"));
        report.onLoginReport("bob", "1");
        assertTrue(await("status=true"));
        report.onPayReport(gems(12.9f, "o1"), "alipay", true);
        assertTrue(await("onEventPurchase"));
        // money is the price as String.valueOf prints it, 12.9, while the purchase line below
        // expects 12.
        assertTrue(requests.toString().contains("do=getRegPayMon&money=12.9&ad_id=4&ad_appid=123456&uname=bob&ext=o1"));
        assertTrue(logs().contains("onEventPurchase(gem, gem, null, 0, alipay, ¥, true, 12)"));
    }

    @Test
    public void paymentErrorAnswers() throws Exception {
        serve();
        init();
        TWSDK.getInstance().setUser(new TWSDK.User("carol"));
        // The test expects order o2 to end with status=false and no purchase.
        report.onPayReport(gems(6, "o2"), "alipay", true);
        assertTrue(await("status=false"));
        assertFalse(logs().contains("onEventPurchase"));
        // With a null order id, the purchase is still expected, along with a getRegPayMon error
        // log posted to sdkErrorLog.php.
        report.onPayReport(gems(6, null), "alipay", true);
        assertTrue(await("getRegPayMon="));
        assertTrue(logs().contains("onEventPurchase(gem, gem, null, 0, alipay, ¥, true, 6)"));
        assertTrue(await("sdkErrorLog.php msg=LogReportSDK+getRegPayMon"));
    }

    @Test
    public void paymentWithoutServerOnlyEndsTheEvent() throws Exception {
        serve();
        // With the server gone, the post fails to connect, and the event ends with -1, the code
        // TwHttpUtils gives exceptions.
        server.stop(0);
        server = null;
        init();
        TWSDK.getInstance().setUser(new TWSDK.User("dave"));
        report.onPayReport(gems(6, "o3"), "alipay", true);
        assertTrue(await("status=false message=-1,"));
        assertFalse(logs().contains("onEventPurchase"));
    }

    @Test
    public void failedPaymentIsReportedAtOnceAndNullParamsNot() {
        // Null params log nothing. A failed payment is logged at once, with no need to idle the
        // looper.
        report.onPayReport(null, "alipay", false);
        assertFalse(logs().contains("onEventPurchase"));
        report.onPayReport(gems(6.9f, "o4"), "alipay", false);
        assertTrue(logs().contains("onEventPurchase(gem, gem, null, 0, alipay, ¥, false, 6)"));
    }

    @Test
    public void errorLogIsPostedToTheLogServer() throws Exception {
        serve();
        report.syncUpcustomToServer("broken");
        // The awaited text shows the message, type 101 and an error_time field in the logged post.
        assertTrue(await("log.gamehub.example/log/sdkErrorLog.php msg=broken&type=101&error_time="));
    }
}
