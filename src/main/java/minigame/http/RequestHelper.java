/*
 * Holds two shared HttpClient instances, one per callback type. post starts a new thread for each
 * call so the blocking get never runs on the caller's thread.
 */
package minigame.http;

import java.util.Map;

public class RequestHelper {
    public static final HttpClient<ResultCallback> resultClient;
    public static final HttpClient<SimpleCallback> simpleClient;

    public RequestHelper() {
    }

    public static void post(final String url, final Map<String, Object> params, final ResultCallback callback) {
        (new Thread(new Runnable() {
            public void run() {
                RequestHelper.resultClient.get(url, params, callback);
            }
        })).start();
    }

    static {
        resultClient = new HttpClient();
        simpleClient = new HttpClient();
    }
}
