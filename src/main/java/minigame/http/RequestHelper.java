package minigame.http;

import java.util.Map;

public class RequestHelper {
    /**
     * One shared client per callback type, each with its own handler.
     */
    public static final HttpClient<ResultCallback> callbackQueue;
    public static final HttpClient<SimpleCallback> resultQueue;

    public RequestHelper() {
    }

    /**
     * Network calls may not run on the main thread, so each call starts a new thread.
     */
    public static void post(final String url, final Map<String, Object> params, final ResultCallback callback) {
        (new Thread(new Runnable() {
            public void run() {
                RequestHelper.callbackQueue.get(url, params, callback);
            }
        })).start();
    }

    static {
        callbackQueue = new HttpClient();
        resultQueue = new HttpClient();
    }
}
