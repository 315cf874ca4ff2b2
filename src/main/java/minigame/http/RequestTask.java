/*
 * Runnable that sends a GET with caller parameters through simpleClient; a non-null params map is
 * modified by get and blocks the running thread.
 */
package minigame.http;

import java.util.Map;

public final class RequestTask implements Runnable {
    public final SimpleCallback callback;
    public final Map params;
    public final String url;

    public RequestTask(String url, Map params, SimpleCallback callback) {
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    public final void run() {
        RequestHelper.simpleClient.get(url, params, callback);
    }

}
