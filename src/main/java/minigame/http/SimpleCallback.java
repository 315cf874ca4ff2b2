/*
 * Receives only success or a Throwable; HttpClient decides success from the JSON code.
 */
package minigame.http;

public interface SimpleCallback {
    void onSuccess();

    void onFailure(Throwable tr);
}
