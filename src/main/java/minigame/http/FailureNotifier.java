package minigame.http;

/**
 * Posted to the main thread; the target is cast to ResultCallback and receives the request URL as
 * key.
 */
public class FailureNotifier implements Runnable {

    public final Object target;
    public final String key;
    public final Throwable error;

    public void run() {
        ((ResultCallback) target).onFailure(key, error);
    }


    public FailureNotifier(HttpClient<?> httpclient, Object obj, String s, Throwable throwable) {
        target = obj;
        key = s;
        error = throwable;
    }
}
