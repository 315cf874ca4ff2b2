/*
 * Robolectric tests that call each public MiniGameSdk method the way a game would and check its
 * effect. That effect is either the report ReportServer received, the preferences init stored, or
 * the calls logged by the AppLog and GDT stubs. Each test first runs init through initAndAwait,
 * because later calls need the context, channel and app key it stores. Report tests wait for the
 * callback's log line with awaitReply before reading the server's record. Tracking tests compare
 * the exact list of stub log lines, which fixes the order and arguments of the SDK's calls into
 * those libraries.
 */
package com.app.minigame.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import minigame.http.SignUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One test a job of JOBS.md, as a game calls it. */
@RunWith(RobolectricTestRunner.class)
public class MiniGameSdkTest extends SdkTestBase {
    private static final String PHONE = "android.permission.READ_PHONE_STATE";
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    @Test
    public void requestPhonePermissionsAsksOnlyWhatIsNotGranted() {
        Activity activity = activity();
        sdk.requestPhonePermissions(activity);
        // With nothing granted, both permissions are requested in one call, in this order.
        assertArrayEquals(new String[]{PHONE, STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Once both are granted, a fresh activity records no request at all, which shows that
        // granted permissions are filtered out.
        shadowOf(app).grantPermissions(PHONE, STORAGE);
        Activity granted = activity();
        sdk.requestPhonePermissions(granted);
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }

    @Test
    public void initStoresSettingsAndSendsActivation() throws Exception {
        initAndAwait("tt_main");
        // init writes to the preference file named minigame; MNG_CHANNL is spelled as the SDK
        // stores it.
        SharedPreferences prefs = app.getSharedPreferences("minigame", 0);
        assertEquals("key", prefs.getString("MNG_APPKEY", null));
        assertEquals("tt_main", prefs.getString("MNG_CHANNL", null));
        Map<String, String> active = received("/sdk/active");
        assertEquals("tt_main", active.get("channel"));
        assertEquals("android", active.get("os"));
    }

    @Test
    public void reportInstallSendsInstallReport() throws Exception {
        initAndAwait("tt_main");
        sdk.reportInstall(app);
        awaitReply("安装上报成功");
        Map<String, String> install = received("/sdk/installLog");
        assertEquals("tt_main", install.get("channel"));
        // The oaid is expected to carry an id, and the MdidSdkHelper stub always answers with a
        // random one.
        assertFalse(install.get("oaid").isEmpty());
    }

    @Test
    public void loginUserSendsLoginReportAndAppLogEvent() throws Exception {
        initAndAwait("tt_main");
        // The nickname mixes a space, '&' and '=' to check that the value survives URL encoding
        // and the server's decoding unchanged.
        sdk.loginUser(app, "open1", "小明 a&b=c");
        awaitReply("登录上报成功");
        Map<String, String> login = received("/sdk/login");
        assertEquals("open1", login.get("openid"));
        assertEquals("小明 a&b=c", login.get("nickname"));
        assertTrue(login.containsKey("network_state"));
        // Login also reaches AppLog as b_2.b with an empty event name and true.
        assertEquals(Arrays.asList("b_2.b(, true)"), logs("AppLog"));
    }

    @Test
    public void registerUserSendsRegistrationAndGdtRegister() throws Exception {
        initAndAwait("gdt_main");
        sdk.initGdt(app, "gdtApp", "secret");
        sdk.registerUser(app, "open2", "nick2", 1);
        awaitReply("注册上报成功");
        Map<String, String> register = received("/sdk/register");
        assertEquals("open2", register.get("openid"));
        // The key is spelled gendor, and the int 1 arrives as the text "1".
        assertEquals("1", register.get("gendor"));
        // GDT init receives the channel given to init, and registration then logs the REGISTER
        // action.
        assertEquals(Arrays.asList("init(gdtApp, secret, gdt_main)", "logAction(REGISTER)"), logs("GDTAction"));
    }

    @Test
    public void showRewardAdSendsAdReportAndAppLogClick() throws Exception {
        initAndAwait("dy_main");
        sdk.showRewardAd(app, "open3", "nick3", "ad9");
        awaitReply("广告点击上报成功");
        assertEquals("ad9", received("/sdk/adshow").get("point_id"));
        // The JSON argument's key order is part of the expected text, so the SDK must build it as
        // ad_code, open_id, nickname.
        assertEquals(Arrays.asList(
                "a_2.a(reward_video_click, {\"ad_code\":\"ad9\",\"open_id\":\"open3\",\"nickname\":\"nick3\"})"),
                logs("AppLog"));
    }

    @Test
    public void withdrawSendsReportSignedByHttpClient() throws Exception {
        initAndAwait("tt_main");
        // An empty money argument is expected to be reported as "0".
        sdk.withdraw("", "2");
        awaitReply("提现上报成功");
        Map<String, String> withdraw = received("/sdk/withdrawalLog");
        assertEquals("0", withdraw.get("money"));
        assertEquals("2", withdraw.get("money_type"));
        // The sign is recomputed from gid, os and ts alone with the app key "key". The match shows
        // that the client signs only those three base parameters and adds them to every report.
        Map<String, Object> signed = new HashMap<>();
        signed.put("gid", withdraw.get("gid"));
        signed.put("os", withdraw.get("os"));
        signed.put("ts", withdraw.get("ts"));
        assertEquals(SignUtil.sign(signed, "key"), withdraw.get("sign"));
    }

    @Test
    public void appLogTrackingReachesAppLogOnly() throws Exception {
        initAndAwait("csj_main");
        Activity activity = activity();
        sdk.initTracking(app, "appId");
        sdk.trackAppStart(activity);
        sdk.trackPageExit(activity);
        sdk.trackEvent(app, "open_box");
        sdk.reportLevelUp(app, 3);
        sdk.setUserUniqueId(app, "user1");
        sdk.trackPurchase(app, "order1", "prod1", "gem", 6, "CNY", "wx", true, 2);
        // Traced in call order: initTracking gives a_2.a with a config of a=0 and c=true,
        // trackAppStart gives a_2.b, and trackPageExit gives a_2.c(Activity). reportLevelUp and
        // setUserUniqueId each log a_2.c(Application) before their b_2.a call.
        assertEquals(Arrays.asList("a_2.a(l(appId, csj_main, a=0, c=true))", "a_2.b(Activity)", "a_2.c(Activity)",
                "b_2.a(open_box, true)", "a_2.c(Application)", "b_2.a(3)", "a_2.c(Application)", "b_2.a(user1)",
                "b_2.a(order1, prod1, gem, 6, CNY, wx, true, 2)"), logs("AppLog"));
        // A csj channel reaches AppLog only, even though initGdt was never called.
        assertTrue(logs("GDTAction").isEmpty());
    }

    @Test
    public void gdtTrackingReachesGdtOnlyAfterInitGdt() throws Exception {
        initAndAwait("gdt_main");
        // Sent before initGdt, so it must be dropped; logAction(BEFORE_INIT) is absent from the
        // expected list.
        sdk.logAction("BEFORE_INIT");
        sdk.initGdt(app, "gdtApp", "secret");
        sdk.logAction("PAY");
        sdk.trackRegister("user1");
        sdk.trackLogin("user1", true);
        sdk.trackCreateRole("mage");
        sdk.trackQuestFinish("q1", "main", "first", 1, "acc1", true);
        sdk.bindAccount("wx", false);
        sdk.reportLevelUp(app, 4);
        sdk.trackPurchase(app, "order1", "prod1", "gem", 6, "CNY", "wx", true, 2);
        sdk.trackAppStart(activity());
        sdk.loginUser(app, "open1", "nick1");
        awaitReply("登录上报成功");
        // onPurchase takes quantity before success, the reverse of AppLog's order. trackAppStart
        // maps to logAction(START_APP), and loginUser sends onLogin with the fixed user "login".
        assertEquals(Arrays.asList("init(gdtApp, secret, gdt_main)", "logAction(PAY)", "onRegister(user1, true)",
                "onLogin(user1, true)", "onCreateRole(mage)", "onQuestFinish(q1, main, first, 1, acc1, true)",
                "onBindAccount(wx, false)", "onUpdateLevel(4)", "onPurchase(order1, prod1, gem, 6, CNY, wx, 2, true)",
                "logAction(START_APP)", "onLogin(login, true)"), logs("GDTAction"));
        // A gdt channel reaches GDT only, even for trackAppStart and loginUser.
        assertTrue(logs("AppLog").isEmpty());
    }
}
