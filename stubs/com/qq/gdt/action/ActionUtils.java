// Stand-in for the Tencent GDT action SDK's event helpers, which a game ships: each call is logged
// under the tag GDTAction with its name and arguments.
package com.qq.gdt.action;

import android.util.Log;

/**
 * Every method just logs and returns, sending nothing, whereas the Tencent SDK's helpers record
 * the action as an event that the SDK reports to its service.
 */
public class ActionUtils {
    public static void onUpdateLevel(int level) {
        Log.i("GDTAction", "onUpdateLevel(" + level + ")");
    }

    public static void onLogin(String user, boolean success) {
        Log.i("GDTAction", "onLogin(" + user + ", " + success + ")");
    }

    public static void onRegister(String user, boolean success) {
        Log.i("GDTAction", "onRegister(" + user + ", " + success + ")");
    }

    public static void onPurchase(String orderId, String productId, String productName, int price, String currency,
                                  String paymentType, int quantity, boolean success) {
        Log.i("GDTAction", "onPurchase(" + orderId + ", " + productId + ", " + productName + ", " + price + ", "
                + currency + ", " + paymentType + ", " + quantity + ", " + success + ")");
    }

    public static void onQuestFinish(String questId, String questType, String questName, int questNum,
                                     String accountId, boolean success) {
        Log.i("GDTAction", "onQuestFinish(" + questId + ", " + questType + ", " + questName + ", " + questNum
                + ", " + accountId + ", " + success + ")");
    }

    public static void onBindAccount(String accountBizType, boolean success) {
        Log.i("GDTAction", "onBindAccount(" + accountBizType + ", " + success + ")");
    }

    public static void onCreateRole(String character) {
        Log.i("GDTAction", "onCreateRole(" + character + ")");
    }
}
