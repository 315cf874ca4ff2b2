/*
 * SimpleCallback that logs the activation report outcome under the MiniGameSDK tag; the
 * ChannelConfig argument is ignored.
 */
package minigame.report;

import android.util.Log;

import minigame.http.SimpleCallback;

public class ActivateCallback implements SimpleCallback {
    public ActivateCallback(ChannelConfig cc) {
    }

    @Override
    public void onSuccess() {
        Log.i("MiniGameSDK", "激活上报成功");
    }

    @Override
    public void onFailure(Throwable tr) {
        Log.i("MiniGameSDK", "激活上报失败："+tr.getMessage());
    }
}
