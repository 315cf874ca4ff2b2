package minigame.http;

/**
 * Sends a GET carrying only device and signing parameters.
 */
public final class NoParamRequestTask implements Runnable {
    public final SimpleCallback callback;
    public final String url;

    public NoParamRequestTask(String s, SimpleCallback simplecallback) {
        url = s;
        callback = simplecallback;
    }

    public final void run() {
        RequestHelper.resultQueue.get(url, null, callback);
    }
}
