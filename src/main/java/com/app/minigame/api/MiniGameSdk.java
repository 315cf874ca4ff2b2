/*
 * Provides one shared entry point through which a game sets up reporting and then sends lifecycle,
 * account, ad, purchase and withdrawal events. init stores the game id, app key and channel in the
 * preferences file named by PrefsUtil.prefsName. Most report methods read these back, build a
 * parameter map signed with the app key, and post it to a path under apiHost with a callback that
 * holds the shared ChannelConfig. Events also go to AppLog classes when the stored channel passes
 * isAppLogChannel, and to GDT calls when isGdtInitialized is true. init should run first, and
 * initGdt before any GDT-gated call.
 */
package com.app.minigame.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import minigame.report.ChannelGate;
import minigame.report.AdClickCallback;
import minigame.report.ChannelConfig;
import minigame.report.InstallCallback;
import minigame.report.ActivateCallback;
import minigame.report.RegisterCallback;
import minigame.report.LoginCallback;
import minigame.report.WithdrawCallback;
import minigame.http.SignUtil;
import minigame.sdk.core.http.PrefsUtil;
import minigame.http.RequestHelper;
import minigame.http.NoParamRequestTask;
import minigame.http.RequestTask;
import minigame.core.AppContextHolder;
import com.app.minigame.oaid.OaidProvider;

