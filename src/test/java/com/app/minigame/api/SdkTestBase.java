/*
 * Base for the SDK tests: before each test it starts a fresh ReportServer, points
 * MiniGameSdk.apiHost at it and clears the SDK's singletons. Subclasses then call initAndAwait and
 * the report methods, wait with awaitReply and read results through received and logs. awaitReply
 * drives the main looper itself, because reports are answered on other threads and their callbacks
 * log only after being run there.
 */
package com.app.minigame.api;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import minigame.core.AppContextHolder;
import minigame.server.ReportServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Starts the report stand-in, points the SDK at it and clears the SDK's singletons before each test. */
public abstract class SdkTestBase {
    protected ReportServer server;
    protected Application app;
    protected MiniGameSdk sdk;

    @Before
    public void startServer() throws IOException {
        server = new ReportServer();
        // Set before getInstance so the new SDK instance reports to this test's server.
        MiniGameSdk.apiHost = server.url();
        // Clearing the singleton and the held context makes each test start uninitialised, without
        // a previous test's state.
        MiniGameSdk.instance = null;
        AppContextHolder.getInstance().context = null;
        app = RuntimeEnvironment.getApplication();
        sdk = MiniGameSdk.getInstance();
    }

    @After
    public void stopServer() {
        // Stopped after every test so each test's server and port are released.
        server.stop();
    }

    protected Activity activity() {
        // setup drives the activity through its lifecycle, which gives it a window and lets
        // permission requests be recorded.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The messages logged under the tag, in order. */
    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Runs the main looper until a message logged under MiniGameSDK starts with the prefix. */
    protected static String awaitReply(String prefix) throws InterruptedException {
        // At most 500 rounds of 20 ms, so roughly 10 seconds before failing.
        for (int i = 0; i < 500; i++) {
            // Runs the callbacks posted to the main looper; the reply is logged only after they
            // run.
            shadowOf(Looper.getMainLooper()).idle();
            for (String message : logs("MiniGameSDK")) {
                if (message.startsWith(prefix)) {
                    return message;
                }
            }
            Thread.sleep(20);
        }
        // fail throws, so the return below is never reached.
        fail("no reply logged starting with " + prefix + " in " + logs("MiniGameSDK"));
        return null;
    }

    /** The parameters of the last report received on the path. */
    protected Map<String, String> received(String path) {
        // Scanned from the newest entry, so a path reported more than once yields its latest
        // parameters.
        for (int i = server.requests.size() - 1; i >= 0; i--) {
            if (server.requests.get(i).path.equals(path)) {
                return server.requests.get(i).params;
            }
        }
        fail("no report on " + path);
        return null;
    }

    protected void initAndAwait(String channel) throws InterruptedException {
        sdk.init(app, 7, "key", channel);
        awaitReply("激活上报成功");
    }
}
