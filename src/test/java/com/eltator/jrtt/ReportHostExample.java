/*
 * Drives one game session through JrttLogReportSDK in order: init, create, the 1500 ms start
 * delay, resume, register, login, two role updates, an order, three payments, a test extension and
 * pause. It asserts nothing, so it passes as long as no call throws.
 */
package com.eltator.jrtt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.net.model.FastRegResult;

import com.sun.net.httpserver.HttpsServer;

import example.gamehub.ReportServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The host's part: the game SDK calls the plug-in through one game's life, in Robolectric's
 * Android. Run it with mvn -q test -Dtest=ReportHostExample; it prints what AppLog was told and what reached the
 * report server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportHostExample {

    @Test
    public void gameLife() throws Exception {
        // Writes each log line to stdout as it is logged, while ShadowLog still keeps it.
        ShadowLog.stream = System.out;
        HttpsServer server = ReportServer.start();
        Application app = RuntimeEnvironment.getApplication();
        JrttLogReportSDKTest.metaData(app).putInt("jrtt_appiid", 123456);
        TWSDK.getInstance().setUser(new TWSDK.User("player1"));

        JrttLogReportSDK report = new JrttLogReportSDK();
        report.initLogReport(app);
        report.onCreateReport(Robolectric.buildActivity(Activity.class).create().get(), null);
        // Lets the delayed start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        report.onResumeReport();
        // A new FastRegResult has a null uid.
        report.onRegisterReport(new FastRegResult());
        report.onLoginReport("player1", "1");
        // The await results are ignored, so a timeout only moves on after 10 s.
        JrttLogReportSDKTest.await("do=game_reg");
        report.onUserInfoReport("2", "s1", "Server 1", "1", "r1", "Hero", "1", "0");
        JrttLogReportSDKTest.await("do=upt_role\n");
        report.onUserInfoReport("4", "s1", "Server 1", "1", "r1", "Hero", "2", "0");
        JrttLogReportSDKTest.await("do=upt_role_level");

        TWPayParams params = new TWPayParams();
        params.setProductId("gem60");
        params.setProductName("60 gems");
        params.setProductDesc("a bag of 60 gems");
        params.setBuyNum(1);
        params.setPrice(6.9f);
        params.setOrderID("order-1");
        report.onOrderReport(params);
        report.onPayReport(params, "alipay", true);
        JrttLogReportSDKTest.await("onEventPurchase");
        // A failed payment, which the tests expect to be logged at once.
        report.onPayReport(params, "alipay", false);
        // Clearing the order id takes the other payment path, as in paymentErrorAnswers.
        params.setOrderID(null);
        report.onPayReport(params, "alipay", true);
        JrttLogReportSDKTest.await("getRegPayMon=");
        report.onExtension(new JSONObject("{\"isTest\":true}"));
        report.onPauseReport();
        // Gives the last posts time to reach the server before it stops.
        Thread.sleep(500);
        server.stop(0);
    }
}