import com.bytedance.applog.l;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MiniGameSdk {
    /**
     * Declared volatile so the double-checked locking in getInstance cannot hand another thread a
     * partly built object.
     */
    public static volatile MiniGameSdk instance;

    /** The report server; a game leaves it alone. */
    public static String apiHost = "https://sdk-api.example";

    /**
     * getInstance always assigns a ChannelConfig, and most methods cast it back to that type.
     * Assigning a ChannelGate that is not a ChannelConfig makes those casts throw
     * ClassCastException.
     */
    public ChannelGate config;

    /**
     * Lazily creates the singleton under the class lock. The second null check stops two threads
     * that both passed the first check from each creating an instance. config is set before the
     * instance is published.
     */
    public static MiniGameSdk getInstance() {
        if (instance == null) {
            synchronized (MiniGameSdk.class) {
                if (instance == null) {
                    MiniGameSdk sdk = new MiniGameSdk();
                    sdk.config = new ChannelConfig();
                    instance = sdk;
                }
            }
        }
        return instance;
    }

    public void requestPhonePermissions(Activity activity) {
        // Runtime permission requests exist only from API 23 (Android 6.0). On older versions
        // nothing is requested here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> list = new ArrayList<>();
            if (activity.checkSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                list.add("android.permission.READ_PHONE_STATE");
            }
            if (activity.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                list.add("android.permission.WRITE_EXTERNAL_STORAGE");
            }
            // Only permissions not yet granted are requested, so when both are already granted no
            // dialog appears. The outcome reaches the activity's onRequestPermissionsResult with
            // request code 1024.
            if (list.size() != 0) {
                String[] permissions = new String[list.size()];
                list.toArray(permissions);
                activity.requestPermissions(permissions, 1024);
            }
        }
    }

    /**
     * A null appKey or channel throws on isEmpty, and an empty channel is stored as "default".
     * apply updates the in-memory preferences at once and writes to disk asynchronously, so later
     * reads in the same process see the values. The activation request runs on its own thread, off
     * the caller's thread.
     */
    public void init(Application application, int gameId, String appKey, String channel) {
        ChannelConfig channelConfig = (ChannelConfig) config;
        // Set before the appKey check, so even a rejected init leaves the application context and
        // prefs name in place.
        AppContextHolder.getInstance().context = application.getApplicationContext();
        PrefsUtil.prefsName = "minigame";
        // With an empty key, nothing is stored and no activation request is sent, so later report
        // methods fall back to their default values.
        if (appKey.isEmpty()) {
            Log.e("MiniGameSDK", "\u521d\u59cb\u5316\u5931\u8d25-- appKey \u4e0d\u80fd\u4e3a\u7a7a");
        } else {
            channelConfig.channel = channel.isEmpty() ? "default" : channel;
            OaidProvider.getInstance().init(application);
            SharedPreferences.Editor editor = application.getSharedPreferences(PrefsUtil.prefsName, Context.MODE_PRIVATE).edit();
            editor.putInt("", gameId);
            editor.apply();
            SharedPreferences.Editor appKeyEditor = application.getSharedPreferences(PrefsUtil.prefsName, Context.MODE_PRIVATE).edit();
            appKeyEditor.putString("MNG_APPKEY", appKey);
            appKeyEditor.apply();
            SharedPreferences.Editor channelEditor = application.getSharedPreferences(PrefsUtil.prefsName, Context.MODE_PRIVATE).edit();
            channelEditor.putString("MNG_CHANNL", channelConfig.channel);
            channelEditor.apply();
            ActivateCallback activateCallback = new ActivateCallback(channelConfig);
            new Thread(new NoParamRequestTask(apiHost + "/sdk/active", activateCallback)).start();
        }
    }

    /**
     * Reads the channel that init stored. If init has not run, the fallback value is what reaches
     * isAppLogChannel.
     */
    public void initTracking(Application application, String appId) {
        ChannelConfig channelConfig = (ChannelConfig) config;
        String channel = PrefsUtil.getString(application.getApplicationContext(), "MNG_CHANNL", "");
        if (channelConfig.isAppLogChannel(channel)) {
            l appLogConfig = new l(appId, channel);
            appLogConfig.a(0);
            appLogConfig.c(true);
            com.bytedance.applog.a_2.a(application.getApplicationContext(), appLogConfig);
        }
    }

    /**
     * Uses the in-memory channel set by init rather than the stored one. After GDTAction.init it
     * sets gdtInitialized, and the isGdtInitialized checks in later methods depend on that.
     */
    public void initGdt(Application application, String gdtAppId, String gdtApiSecret) {
        ChannelConfig channelConfig = (ChannelConfig) config;
        if (channelConfig.channel.startsWith("")) {
            GDTAction.init(application.getApplicationContext(), gdtAppId, gdtApiSecret, channelConfig.channel);
            channelConfig.gdtInitialized = true;
        }
    }

    /**
     * Reads back the three values saved by init, falling back to 0 or the given string when an
     * entry is missing, then posts the map to /sdk/installLog.
     */
    public void reportInstall(Context context) {
        ChannelConfig channelConfig = (ChannelConfig) config;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PrefsUtil.prefsName, Context.MODE_PRIVATE);
        int gameId = sharedPreferences == null ? 0 : sharedPreferences.getInt("", 0);
        SharedPreferences appKeyPreferences = context.getSharedPreferences(PrefsUtil.prefsName, Context.MODE_PRIVATE);
        String appKey = appKeyPreferences != null ? appKeyPreferences.getString("MNG_APPKEY", "") : "";
        SharedPreferences channelPreferences = context.getSharedPreferences(PrefsUtil.prefsName, Context.MODE_PRIVATE);
        String channel = channelPreferences != null ? channelPreferences.getString("MNG_CHANNL", "") : "";
        HashMap map = new HashMap<>();
        map.put("", gameId);
        map.put("", "android");
        // Gives seconds since the epoch as a string, because integer division drops the
        // milliseconds; for example, 1234567 ms becomes "1234".
        map.put("", "" + System.currentTimeMillis() / 1000L);
        // Signs the map as it stands now, so channel, oaid, imei and muid are not yet in the map
        // when the signature is computed.
        map.put("sign", SignUtil.sign(map, appKey));
        map.put("channel", channel);
        map.put("oaid", OaidProvider.getInstance().getOaid(context.getApplicationContext()));
        map.put("imei", SignUtil.getImei(context.getApplicationContext()));
        map.put("muid", "");
        Log.i("MiniGameSDK", "install:oaid--> " + map.get("oaid"));
        Log.i("MiniGameSDK", "install:param--> " + map.toString());
        Log.i("MiniGameSDK", "install:imei--> " + map.get("imei"));
        // InstallCallback handles the response and is given the shared ChannelConfig.
        RequestHelper.post(apiHost + "/sdk/installLog", map, new InstallCallback(channelConfig));
    }

    /**
     * The AppLog and GDT branches are independent, so one call may report to both trackers, to
     * one, or to neither.
     */
    public void reportLevelUp(Context context, int level) {
        ChannelConfig channelConfig = (ChannelConfig) config;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PrefsUtil.prefsName, Context.MODE_PRIVATE);
        if (channelConfig.isAppLogChannel(sharedPreferences != null ? sharedPreferences.getString("MNG_CHANNL", "") : "")) {
            com.bytedance.applog.a_2.c(context);
            com.bytedance.applog.b_2.a(level);
        }
        if (channelConfig.isGdtInitialized()) {
            ActionUtils.onUpdateLevel(level);
        }
    }

    /**
     * Sends the event only to AppLog and only for a matching stored channel; no server request is
     * made.
     */
    public void trackEvent(Context context, String eventName) {
        ChannelConfig channelConfig = (ChannelConfig) config;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PrefsUtil.prefsName, Context.MODE_PRIVATE);
        if (channelConfig.isAppLogChannel(sharedPreferences != null ? sharedPreferences.getString("MNG_CHANNL", "") : "")) {
            com.bytedance.applog.b_2.a(eventName, true);
        }
    }

    /**
     * Builds the same signed base map as reportInstall plus openid and nickname, adds
     * network_state, and posts to /sdk/login. It then sends a login event to each enabled tracker.
     * The AppLog check uses the channel read from preferences here.
     */
    public void loginUser(Context context, String openId, String nickname) {
        ChannelConfig channelConfig = (ChannelConfig) config;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PrefsUtil.prefsName, Context.MODE_PRIVATE);
        int gameId = sharedPreferences == null ? 0 : sharedPreferences.getInt("", 0);
        String appKey = "";
        SharedPreferences appKeyPreferences = context.getSharedPreferences(PrefsUtil.prefsName, Context.MODE_PRIVATE);
        if (appKeyPreferences != null) {
            appKey = appKeyPreferences.getString("MNG_APPKEY", "");
        }
        String channel = "";
        SharedPreferences channelPreferences = context.getSharedPreferences(PrefsUtil.prefsName, Context.MODE_PRIVATE);
        if (channelPreferences != null) {
            channel = channelPreferences.getString("MNG_CHANNL", "");
        }
        HashMap map = new HashMap<>();
        map.put("openid", openId);
        map.put("", gameId);
        map.put("", "android");
        map.put("", "" + System.currentTimeMillis() / 1000L);
        // At this point only openid and the three base entries are in the map, so nickname and
        // every later field stay outside the signature.
        map.put("sign", SignUtil.sign(map, appKey));
        map.put("nickname", nickname);
        map.put("channel", channel);
        map.put("oaid", OaidProvider.getInstance().getOaid(context));
        map.put("imei", SignUtil.getImei(context));
        map.put("muid", "");
        // Network state from the active connection type and the mobile subtype
        String networkState = "";
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        assert connectivityManager != null;
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is connected, and network_state then
        // keeps its initial value.
        if (activeNetworkInfo != null) {
            int type = activeNetworkInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                networkState = "";
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                // For mobile data, the subtype and the roaming flag choose the branch. Connection
                // types other than Wi-Fi and mobile skip this block entirely.
                int subtype = activeNetworkInfo.getSubtype();
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                assert telephonyManager != null;
                if (subtype == TelephonyManager.NETWORK_TYPE_LTE && !telephonyManager.isNetworkRoaming()) {
                    networkState = "";
                } else if (subtype != TelephonyManager.NETWORK_TYPE_UMTS && subtype != TelephonyManager.NETWORK_TYPE_HSDPA
                        && (subtype != TelephonyManager.NETWORK_TYPE_EVDO_0 || telephonyManager.isNetworkRoaming())) {
                    if (subtype != TelephonyManager.NETWORK_TYPE_GPRS && subtype != TelephonyManager.NETWORK_TYPE_EDGE
                            && subtype == TelephonyManager.NETWORK_TYPE_CDMA) {
                        telephonyManager.isNetworkRoaming();
                    }
                    networkState = "";
                } else {
                    networkState = "";
                }
            }
        }
        map.put("network_state", networkState);
        RequestHelper.post(apiHost + "/sdk/login", map, new LoginCallback(channelConfig));
        if (channelConfig.isAppLogChannel(channel)) {
            com.bytedance.applog.b_2.b("", true);
        }
        if (channelConfig.isGdtInitialized()) {
            ActionUtils.onLogin("login", true);
        }
    }

    /**
     * Follows the same signing pattern as loginUser, with gender added after the signature.
     * Afterwards it sends only a GDT REGISTER action and no AppLog event.
     */
    public void registerUser(Context context, String openId, String nickname, int gender) {
        ChannelConfig channelConfig = (ChannelConfig) config;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PrefsUtil.prefsName, Context.MODE_PRIVATE);
        int gameId = sharedPreferences == null ? 0 : sharedPreferences.getInt("", 0);
        SharedPreferences appKeyPreferences = context.getSharedPreferences(PrefsUtil.prefsName, Context.MODE_PRIVATE);
        String appKey = appKeyPreferences != null ? appKeyPreferences.getString("MNG_APPKEY", "") : "";
        SharedPreferences channelPreferences = context.getSharedPreferences(PrefsUtil.prefsName, Context.MODE_PRIVATE);
        String channel = channelPreferences != null ? channelPreferences.getString("MNG_CHANNL", "") : "";
        HashMap map = new HashMap<>();
        map.put("openid", openId);
        map.put("", gameId);
        map.put("", "android");
        map.put("", "" + System.currentTimeMillis() / 1000L);
        map.put("sign", SignUtil.sign(map, appKey));
        map.put("nickname", nickname);
        map.put("channel", channel);
        map.put("gendor", gender);
        map.put("oaid", OaidProvider.getInstance().getOaid(context));
        map.put("imei", SignUtil.getImei(context));
        map.put("muid", "");
        Log.i("MiniGameSDK", "register:oaid--> " + map.get("oaid"));
        Log.i("MiniGameSDK", "register:param--> " + map.toString());
        Log.i("MiniGameSDK", "register:imei--> " + map.get("imei"));
        RequestHelper.post(apiHost + "/sdk/register", map, new RegisterCallback(channelConfig));
        if (channelConfig.isGdtInitialized()) {
            GDTAction.logAction("REGISTER");
        }
    }

    /**
     * Displays no ad: it posts the ad point to /sdk/adshow and, for an AppLog channel, logs a
     * reward_video_click event.
     */
    public void showRewardAd(Context context, String openId, String nickname, String adCode) {
        ChannelConfig channelConfig = (ChannelConfig) config;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PrefsUtil.prefsName, Context.MODE_PRIVATE);
        int gameId = sharedPreferences == null ? 0 : sharedPreferences.getInt("", 0);
        String appKey = "";
        SharedPreferences appKeyPreferences = context.getSharedPreferences(PrefsUtil.prefsName, Context.MODE_PRIVATE);
        if (appKeyPreferences != null) {
            appKey = appKeyPreferences.getString("MNG_APPKEY", "");
        }
        String channel = "";
        SharedPreferences channelPreferences = context.getSharedPreferences(PrefsUtil.prefsName, Context.MODE_PRIVATE);
        if (channelPreferences != null) {
            channel = channelPreferences.getString("MNG_CHANNL", "");
        }
        HashMap map = new HashMap<>();
        map.put("openid", openId);
        map.put("", gameId);
        map.put("", "android");
        map.put("", "" + System.currentTimeMillis() / 1000L);
        map.put("sign", SignUtil.sign(map, appKey));
        map.put("nickname", nickname);
        // The server receives adCode as point_id, while the AppLog event below carries it as
        // ad_code.
        map.put("point_id", adCode);
        map.put("channel", channel);
        map.put("oaid", OaidProvider.getInstance().getOaid(context));
        map.put("imei", SignUtil.getImei(context));
        map.put("muid", "");
        RequestHelper.post(apiHost + "/sdk/adshow", map, new AdClickCallback(channelConfig));
        if (channelConfig.isAppLogChannel(channel)) {
            JSONObject object = new JSONObject();
            try {
                object.put("ad_code", adCode);
                object.put("open_id", openId);
                object.put("nickname", nickname);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            com.bytedance.applog.a_2.a("reward_video_click", object);
        }
    }

    public void trackPurchase(Context context, String orderId, String productId, String productName, Integer price,
                              String currency, String paymentType, Boolean success, Integer quantity) {
        ChannelConfig channelConfig = (ChannelConfig) config;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PrefsUtil.prefsName, Context.MODE_PRIVATE);
        if (channelConfig.isAppLogChannel(sharedPreferences != null ? sharedPreferences.getString("MNG_CHANNL", "") : "")) {
            com.bytedance.applog.b_2.a(orderId, productId, productName, price, currency, paymentType,
                    success, quantity);
        }
        if (channelConfig.isGdtInitialized()) {
            // ActionUtils takes quantity before success, the reverse of the AppLog call above, so
            // the two argument lists cannot be swapped.
            ActionUtils.onPurchase(orderId, productId, productName, price, currency, paymentType, quantity, success);
        }
    }

    /**
     * Unlike the other server reports, this sends only the amount and its type, with no game id,
     * signature, channel or device ids. The request runs on a new thread.
     */
    public void withdraw(String money, String moneyType) {
        ChannelConfig channelConfig = (ChannelConfig) config;
        HashMap map = new HashMap<>();
        // TextUtils.isEmpty is true for both null and empty input, so either becomes "0"; the same
        // applies to moneyType.
        String moneyValue = TextUtils.isEmpty(money) ? "0" : money;
        String moneyTypeValue = TextUtils.isEmpty(moneyType) ? "0" : moneyType;
        map.put("money", moneyValue);
        map.put("money_type", moneyTypeValue);
        WithdrawCallback withdrawCallback = new WithdrawCallback(channelConfig);
        new Thread(new RequestTask(apiHost + "/sdk/withdrawalLog", map, withdrawCallback)).start();
    }

    public void trackQuestFinish(String questId, String questType, String questName, int questNum, String accountId, boolean success) {
        // Calls isGdtInitialized through the ChannelGate type, so no cast to ChannelConfig is
        // needed here.
        if (config.isGdtInitialized()) {
            ActionUtils.onQuestFinish(questId, questType, questName, questNum, accountId, success);
        }
    }

    /**
     * Acts only when the stored channel passes isAppLogChannel; otherwise the id is dropped
     * without a report.
     */
    public void setUserUniqueId(Context context, String userUniqueId) {
        ChannelConfig channelConfig = (ChannelConfig) config;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PrefsUtil.prefsName, Context.MODE_PRIVATE);
        if (channelConfig.isAppLogChannel(sharedPreferences != null ? sharedPreferences.getString("MNG_CHANNL", "") : "")) {
            com.bytedance.applog.a_2.c(context);
            com.bytedance.applog.b_2.a(userUniqueId);
        }
    }

    public void bindAccount(String accountBizType, boolean success) {
        if (config.isGdtInitialized()) {
            ActionUtils.onBindAccount(accountBizType, success);
        }
    }

    /**
     * Pairs with trackPageExit, which hands the activity to AppLog under the same channel check.
     * This method also logs START_APP to GDT.
     */
    public void trackAppStart(Activity activity) {
        ChannelConfig channelConfig = (ChannelConfig) config;
        if (channelConfig.isAppLogChannel(PrefsUtil.getString(activity.getApplicationContext(), "MNG_CHANNL", ""))) {
            com.bytedance.applog.a_2.b(activity);
        }
        if (channelConfig.isGdtInitialized()) {
            GDTAction.logAction("START_APP");
        }
    }

    /**
     * Passes the event name to GDTAction unchanged; while isGdtInitialized is false, the event is
     * dropped.
     */
    public void logAction(String eventName) {
        if (config.isGdtInitialized()) {
            GDTAction.logAction(eventName);
        }
    }

    /**
     * Reports only to GDT and always marks the registration as successful. Unlike registerUser, it
     * sends nothing to the server.
     */
    public void trackRegister(String userName) {
        if (config.isGdtInitialized()) {
            ActionUtils.onRegister(userName, true);
        }
    }

    /**
     * Unlike loginUser, this reports only to GDT, builds no request, and lets the caller set the
     * success flag.
     */
    public void trackLogin(String userName, boolean success) {
        if (config.isGdtInitialized()) {
            ActionUtils.onLogin(userName, success);
        }
    }

    public void trackPageExit(Activity activity) {
        ChannelConfig channelConfig = (ChannelConfig) config;
        if (channelConfig.isAppLogChannel(PrefsUtil.getString(activity.getApplicationContext(), "MNG_CHANNL", ""))) {
            com.bytedance.applog.a_2.c(activity);
        }
    }

    /**
     * Sends the role only to GDT, under the same isGdtInitialized check as the other GDT-only
     * methods.
     */
    public void trackCreateRole(String character) {
        if (config.isGdtInitialized()) {
            ActionUtils.onCreateRole(character);
        }
    }

}
