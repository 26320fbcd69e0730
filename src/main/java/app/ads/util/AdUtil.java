/*
 * Static helpers for an ad layer: screen density checks, stream and JSON conversion, query
 * building, a reversible string scramble, and device values such as a lasting identifier and the
 * SIM operator code. The identifier comes from the Google advertising ID when its client class
 * loads through classesExist. Failing that it uses a value kept in default shared preferences, and
 * only then creates and stores a random UUID. Several helpers return null or false instead of
 * throwing when a lookup fails.
 */
package app.ads.util;

import app.ads.sdk.AdvertisingIdHelper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.a.b;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.android.gms.internal.ba;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class AdUtil implements b {

    /**
     * The ba argument is accepted but not kept, so an instance holds no state.
     */
    public AdUtil(ba bindUtil) {
    }

    /**
     * Type 2 gives a 480x32 rectangle; every other value, unknown ones included, gives 320x50.
     */
    public static Rect getAdRect(int type) {
        switch (type) {
            case 2:
                return new Rect(0, 0, 480, 32);
            default:
                return new Rect(0, 0, 320, 50);
        }
    }

    public static float getDensity(Context context) {
        // A null Context falls back to the system Resources, so callers without a Context still
        // get a density.
        return (context == null ? Resources.getSystem() : context.getResources()).getDisplayMetrics().density;
    }

    /**
     * Returns the display's densityDpi as a float, or -1 when the field can't be read; the Context
     * must be non-null because the window service is taken from it.
     */
    private static float getDensityDpi(Context context) {
        float dp = -1.0f;
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        try {
            // densityDpi is looked up reflectively so older platforms fall back to -1
            Field field = DisplayMetrics.class.getField("densityDpi");
            if (field != null) {
                dp = field.getInt(metrics);
            }
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e2) {
        }
        return dp;
    }

    public static boolean isHighDpi(Context context) {
        // 240 dpi and above counts as high, so the -1 fallback reports false.
        return getDensityDpi(context) >= 240.0f;
    }

    public static String formatColor(int color) {
        // The mask 16777215 (0xFFFFFF) clears the alpha byte, so 0xFF336699 is passed on as
        // 0x336699.
        return String.format("", new Object[]{Integer.valueOf(16777215 & color)});
    }

    /**
     * Every line gets a trailing \n, so \r\n and \r endings become \n; for example "a\r\nb" yields
     * "a\nb\n". The stream is closed afterwards whether or not reading succeeded.
     */
    public static String readStream(InputStream in) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder sb = new StringBuilder();
        try {
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // a failed read gives no text, not the part read before it
            sb = null;
        }
        try {
            in.close();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return sb == null ? null : sb.toString();
    }

    /**
     * Nested JSONObjects become nested maps through recursion, while arrays and other values are
     * stored as get returns them; a key whose lookup throws is left out.
     */
    public static HashMap<String, Object> jsonToMap(JSONObject json) {
        HashMap<String, Object> map = new HashMap();
        Iterator it = json.keys();
        while (it.hasNext()) {
            String key = (String) it.next();
            try {
                Object obj = json.get(key);
                if (obj instanceof JSONObject) {
                    obj = jsonToMap((JSONObject) obj);
                }
                map.put(key, obj);
            } catch (JSONException e) {
            }
        }
        return map;
    }

    public static void appendQueryParams(Uri.Builder builder, Map<String, String> params) {
        // A null map leaves the builder unchanged.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
    }

    // URL-safe Base64 without padding or wrapping, reversed, then ROT13
    public static String encodeString(String plain) {
        if (plain == null) {
            return null;
        }
        // For example "hi" encodes to aGk, reverses to kGa and rotates to xTn.
        return rot13(new StringBuffer(Base64.encodeToString(plain.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING)).reverse().toString());
    }

    /**
     * Only ASCII letters are rotated by 13 within their case, so digits and the URL-safe '-' and
     * '_' pass through unchanged; applying it twice returns the input.
     */
    private static String rot13(String input) {
        String output = "";
        for (int i = 0; i < input.length(); i++) {
            int cIn = input.charAt(i);
            if (cIn >= 97 && cIn <= 109) {
                cIn += 13;
            } else if (cIn >= 65 && cIn <= 77) {
                cIn += 13;
            } else if (cIn >= 110 && cIn <= 122) {
                cIn -= 13;
            } else if (cIn >= 78 && cIn <= 90) {
                cIn -= 13;
            }
            output = output + String.valueOf((char) cIn);
        }
        return output;
    }

    public static String getUuid(Context context) {
        String uuid = null;
        if (context == null) {
            return null;
        }
        // The advertising ID is tried only when its client class can be loaded, so devices without
        // it go straight to the stored value.
        if (isAdvertisingIdAvailable()) {
            uuid = AdvertisingIdHelper.forContext(context).getAdvertisingId();
        }
        if (uuid != null && !uuid.equals("")) {
            return uuid;
        }
        // An empty advertising ID also falls through to the value kept in default shared
        // preferences.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        uuid = sharedPref.getString("adlantis_uuid", null);
        if (uuid != null && !uuid.equals("")) {
            return uuid;
        }
        // commit writes synchronously, so the new UUID is saved before it is returned and later
        // calls get the same one.
        uuid = UUID.randomUUID().toString();
        SharedPreferences.Editor e = sharedPref.edit();
        e.putString("adlantis_uuid", uuid);
        e.commit();
        return uuid;
    }

    public static String getSimOperator(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // Any failure, such as a missing telephony service, is logged and treated like an
            // empty code.
            String opcode = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
            if (opcode != null && !opcode.equals("")) {
                return opcode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean openUri(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity Context such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // No installed app can handle the URI, so the caller gets false instead of an
            // exception.
            return false;
        }
    }

    /**
     * Returns true only when every name loads; any exception, such as ClassNotFoundException,
     * gives false, and an empty array gives true.
     */
    public static boolean classesExist(String[] classNames) {
        try {
            for (String className : classNames) {
                if (Class.forName(className) == null) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isAdvertisingIdAvailable() {
        return classesExist(new String[]{"com.google.android.gms.ads.identifier.AdvertisingIdClient"});
    }
}
