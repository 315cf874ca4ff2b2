/*
 * ResultCallback that parses the ad-click report response and logs the outcome under the
 * MiniGameSDK tag; the ChannelConfig argument is ignored.
 */
package minigame.report;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import minigame.http.ResultCallback;

public class AdClickCallback implements ResultCallback {
    public AdClickCallback(ChannelConfig cc) {
    }

    @Override
    public void onSuccess(String url, Object data) {
        try {
            JSONObject bundle = new JSONObject(data.toString());
            // Code 1 is logged at debug level as success; any other value, including 0 when code
            // is missing, is logged as an error with msg.
            int code = bundle.optInt("code");
            if (1 != code) {
                String msg = bundle.optString("msg");
                Log.e("MiniGameSDK", "广告点击上报失败--code:" + code + ",msg:" + msg);
            } else {
                Log.d("MiniGameSDK", "广告点击上报成功--data:" + data.toString());
            }
        } catch (JSONException e) {
            // A body that is not a JSON object is logged as an error, not rethrown.
            Log.e("MiniGameSDK", "广告点击上报失败--e:", e);
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String url, Throwable tr) {
        Log.e("MiniGameSDK", "广告点击上报失败--tr:", tr);
    }
}
