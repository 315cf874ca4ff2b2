/*
 * Receives the raw response body or the error, each with the request URL.
 */
package minigame.http;

public interface ResultCallback {
    void onSuccess(String url, Object data);

    void onFailure(String url, Throwable tr);
}
