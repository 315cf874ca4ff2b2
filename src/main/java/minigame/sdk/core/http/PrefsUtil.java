/*
 * Collects device identity for request parameters. buildDeviceParams reads the shared
 * AppContextHolder context, a preference value and several Android services, then hashes a
 * concatenation of identifiers into an uppercase MD5 uuid. getDeviceId and getPseudoId supply
 * parts of that concatenation and stand in when the Android id is empty. The small helpers read
 * and write strings in the one preference file. A failure in any single service is caught and
 * becomes an empty part instead of stopping the build.
 */
package minigame.sdk.core.http;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import minigame.core.AppContextHolder;

/**
 * Builds the device parameters added to every request; all preference helpers read the file named
 * by prefsName.
 */
public class PrefsUtil {
    /**
     * Static and shared by every helper, so it must be set before the first read or write.
     */
    public static String prefsName;

    public PrefsUtil() {
    }

    /**
     * Spaces are removed. An exception yields an empty string, and a null id yields "null".
     */
    public static String getDeviceId(Context context) {
        // "phone" is the telephony service name; a missing service (null manager) or a refused
        // permission both throw inside the try below and are caught there.
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");

        String deviceId;
        try {
            // Prefixing "" turns a null id into the text "null" instead of throwing.
            deviceId = "" + telephonyManager.getDeviceId();
            deviceId = deviceId.replace(" ", "");
        } catch (Exception e) {
            e.printStackTrace();
            deviceId = "";
        }

        return deviceId;
    }

    /**
     * A missing key reads as an empty string.
     */
    public static String getPref(Context context, String key) {
        // The key parameter is reused below to hold the value that was read.
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (prefs != null) {
            key = prefs.getString(key, "");
        } else {
            key = "";
        }

        return key;
    }

    /**
     * Each call builds a new map. Without an application context, only os_version and version are
     * set.
     */
    public static Map<String, Object> buildDeviceParams() {
        HashMap<String, Object> params = new HashMap<>();
        // Collects the parts that are hashed into uuid. Their order is fixed (device id, pseudo
        // id, android id or its fallback, MAC, Bluetooth address), and changing it would change
        // every device's uuid.
        StringBuffer idSource = new StringBuffer();
        Context context = AppContextHolder.getInstance().context;
        String value = Build.VERSION.RELEASE;
        params.put("os_version", value);
        // A constant, not read from the application's package info.
        params.put("version", "1.0.24");
        if (context != null) {
            // The key must match the one the value was stored under, spelled exactly as here.
            params.put("channel", getPref(context, "MNG_CHANNL"));
        }

        if (context != null) {
            // the uuid is the MD5 of device id, build id, android id, MAC and Bluetooth address
            value = getDeviceId(context);
            // For example, a device id of "123" makes the buffer start with "123" and then the 15
            // pseudo-id digits.
            idSource.append(value);
            idSource.append(getPseudoId());
            value = Settings.Secure.getString(context.getContentResolver(), "android_id");
            // Fallback chain: the android id, then the device id, then the pseudo id.
            boolean empty = TextUtils.isEmpty(value);
            String part = value;
            if (empty) {
                part = getDeviceId(context);
            }

            // getDeviceId returns "null" rather than "" for a null id. The pseudo id is therefore
            // reached only when the id call threw or its id was made of spaces.
            empty = TextUtils.isEmpty(part);
            value = part;
            if (empty) {
                value = getPseudoId();
            }

            idSource.append(value);
            WifiManager wifiManager = (WifiManager)context.getSystemService("wifi");

            // Any failure here, including a missing service, leaves the MAC part empty.
            try {
                part = wifiManager.getConnectionInfo().getMacAddress();
            } catch (Exception e) {
                e.printStackTrace();
                part = "";
            }

            // The MAC part is appended even when empty, so the uuid stays stable on devices where
            // it can't be read.
            idSource.append(part);

            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // A device without Bluetooth has a null adapter; the exception is caught and the part
            // is left empty.
            try {
                part = adapter.getAddress();
            } catch (Exception e) {
                e.printStackTrace();
                part = "";
            }

            idSource.append(part);
            // Every part has been appended at this point; this string is the whole input to the
            // hash.
            value = idSource.toString();
            MessageDigest digest = null;

            try {
                digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            // The string is encoded with the platform's default charset, and the digest is fed
            // from offset 0 for value.length() bytes.
            byte[] bytes = value.getBytes();
            int length = value.length();
            digest.update(bytes, 0, length);
            byte[] hash = digest.digest();
            // Reset to empty; the loop below appends two hex digits per digest byte.
            value = new String();

            // Each byte becomes two hex digits, with a zero added below 16: 0x0A gives "0a", not
            // "a".
            for(int i = 0; i < hash.length; ++i) {
                // Masking maps signed bytes to 0–255, so -1 becomes 255 and then "ff" instead of a
                // negative value.
                int unsigned = hash[i] & 255;
                if (unsigned <= 15) {
                    value = value + "0";
                }

                // toHexString gives lowercase letters; they are uppercased only when the uuid is
                // stored.
                String hex = Integer.toHexString(unsigned);
                value = value + hex;
            }

            // Uppercased, giving 32 hex characters for the 16-byte MD5.
            params.put("uuid", value.toUpperCase());
        }

        return params;
    }

    /**
     * Writes into the same prefsName file that getPref and getString read, so a value put here is
     * what they return for the key.
     */
    public static void putPref(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // apply writes to disk asynchronously, but readers in this process see the value at once.
        editor.apply();
    }

    // "35" followed by the last digit of the length of each Build field
    public static String getPseudoId() {
        // Depends only on the Build fields, so repeated calls in one process give the same 15
        // digits.
        StringBuffer buffer = new StringBuffer();
        buffer.append("35");
        String field = Build.BOARD;
        // Example: a BOARD of length 12 adds "2". The result always has 15 digits.
        buffer.append(field.length() % 10);
        field = Build.BRAND;
        buffer.append(field.length() % 10);
        field = Build.CPU_ABI;
        buffer.append(field.length() % 10);
        field = Build.DEVICE;
        buffer.append(field.length() % 10);
        field = Build.DISPLAY;
        buffer.append(field.length() % 10);
        field = Build.HOST;
        buffer.append(field.length() % 10);
        field = Build.ID;
        buffer.append(field.length() % 10);
        field = Build.MANUFACTURER;
        buffer.append(field.length() % 10);
        field = Build.MODEL;
        buffer.append(field.length() % 10);
        field = Build.PRODUCT;
        buffer.append(field.length() % 10);
        field = Build.TAGS;
        buffer.append(field.length() % 10);
        field = Build.TYPE;
        buffer.append(field.length() % 10);
        field = Build.USER;
        buffer.append(field.length() % 10);
        return buffer.toString();
    }

    /**
     * Returns defaultValue when the key is absent.
     */
    public static String getString(Context context, String key, String defaultValue) {
        // Unlike getPref, an absent key yields the caller's default instead of "".
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (prefs == null) {
            return defaultValue;
        } else {
            key = prefs.getString(key, defaultValue);
            return key;
        }
    }
}
