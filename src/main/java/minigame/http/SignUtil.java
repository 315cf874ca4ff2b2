/*
 * Builds request signatures and reads a device identifier. sign joins parameter values in sorted
 * key order, appends the app key and passes the result to HashUtil.hash.
 */
package minigame.http;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class SignUtil {

    public SignUtil() {
    }

    /**
     * Uses getImei above API 25 and getDeviceId otherwise; any exception, such as a missing phone
     * permission, leaves the empty string, and a null id comes back as the text null because of
     * the concatenation.
     */
    public static String getImei(Context context) {
        String imei = "";

        try {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                imei = "" + telephonyManager.getImei();
            } else {
                imei = "" + telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imei;
    }

    /**
     * Returns null for an empty map. Keys sort in natural string order, so uppercase sorts before
     * lowercase, and each value is appended through its string form.
     */
    public static String sign(Map<String, Object> params,String appKey) {
        // keys left out of the signature
        ArrayList excluded = new ArrayList();
        StringBuffer buffer = new StringBuffer();
        if (params.size() <= 0) {
            return null;
        } else {
            Set keySet = params.keySet();
            ArrayList keys = new ArrayList(keySet);
            // Example: {b=2, a=1} with app key K sorts to a, b and hashes the string 12K.
            Collections.sort(keys);

            // values are concatenated in sorted key order, followed by the app key
            for(int i = 0; i < keys.size(); ++i) {
                if (!excluded.contains(keys.get(i))) {
                    buffer.append(params.get(keys.get(i)));
                }
            }

            buffer.append(appKey);
            return HashUtil.hash(buffer.toString());
        }
    }
}
