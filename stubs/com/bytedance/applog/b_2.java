// Stand-in for the ByteDance AppLog SDK's game event helper, which a game ships: each call is
// logged under the tag AppLog with its name and arguments.
package com.bytedance.applog;

import android.util.Log;

public class b_2 {
    public static void a(int level) {
        Log.i("AppLog", "b_2.a(" + level + ")");
    }

    public static void a(String userUniqueId) {
        Log.i("AppLog", "b_2.a(" + userUniqueId + ")");
    }

    public static void a(String event, boolean success) {
        Log.i("AppLog", "b_2.a(" + event + ", " + success + ")");
    }

    public static void b(String event, boolean success) {
        Log.i("AppLog", "b_2.b(" + event + ", " + success + ")");
    }

    public static void a(String orderId, String productId, String productName, int price, String currency,
                         String paymentType, boolean success, int quantity) {
        Log.i("AppLog", "b_2.a(" + orderId + ", " + productId + ", " + productName + ", " + price + ", "
                + currency + ", " + paymentType + ", " + success + ", " + quantity + ")");
    }
}
