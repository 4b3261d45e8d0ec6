/*
 * Connects the AbstractReport lifecycle callbacks to the AppLog analytics library and to a backend
 * reporting endpoint. initLogReport resolves the app id and builds an InitConfig. onCreateReport
 * passes that config to AppLog.init, and 1.5 s later setOaid starts AppLog. Login, role creation
 * and level-up post a "do" action to the backend; a successful registration post also records a
 * register event. Order and pay callbacks emit checkout and purchase events, and a successful
 * payment first asks the backend which amount to report. The callbacks share the fields context,
 * jrttAppId, mUname, activity and config, so initLogReport must run before the other callbacks.
 */
package com.eltator.jrtt;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.hume.readapk.HumeSDK;
import com.landebex.boom.Boom;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.gamesdk.base.CommonFunctionUtils;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.FastRegResult;
import com.eltator.gamesdk.net.model.GetRegPayDayBean;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.report.base.AbstractReport;
import com.u2020.sdk.env.Tattoo;

import org.json.JSONObject;

public class JrttLogReportSDK extends AbstractReport {

    /**
     * Set by onLoginReport and sent as "ext" in every later register or role post; before any
     * login, "" + mUname sends the text "null".
     */
    private String mUname;

    private static final String TAG = "gamehub->jrtt";
    private Context context;
    private String jrttAppId;
    /**
     * Read from the "applog_stats" preferences key "device_id" (default "0") only in the payment
     * error paths, where it goes into diagnostic messages.
     */
    private String deviceId;


    /**
     * Keeps the application context, not an activity, so init, setOaid and the preference reads
     * can use it from any later callback.
     */
    @Override
    public void initLogReport(Application application) {
        super.initLogReport(application);
        this.context = application;
        init();
    }

    private Activity activity;
    private InitConfig config;

    /**
     * Builds the AppLog config without starting AppLog; the id comes from a string resource if one
     * exists, else from manifest metadata.
     */
    private void init() {

        Log.i("gamehub", "LogReportSDK : initLogReport" +
                ":" + AppLog.getAbSdkVersion()
        );
        String channel = CommonFunctionUtils.getSiteId(context);
        Log.i(TAG, "LogReportSDK: Channel=" + channel);
        // A positive result is used as a string resource id; zero or less falls back to the
        // metadata lookup below.
        int jrttID = TwUtils.addRInfo(context, "string", "jrtt_appiid");
        if (jrttID > 0) {
            jrttAppId = context.getString(jrttID);
        } else {
            jrttAppId = String.valueOf(TWHttpUtils.getObjectFromMateData(context, "jrtt_appiid"));
        }
        // Returning here leaves config null, so onCreateReport skips AppLog.init, and the media
        // channel below is never stored.
        if(TextUtils.isEmpty(jrttAppId)){
            Log.e(TAG,"LogReportSDK id is null");
            return;
        }
        config = new InitConfig(jrttAppId, channel);
        config.setUriConfig(0);
        config.setAutoTrackEnabled(true);
        config.setLogEnable(true);
        AppLog.setEncryptAndCompress(true);
        //日志的回调
        config.setLogger(new ILogger() {
            @Override
            public void log(String s, Throwable throwable) {
                Log.v(TAG, s + (throwable == null ? "" : ", " + throwable.getMessage()));
            }
        });
        config.setEnablePlay(true);//是否开启游戏模式
        // With auto start off, AppLog.init does not begin collection; AppLog.start in the setOaid
        // callback does, so reporting begins only once that callback runs.
        config.setAutoStart(false);

        Log.i(TAG, "LogReportSDK: Channel=" + channel);
        Log.i(TAG, "LogReportSDK: init succ ,Aid:" + jrttAppId);
        String mediaSiteId = HumeSDK.getChannel(context);
        Log.i(TAG, "LogReportSDK: media_site_id=" + mediaSiteId);
        // The channel is written only when non-empty, so an empty result leaves any earlier
        // "media_site_id" value in place.
        if (!TextUtils.isEmpty(mediaSiteId)) {
            SPUtils.put(context, "media_site_id", mediaSiteId);
        }
    }

