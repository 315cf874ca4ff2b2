// Stand-in for the ByteDance AppLog SDK's entry point, which a game ships: each call is logged under
// the tag AppLog with its name and arguments.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class a_2 {
    public static void a(Context context, l config) {
        Log.i("AppLog", "a_2.a(" + config + ")");
    }

    public static void b(Activity activity) {
        Log.i("AppLog", "a_2.b(" + activity.getClass().getSimpleName() + ")");
    }

    public static void c(Context context) {
        Log.i("AppLog", "a_2.c(" + context.getClass().getSimpleName() + ")");
    }

    public static void a(String event, JSONObject params) {
        Log.i("AppLog", "a_2.a(" + event + ", " + params + ")");
    }
}
