/*
 * Robolectric tests of the rules the reports depend on. They cover SignUtil's digest,
 * RequestHelper keeping a caller's sign, each callback's failure branch for a bad status, a
 * refused report and a body that is not JSON, ChannelConfig's gates, and init's handling of an
 * empty app key or channel. Failure tests steer the SDK by changing MiniGameSdk.apiHost or posting
 * straight through RequestHelper, then match the callback's log prefix.
 */
package com.app.minigame.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import minigame.http.RequestHelper;
import minigame.http.SignUtil;
import minigame.report.ChannelConfig;
import minigame.report.InstallCallback;
import minigame.report.LoginCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The rules the jobs rest on: signing, failure paths, channel gates and init's settings. */
@RunWith(RobolectricTestRunner.class)
public class ReportRulesTest extends SdkTestBase {

    @Test
    public void signHashesValuesInKeyOrderThenAppKey() {
        Map<String, Object> params = new HashMap<>();
        params.put("ts", 100);
        params.put("os", "android");
        params.put("gid", 5);
        // The expected digest is fixed. It depends on taking the values in key order and then
        // appending "k", so changing either rule fails this line.
        assertEquals("f5b9e2c294c1c72eb1e5ac21f6fb499b", SignUtil.sign(params, "k"));
        // An empty map yields null, not a digest of the key alone.
        assertNull(SignUtil.sign(new HashMap<>(), "k"));
    }

    @Test
    public void httpClientKeepsTheSignACallerBrings() throws Exception {
        initAndAwait("tt_main");
        Map<String, Object> params = new HashMap<>();
        params.put("sign", "given");
        // The request is posted directly with a caller-supplied sign, bypassing the SDK's own
        // report methods.
        RequestHelper.post(server.url() + "/sdk/login", params, new LoginCallback(null));
        awaitReply("登录上报成功");
        assertEquals("given", received("/sdk/login").get("sign"));
        // No gid was added, so when a sign is already present the client adds neither its own sign
        // nor the base parameters.
        assertFalse(received("/sdk/login").containsKey("gid"));
    }

    @Test
    public void statusOtherThan200ReachesEachFailureMethod() throws Exception {
        // Every path then starts with /gone, which ReportServer doesn't serve, so each request
        // gets a 404 with an empty body.
        MiniGameSdk.apiHost = server.url() + "/gone";
        sdk.init(app, 7, "key", "tt_main");
        assertTrue(awaitReply("激活上报失败：").endsWith("response status is 404"));
        sdk.reportInstall(app);
        awaitReply("安装上报失败--tr:");
    }

    @Test
    public void codeOtherThan1ReachesEachFailureMethod() throws Exception {
        // Before init there is no context, so HttpClient sends no parameters and the server refuses.
        sdk.withdraw("5", "1");
        assertEquals("提现上报失败: sign missing", awaitReply("提现上报失败"));
        // A direct post with an empty map also lacks a sign, and InstallCallback puts the server's
        // code and msg into its failure message.
        RequestHelper.post(server.url() + "/sdk/installLog", new HashMap<>(), new InstallCallback(null));
        assertEquals("安装上报失败--code:0,msg:sign missing", awaitReply("安装上报失败"));
    }

    @Test
    public void bodyThatIsNotJsonReachesEachFailureMethod() throws Exception {
        // A second server that replies 200 with the 8-byte body "not json"; the declared length
        // must match the bytes written.
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        plain.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 8);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("not json".getBytes());
            }
        });
        plain.start();
        try {
            initAndAwait("tt_main");
            // apiHost is switched only after init, so activation still reaches the normal server
            // and later reports reach this one.
            MiniGameSdk.apiHost = "http://127.0.0.1:" + plain.getAddress().getPort();
            sdk.withdraw("5", "1");
            awaitReply("提现上报失败");
            sdk.reportInstall(app);
            awaitReply("安装上报失败--e:");
        } finally {
            plain.stop(0);
        }
    }

    @Test
    public void appLogTakesTtCsjDyAndGdtNeedsGdtChannelAndInitGdt() {
        ChannelConfig config = new ChannelConfig();
        // Prefix match on tt, csj and dy; it is case-sensitive, since TT1 is refused.
        assertTrue(config.isAppLogChannel("tt1") && config.isAppLogChannel("csj1") && config.isAppLogChannel("dy1"));
        assertFalse(config.isAppLogChannel("gdt1") || config.isAppLogChannel("default") || config.isAppLogChannel("TT1"));
        config.channel = "gdt1";
        // GDT needs both a gdt channel and gdtInitialized; either one alone gives false.
        assertFalse(config.isGdtInitialized());
        config.gdtInitialized = true;
        assertTrue(config.isGdtInitialized());
        config.channel = "tt1";
        assertFalse(config.isGdtInitialized());
    }

    @Test
    public void initWithEmptyAppKeyLogsErrorAndSendsNothing() throws Exception {
        sdk.init(app, 7, "", "tt_main");
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("MiniGameSDK").get(0).type);
        // Leaves time for any request that init might have started by mistake before checking that
        // none arrived.
        Thread.sleep(300);
        assertTrue(server.requests.isEmpty());
        assertNull(app.getSharedPreferences("minigame", 0).getString("MNG_APPKEY", null));
    }

    @Test
    public void initWithEmptyChannelUsesDefault() throws Exception {
        // An empty channel becomes "default" both in the activation report and in the stored
        // preference.
        initAndAwait("");
        assertEquals("default", received("/sdk/active").get("channel"));
        assertEquals("default", app.getSharedPreferences("minigame", 0).getString("MNG_CHANNL", null));
    }
}
