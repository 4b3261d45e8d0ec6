/*
 * Stand-in for ByteDance's AppLog GameReportHelper: each game event is written as one AppLog line.
 */
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.log("GameReportHelper.onEventRegister", method, isSuccess);
    }

    public static void onEventCheckOut(String contentType, String contentName, String contentId, int contentNumber,
                                       boolean isSuccess, String virtualCurrency, String currency,
                                       boolean isVirtualCurrency, int currencyAmount) {
        AppLog.log("GameReportHelper.onEventCheckOut", contentType, contentName, contentId, contentNumber,
                isSuccess, virtualCurrency, currency, isVirtualCurrency, currencyAmount);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        AppLog.log("GameReportHelper.onEventPurchase", contentType, contentName, contentId, contentNumber,
                paymentChannel, currency, isSuccess, currencyAmount);
    }
}
