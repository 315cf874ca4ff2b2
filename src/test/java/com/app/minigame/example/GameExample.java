/*
 * Runnable example that plays a game's sequence of SDK calls, from permissions through init,
 * tracking, install, login, withdrawal and an event, against a local ReportServer. It then drives
 * the main looper until the replies are logged. ShadowLog is streamed to standard output so the
 * run shows every SDK and stub log line. The example asserts nothing; it only waits and stops the
 * server.
 */
package com.app.minigame.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.app.minigame.api.MiniGameSdk;

import minigame.server.ReportServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The example: plays a game's part under Robolectric against the report server stand-in, and prints
 * the SDK's log. Run it with `mvn -B test -Dtest=GameExample`; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() throws Exception {
        // Streams every Log call to standard output as it happens, which is how the example shows
        // its result.
        ShadowLog.stream = System.out;
        ReportServer server = new ReportServer();
        MiniGameSdk.apiHost = server.url();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MiniGameSdk sdk = MiniGameSdk.getInstance();

        sdk.requestPhonePermissions(activity);
        // Must come before the other calls, since they need the context, channel and app key init
        // stores.
        sdk.init(activity.getApplication(), 1001, "demo-app-key", "tt_demo");
        sdk.initTracking(activity.getApplication(), "demo-applog-id");
        sdk.reportInstall(activity);
        sdk.loginUser(activity, "player-1", "Player1");
        sdk.withdraw("100", "1");
        sdk.trackEvent(activity, "open_chest");

        // The four reports are answered on other threads; each callback logs a reply on the main looper.
        for (int i = 0; i < 500 && ShadowLog.getLogsForTag("MiniGameSDK").stream()
                .filter(item -> item.msg.contains("上报")).count() < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Stopped here to release the port; the SDK's singletons are not reset.
        server.stop();
    }
}
