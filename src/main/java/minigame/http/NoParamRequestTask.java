/*
 * Runnable that sends a GET carrying only device and signing parameters through simpleClient; it
 * blocks, so it belongs on a worker thread.
 */
package minigame.http;

public final class NoParamRequestTask implements Runnable {
    public final SimpleCallback callback;
    public final String url;

    public NoParamRequestTask(String url, SimpleCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    public final void run() {
        RequestHelper.simpleClient.get(url, null, callback);
    }
}
