/*
 * Process-wide single holder of a Context that callers read and assign directly through the public
 * field. It starts null, so readers such as PrefsUtil.buildDeviceParams must handle its absence.
 */
package minigame.core;

import android.content.Context;

/**
 * Holds the application context that init sets, for the request and device helpers.
 */
public class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();

    public Context context;

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }
}
