/*
 * Performs blocking GET requests and hands their results to callbacks on the main thread. get
 * merges device parameters into the query, adds a signature when the map carries none, reads the
 * body on HTTP 200 and passes it to deliver. A non-200 status or an exception while connecting is
 * posted as a FailureNotifier instead. get blocks for the whole request, so callers run it on a
 * worker thread.
 */
package minigame.http;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import minigame.core.AppContextHolder;
import minigame.sdk.core.http.PrefsUtil;

public class HttpClient<T> extends HandlerBase {
    /**
     * Copies the stream through a 1024-byte buffer until read returns -1, then closes it and
     * decodes the bytes with the platform default charset; an empty body yields an empty string.
     */
    public final String readStream(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];

        while(true) {
            int read = input.read(buffer);
            if (read == -1) {
                input.close();
                String body = output.toString();
                output.close();
                return body;
            }

            output.write(buffer, 0, read);
        }
    }

    // Hands the response to the callback on the main thread
    public void deliver(final String url, final Object data, final T callback) {
        // A ResultCallback receives the raw body, while a SimpleCallback gets the body parsed as
        // JSON and judged by its code field; a callback of neither type gets nothing.
        Runnable runnable = new Runnable() {
            public void run() {
                if(callback instanceof ResultCallback) {
                    ((ResultCallback)callback).onSuccess(url, data);
                    return;
                }
                if(callback instanceof SimpleCallback)
                    try {
                        // A body that is not a JSON object throws here, and the catch below
                        // reports that exception through onFailure.
                        JSONObject reply = new JSONObject(data.toString());
                        // optInt gives 0 when code is missing or not numeric, so only code 1 is a
                        // success: {"code":1} calls onSuccess, and {"code":0,"msg":"x"} calls
                        // onFailure with a Throwable whose message is x.
                        int code = reply.optInt("code");
                        if(1 != code) {
                            String msg = reply.optString("msg");
                            Throwable throwable = new Throwable(msg);
                            ((SimpleCallback)callback).onFailure(throwable);
                        } else {
                            ((SimpleCallback)callback).onSuccess();
                        }
                    } catch(Exception exception) {
                        ((SimpleCallback)callback).onFailure(exception);
                        exception.printStackTrace();
                    }
            }
        };
        // Created on first use and shared with the failure path in get; binding it to the main
        // looper is what moves callbacks off the worker thread.
        if(handler == null)
            handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }

    /**
     * Blocks the calling thread. A non-null caller map is modified in place: device parameters and
     * signing fields are written into it, so it must be modifiable.
     */
    public void get(String url, Map<String, Object> map, T callback) {
        if (map == null) {
            map = PrefsUtil.buildDeviceParams();
        } else {
            map.putAll(PrefsUtil.buildDeviceParams());
        }

        // Whole seconds since the epoch, sent as ts and also part of the signed input.
        long seconds = System.currentTimeMillis() / 1000L;
        String tm = String.valueOf(seconds);
        String requestUrl = url + "?";
        // A signature is added only when the map has no non-empty sign value; a sign supplied by
        // the caller is sent unchanged.
        if (TextUtils.isEmpty((String)map.get("sign"))) {
            if (AppContextHolder.getInstance().context == null) {
                map = new HashMap<>();
            } else {
                Context context = AppContextHolder.getInstance().context;
                SharedPreferences prefs = context.getSharedPreferences(PrefsUtil.prefsName, Context.MODE_PRIVATE);
                // gid falls back to 0 when the preference is absent or prefs is null.
                int gid = prefs == null ? 0 : prefs.getInt("MNG_GID", 0);
                String appKey = PrefsUtil.getPref(context, "MNG_APPKEY");
                HashMap<String, Object> info = new HashMap<>();
                info.put("gid", gid);
                info.put("os", "android");
                info.put("ts", tm);
                // openid is signed only when the caller's map carries a non-empty one.
                String openid = (String)map.get("openid");
                if (!TextUtils.isEmpty(openid)) {
                    info.put("openid", openid);
                }

                // The signature covers info alone (gid, os, ts and an optional openid), not the
                // device parameters. Example: gid 5, ts 100 and no openid sort to gid, os, ts,
                // giving the signed input 5android100 followed by the app key.
                info.put("sign", SignUtil.sign(info, appKey));
                map.putAll(info);
            }
        }

        StringBuilder sb = new StringBuilder();
        int count = 0;

        // Keys and values are URL encoded as UTF-8. Pair order follows the map's iteration.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // The separator goes before every pair except the first, so two pairs become a=1&b=2
            // with no trailing ampersand.
            if (count > 0) {
                sb.append("&");
            }

            sb.append(String.format("%s=%s", Uri.encode(entry.getKey()),
                    Uri.encode(String.valueOf(entry.getValue()))));
            ++count;
        }

        requestUrl = requestUrl + sb.toString();
        HttpURLConnection connection = null;

        try {
            URL target = new URL(requestUrl);
            connection = (HttpURLConnection) target.openConnection();
            connection.setRequestMethod("GET");
            // Connecting may take up to 10 s and each read up to 5 s; exceeding either throws and
            // takes the failure path.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(5000);
            int response = connection.getResponseCode();
            // Only status 200 counts; any other code, including other 2xx values, becomes an
            // exception so it reaches the same failure path as network errors.
            if (response == HttpURLConnection.HTTP_OK) {
                InputStream responseInputStream = connection.getInputStream();
                Object body = this.readStream(responseInputStream);
                // The URL handed to the callback is the full request URL, query included.
                this.deliver(requestUrl, body, callback);
            } else {
                String connectionUrl = connection.getURL().toString();
                throw new NetworkErrorException(connectionUrl + "response status is " + response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Posted through the same main-thread handler as successes, so both outcomes arrive on
            // one thread.
            FailureNotifier failureNotifier =  new FailureNotifier(this,callback,requestUrl,e);
            if(handler == null)
                handler = new Handler(Looper.getMainLooper());
            handler.post(failureNotifier);
        } finally {
            // connection stays null when the URL could not be parsed or opened, hence the check.
            if (connection != null) {
                connection.disconnect();
            }

        }

    }
}
