package com.eltator.jrtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.net.model.FastRegResult;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class JrttLogReportSDKTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final JrttLogReportSDK report = new JrttLogReportSDK();

    /** The app's manifest meta-data, as the package manager hands it out. */
    static Bundle metaData(Application app) {
        android.content.pm.ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        return info.metaData;
    }

    static String logs() {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            all.append(item.msg).append('\n');
        }
        return all.toString();
    }

    /** Runs the main looper until a log line holds text, for 10 s at most. */
    static boolean await(String text) throws InterruptedException {
        for (int i = 0; i < 500 && !logs().contains(text); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return logs().contains(text);
    }

    private void create() {
        metaData(app).putInt("jrtt_appiid", 123456);
        report.initLogReport(app);
        report.onCreateReport(Robolectric.buildActivity(Activity.class).create().get(), null);
    }

    private SharedPreferences oaidPreferences() {
        return app.getSharedPreferences("device_register_oaid_refine", 0);
    }

    @After
    public void clearProperties() {
        System.clearProperty("oaid");
        System.clearProperty("hume.channel");
    }

    @Test
    public void initBuildsConfigFromMetaDataAndStoresHumeChannel() {
        metaData(app).putString("site_id", "77");
        System.setProperty("hume.channel", "888");
        create();
        assertTrue(logs().contains("aid=123456, channel=77,"));
        assertEquals("888", SPUtils.get(app, "media_site_id", ""));
    }

    @Test
    public void initWithoutAppIdStopsAndStoresNothing() {
        System.setProperty("hume.channel", "888");
        report.initLogReport(app);
        assertTrue(logs().contains("LogReportSDK id is null"));
        assertEquals("", SPUtils.get(app, "media_site_id", ""));
    }

    @Test
    public void storedMediaSiteIdIsKeptWhenChannelIsEmpty() {
        metaData(app).putString("site_id", "77");
        SPUtils.put(app, "media_site_id", "555");
        create();
        assertTrue(logs().contains("channel=555,"));
        assertEquals("555", SPUtils.get(app, "media_site_id", ""));
    }

    @Test
    public void createStartsAppLogWithOaidAfter1500ms() {
        System.setProperty("oaid", "abc");
        create();
        assertFalse(logs().contains("AppLog.start"));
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
        assertFalse(logs().contains("AppLog.setOaidObserver"));
        assertEquals("", oaidPreferences().getString("oaid", ""));

        System.setProperty("oaid", "abc");
        String[][] storedAndExpected = {
                {"{}", "{\"id\":\"abc\"}"},
                {"{\"id\":\"old\"}", "{\"id\":\"old\"}"},
                {"not json", "not json"}};
        for (String[] stored : storedAndExpected) {
            oaidPreferences().edit().putString("oaid", stored[0]).commit();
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
        assertTrue(logs().contains("onEventRegister(gamehub, true)"));
    }

    @Test
    public void checkoutCutsPriceToInt() {
        TWPayParams params = new TWPayParams();
        params.setProductName("gem");
        params.setPrice(6.9f);
        report.onOrderReport(params);
        assertTrue(logs().contains("onEventCheckOut(null, gem, null, 0, true, gem, ¥, true, 6)"));
    }

    @Test
    public void extensionIsTestSendsOneYuanPurchase() throws Exception {
        report.onExtension(new JSONObject("{\"isTest\":false}"));
        assertFalse(logs().contains("onEventPurchase"));
        report.onExtension(new JSONObject("{\"isTest\":true}"));
        assertTrue(logs().contains("onEventPurchase(钻石, 钻石, null, 0, payChannel, ¥, true, 1)"));
    }
}
