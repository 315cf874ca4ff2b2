package minigame.http;

/**
 * Posted to the main thread; a ResultCallback target receives the request URL, a
 * SimpleCallback target the error alone.
 */
public class FailureNotifier implements Runnable {

    public final Object target;
    public final String url;
    public final Throwable error;

    public void run() {
        if (target instanceof SimpleCallback) {
            ((SimpleCallback) target).onFailure(error);
            return;
        }
        ((ResultCallback) target).onFailure(url, error);
    }


    public FailureNotifier(HttpClient<?> client, Object target, String url, Throwable error) {
        this.target = target;
        this.url = url;
        this.error = error;
    }
}