    /**
     * Every call runs AppLog.init again with the same config and schedules another delayed
     * setOaid, so AppLog.start can run once per created activity.
     */
    @Override
    public void onCreateReport(Activity activity, Bundle savedInstanceState) {
        super.onCreateReport(activity, savedInstanceState);
        // This uses the config built in init(), so initLogReport must run before the first
        // onCreateReport. Without an app id there is no config, and AppLog is not initialised.
        if (config != null) {
            AppLog.init(activity, config);
        }

        //延迟1500ms后获取oaid
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                setOaid(context);
            }
        }, 1500);

        // The stored activity is what onPauseReport hands to AppLog; before the first
        // onCreateReport it is null.
        this.activity = activity;
    }

    @Override
    public void onResumeReport() {
        super.onResumeReport();

        // Resume passes the application context, while pause passes the stored activity.
        AppLog.onResume(context);
    }

    @Override
    public void onPauseReport() {
        super.onPauseReport();
        AppLog.onPause(activity);

    }

    @Override
    public void onRegisterReport(FastRegResult mFastRegResult, Object... args) {
        // A register event is sent here only when the uid is null or empty; a non-empty uid
        // reports nothing from this method.
        if (mFastRegResult.getUid() == null || mFastRegResult.getUid().equals("")) {
            GameReportHelper.onEventRegister("gamehub", true);
        }
    }


    /**
     * Sets Tattoo.DEBUG, then registers a callback with Tattoo.o. The value that callback receives
     * becomes TwBaseInfo.gOAId, is merged into preferences when non-empty, and is followed by
     * AppLog.start.
     */
    private void setOaid(Context context) {
        Tattoo.DEBUG = true;
        // Only logs a value already held from an earlier call; the callback below replaces it.
        if (!TextUtils.isEmpty(TwBaseInfo.gOAId)) {
            Log.i(TAG, "g oaid:" + TwBaseInfo.gOAId);
        }
        Tattoo.o(context, new Tattoo.O() {
            @Override
            public void valid(String oaid) {
                Log.i(TAG, "oaid=" + oaid);
                TwBaseInfo.gOAId = oaid;
                if (!TextUtils.isEmpty(TwBaseInfo.gOAId)) {
                    // The observer only logs the id AppLog reports; it does not change any stored
                    // value.
                    AppLog.setOaidObserver(new IOaidObserver() {
                        @Override
                        public void onOaidLoaded(Oaid oaid) {
                            Log.i(TAG, "oaid jrtt:" + oaid.id);
                        }
                    });
                    //oaid获取完毕后，把oaid这条数据存入指定文件中
                    SharedPreferences sp = context.getSharedPreferences(
                            "device_register_oaid_refine",
                            Context.MODE_PRIVATE
                    );
                    // The "oaid" key holds JSON with an "id" field, and an existing non-empty id
                    // is never overwritten. Example: {"id":"","x":1} becomes {"id":"<new>","x":1},
                    // while {"id":"A"} stays as it is.
                    if (sp != null) {
                        String oaidStr = sp.getString("oaid", "");
                        // If the stored text is not valid JSON, the JSONException is swallowed and
                        // the stored string stays unchanged.
                        try {
                            if (TextUtils.isEmpty(oaidStr)) {
                                sp.edit().putString("oaid",
                                        new JSONObject().put("id", TwBaseInfo.gOAId).toString()).apply();
                            } else {
                                JSONObject jsonObject = new JSONObject(oaidStr);
                                oaidStr = jsonObject.optString("id", "");
                                if (TextUtils.isEmpty(oaidStr)) {
                                    sp.edit().putString("oaid",
                                            jsonObject.put("id", TwBaseInfo.gOAId)
                                                    .toString()).apply();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                }
                // Start and the extra onResume run whether or not the received value was empty;
                // only the preference merge depends on it.
                AppLog.start(); // 启动applog并开始采集上报数据
                AppLog.onResume(context);
            }
        });
    }


    /**
     * The username is kept for later posts and a game_reg post follows at once; userid is not
     * used.
     */
    @Override
    public void onLoginReport(String username, String userid) {
        mUname = username;
        Log.i(TAG, "LogReportSDK: onLoginReport uname: " + mUname);
        onRegisterReport(RegisterEvent.REGISTER);
    }

    /**
     * Maps the event to a "do" value and posts it with a fixed ad_id of "4". Example:
     * ROLE_LEVEL_UP with "15" sends do=upt_role_level and role_level=15, while REGISTER and
     * ROLE_CREATE send role_level "" whatever level is passed.
     */
    private void onRegisterReport(RegisterEvent registerType, String level) {
        String doParam = "";
        String roleLevel = "";
        Log.i("gamehub", "LogReportSDK: onRegisterReport with servel type， uname: " + mUname);
        //新增用户文字类型上报
        switch (registerType) {
            case REGISTER:
                doParam = "game_reg";
                break;
            case ROLE_LEVEL_UP:
                doParam = "upt_role_level";
                roleLevel = level;
                break;
            case ROLE_CREATE:
                doParam = "upt_role";
                break;
        }
        // doParam is reassigned in the switch, so the callback captures this final copy instead.
        final String finalDoParam = doParam;
        TwHttpUtils.getInstance()
                .post()
                .url("https://report.gamehub.example/api/sdk_up_data.php")
                .addDo(doParam)
                .addParams("ext", "" + mUname)
                .addParams("ad_id", "4")
                .addParams("ad_appid", jrttAppId)
                .addParams("ad_type", "toutiao")
                .addParams("role_level", roleLevel)
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onError(int ret, String msg) {
                        Log.i(TAG, "LogReportSDK 头条校验接口失败 , ret is " + ret + " msg is " + msg + ", do=" + finalDoParam);
                        // Failure goes only to the log and to a failed Boom event carrying the do
                        // value; no AppLog event is sent.
                        Boom.create(TAG).put("finalDoParam", finalDoParam).status(false).message(ret + "," + msg).endEvent();
                    }

                    @Override
                    protected void onNext(BaseData baseData) {
                        Log.i(TAG, "LogReportSDK onRegisterReport头条校验接口成功: " + baseData.getMsg() + ", do=" + finalDoParam);
                        // Only a successful game_reg post is a registration; role creation and
                        // level-up are not.
                        if (registerType == RegisterEvent.REGISTER) {
                            GameReportHelper.onEventRegister("gamehub", true);
                        }
                        // Records the server message and the username in a successful Boom event
                        // for every event type.
                        Boom.put(TAG, finalDoParam, baseData.getMsg()).status(true).put("mUname", mUname).endEvent();
                    }
                });
    }

    @Override
    public void onUserInfoReport(String dataType, String serverID, String serverName, String userId, String roleID, String roleName, String roleLevel, String diamondNum, Object... args) {
        super.onUserInfoReport(dataType, serverID, serverName, userId, roleID, roleName, roleLevel, diamondNum, args);

        // dataType "2" posts a role creation and "4" posts a level-up with roleLevel; null, empty
        // or any other value posts nothing beyond the superclass call.
        if (!TextUtils.isEmpty(dataType)) {
            if (dataType.equals("2")) {
                //创建角色日志上报
                onCreateRoleReport();

            } else if (dataType.equals("4")) {
                onLevelUpReport(roleLevel);
            }
        }
    }

    /**
     * The null level is ignored for every type except ROLE_LEVEL_UP.
     */
    private void onRegisterReport(RegisterEvent registerType) {
        onRegisterReport(registerType, null);
    }

    private void onCreateRoleReport() {
        onRegisterReport(RegisterEvent.ROLE_CREATE);

    }

    private void onLevelUpReport(String roleLevel) {
        onRegisterReport(RegisterEvent.ROLE_LEVEL_UP, roleLevel);

    }

    /**
     * Sends a checkout event marked successful and paid in virtual currency. If the price has a
     * fraction, the int cast drops it, so 6.5 is reported as 6.
     */
    @Override
    public void onOrderReport(TWPayParams mPayParams, Object... args) {

        // The message only echoes the call text below; none of the argument values is logged.
        Log.i("gamehub", "LogReportSDK  setCheckout+\n" +
                "  EventUtils.setCheckout(mPayParams.getProductDesc(), mPayParams.getProductName(), mPayParams.getProductId()," +
                "mPayParams.getBuyNum(), true, " +
                "mPayParams.getProductName(), \"¥\", true, mPayParams.getPrice());"
        );

        GameReportHelper.onEventCheckOut(//参数货币种类不能为空
                mPayParams.getProductDesc(),//商品描述
                mPayParams.getProductName(),//商品名字
                mPayParams.getProductId(),//商品id
                mPayParams.getBuyNum(),//购买数量
                true,//购买结果
                mPayParams.getProductName(),
                "¥",//货币种类
                true,//虚拟币支付
                (int) (mPayParams.getPrice()) //支付金额，单位是人民币元
        );


    }

    /**
     * A null mPayParams reports nothing. A failed payment sends a failed purchase event at once,
     * while a successful one first asks the backend via getRegPayMon and sends the purchase event
     * from its callback.
     */
    @Override
    public void onPayReport(TWPayParams mPayParams, String payChannel, boolean isSuccess) {
        if (mPayParams != null) {
            if (!isSuccess) {
                GameReportHelper.onEventPurchase(//参数货币种类不能为空
                        mPayParams.getProductName(),//商品描述
                        mPayParams.getProductName(),//商品名字
                        mPayParams.getProductId(),//商品id
                        mPayParams.getBuyNum(),//购买数量
                        payChannel,//购买渠道
                        "¥",//货币种类
                        false,//购买结果
                        (int) (mPayParams.getPrice()) //支付金额，单位是人民币元
                );
            } else {
                //查询游戏报备该游戏注册后的充值信息
                TwHttpUtils.getInstance()
                        .post()
                        .url("https://report.gamehub.example/api/sdk_up_data.php")
                        .addDo("getRegPayMon")
                        .addParams("money", "" + mPayParams.getPrice())//单位为元
                        .addParams("ad_id", "4")
                        .addParams("ad_appid", jrttAppId)
                        .addParams("uname", "" + TWSDK.getInstance().getUser().getUsername())
                        .addParams("ext", mPayParams.getOrderID())
                        .build()
                        .execute(new Callback<GetRegPayDayBean>(GetRegPayDayBean.class) {
                            @Override
                            public void onErrorData(int ret, String msg, String url, String mParameters, String json) {
                                super.onErrorData(ret, msg, url, mParameters, json);
                                // When ret is -1 this method reports nothing. Any other code still
                                // sends a successful purchase with the local price and posts a
                                // diagnostic line through syncUpcustomToServer.
                                if (ret != -1) {
                                    try {
                                        deviceId = context.getSharedPreferences("applog_stats", Context.MODE_PRIVATE).getString("device_id", "0");
                                        syncUpcustomToServer("LogReportSDK getRegPayMon getRegPayDay上报onError： ret:" + ret + ", msg: " + msg + ", tt_device_id: " + deviceId + "url:" + url + ", mParameters: " + mParameters + "json:  " + json);
                                        //参数货币种类不能为空
                                        GameReportHelper.onEventPurchase(
                                                mPayParams.getProductName(),//商品描述
                                                mPayParams.getProductName(),//商品名字
                                                mPayParams.getProductId(),//商品id
                                                mPayParams.getBuyNum(),//购买数量
                                                payChannel,//购买渠道
                                                "¥",//货币种类
                                                true,//购买结果
                                                (int) (mPayParams.getPrice()) //支付金额，单位是人民币元
                                        );
                                        Log.i(TAG, "LogReportSDK onPayReport getRegPayMon上报onError： " + msg + "， deviceId:" + deviceId);
                                        Boom.put(TAG, "getRegPayMon", json).status(true).endEvent();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Boom.put(TAG, "getRegPayMon", json).status(false).message(e.getLocalizedMessage()).endEvent();
                                    }
                                }
                            }

                            @Override
                            protected void onError(int ret, String msg) {
                                // This method sends no purchase event itself; it only closes a
                                // failed Boom event.
                                Boom.endEvent(TAG, false, ret + "," + msg);

                            }

                            @Override
                            protected void onNext(GetRegPayDayBean getRegPayDayBean) {
                                try {
                                    // Starts from the local price and replaces it with the backend
                                    // amount when that amount parses to a nonzero int. Example: a
                                    // local price of 30 with a backend amount of "12.8" reports
                                    // 12; "0" or an unparsable amount reports 30.
                                    int money = (int) (mPayParams.getPrice());//单位为元
                                    if (getRegPayDayBean != null && getRegPayDayBean.getData() != null) {
                                        try {
                                            int value = Double.valueOf(getRegPayDayBean.getData().getMoney()).intValue();
                                            if (value != 0) {
                                                money = value;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // A parse failure is only recorded here; the purchase
                                            // event below is still sent with the local price.
                                            Boom.endEvent(TAG, false, e.getLocalizedMessage());
                                        }
                                    }
                                    //参数货币种类不能为空
                                    GameReportHelper.onEventPurchase(
                                            mPayParams.getProductName(),//商品描述
                                            mPayParams.getProductName(),//商品名字
                                            mPayParams.getProductId(),//商品id
                                            mPayParams.getBuyNum(),//购买数量
                                            payChannel,//购买渠道
                                            "¥",//货币种类
                                            true,//购买结果
                                            money //支付金额，单位是人民币元
                                    );
                                    Log.i("gamehub", "LogReportSDK onPayReport getRegPayDay上报成功");
                                } catch (Exception e) {
                                    // Reached if building or sending the purchase event throws;
                                    // the error and the stored device id are sent to the
                                    // diagnostic log endpoint.
                                    deviceId = context.getSharedPreferences("applog_stats", Context.MODE_PRIVATE).getString("device_id", "0");
                                    Boom.endEvent(TAG, false, e.getLocalizedMessage());
                                    syncUpcustomToServer("LogReportSDK onPayReport getRegPayMon上报onNext： " + e.getMessage() + ", tt_device_id: " + deviceId);
                                }

                            }

                        });
            }
        }
    }

    /**
     * Posts a do action with the app id, ad_id "4" and ext; execute takes no callback, so the
     * outcome is not observed.
     */
    private void postEltaTor(String addDo, String ext) {
        TwHttpUtils.getInstance()
                .post()
                .url("https://report.gamehub.example/api/sdk_up_data.php")
                .addDo(addDo)
                .addParams("ad_appid", jrttAppId)
                .addParams("ad_id", "4")
                .addParams("ext", ext)
                .build()
                .execute();
    }

    @Override
    public void onExtension(JSONObject jsonObject) {
        //测试连通性
        if (jsonObject.has("isTest") && jsonObject.optBoolean("isTest")) {
            // The test purchase uses a price of 1 and fixed product text; the product id and buy
            // count are whatever a new TWPayParams holds by default.
            TWPayParams twPayParams = new TWPayParams();
            twPayParams.setPrice(1);//元
            twPayParams.setProductDesc("钻石");
            twPayParams.setProductName("钻石");

            try {
                GameReportHelper.onEventPurchase(
                        twPayParams.getProductName(),//商品描述
                        twPayParams.getProductName(),//商品名字
                        twPayParams.getProductId(),//商品id
                        twPayParams.getBuyNum(),//购买数量
                        "payChannel",//购买渠道
                        "¥",//货币种类
                        true,//购买结果
                        (int) (twPayParams.getPrice()) //支付金额，单位是人民币元
                );

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Posts the message with type "101" and the current epoch milliseconds as error_time; no
     * callback is attached, so the outcome is not observed.
     */
    public void syncUpcustomToServer(String upCustomStr) {
        TwHttpUtils.getInstance()
                .post()
                .url("https://log.gamehub.example/log/sdkErrorLog.php")
                .addParams("msg", upCustomStr)
                .addParams("type", "101")
                .addParams("error_time", String.valueOf(System.currentTimeMillis()))
                .build()
                .execute();
    }

}
