/*
 * SimpleCallback that logs the withdrawal report outcome; failures go to the error log with the
 * message of tr.
 */
package minigame.report;

import android.util.Log;

import minigame.http.SimpleCallback;

public class WithdrawCallback implements SimpleCallback {
    public WithdrawCallback(ChannelConfig cc) {
    }

    @Override
    public void onSuccess() {
        Log.i("MiniGameSDK", "提现上报成功");
    }

    @Override
    public void onFailure(Throwable tr) {
        Log.e("MiniGameSDK", "提现上报失败: " + tr.getMessage());
    }
}
