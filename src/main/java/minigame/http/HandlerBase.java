/*
 * Shared Handler field that HttpClient lazily binds to the main looper.
 */
package minigame.http;

import android.os.Handler;

public abstract class HandlerBase {
    public Handler handler;
}
