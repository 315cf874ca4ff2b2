package minigame.http;

/**
 * Posted to the main thread; a ResultCallback target receives the request URL as key, a
 * SimpleCallback target the error alone.
 */
public class FailureNotifier implements Runnable {

    public final Object target;
    public final String key;
    public final Throwable error;

    public void run() {
        if (target instanceof SimpleCallback) {
            ((SimpleCallback) target).onFailure(error);
            return;
        }
        ((ResultCallback) target).onFailure(key, error);
    }


    public FailureNotifier(HttpClient<?> httpclient, Object obj, String s, Throwable throwable) {
        target = obj;
        key = s;
        error = throwable;
    }
}
