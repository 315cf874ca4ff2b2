// Stand-in for the Tencent GDT action SDK, which a game ships: each call is logged under the tag
// GDTAction with its name and arguments.
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

public class GDTAction {
    public static void init(Context context, String appId, String secret, String channel) {
        Log.i("GDTAction", "init(" + appId + ", " + secret + ", " + channel + ")");
    }

    public static void logAction(String action) {
        Log.i("GDTAction", "logAction(" + action + ")");
    }
}
