/*
 * Wraps one private SharedPreferences file with typed getters and setters, and stores a Bundle as
 * flat prefixed keys that loadBundle rebuilds. writeBundle stores each entry under the key plus
 * the separator plus the entry key, and recurses into nested bundles with a longer prefix.
 * loadBundle scans all stored keys for that prefix, reads direct values and recurses once for each
 * nested bundle name it finds. Only Integer, Long, Boolean, CharSequence and nested Bundle values
 * are written, and CharSequence values are read back as String.
 */
package com.dorrorix.simpleradio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorrorix.simpleradio.common.App;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PreferenceStore {
    /**
     * Opened lazily on first use, which requires App.getContext to be ready by then.
     */
    private static SharedPreferences preferences;

    public static SharedPreferences getPreferences()
    {
        if(preferences == null)
        {
            preferences = App.getContext().getSharedPreferences("com.redteam.simpleradio", Context.MODE_PRIVATE);
        }

        return preferences;
    }

    public static void putInt(String key, int value)
    {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt(key, value);
        // The put methods use apply, so their writes happen asynchronously.
        editor.apply();
    }

    public static void putBoolean(String key, boolean value)
    {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void putLong(String key, long value)
    {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * writeBundle commits the editor synchronously. Keys under this prefix that are absent from
     * the new bundle are not removed, so loadBundle still returns them.
     */
    public static void saveBundle(String key, Bundle bundle)
    {
        SharedPreferences.Editor editor = getPreferences().edit();
        writeBundle(editor, key, bundle);
    }

    // Nested bundle entries are stored flat, with keys joined by a "\u00a7\u00a7" separator.
    public static void writeBundle(SharedPreferences.Editor editor, String key, Bundle extras) {
        Iterator iterator = extras.keySet().iterator();
        // For key "last_metadata" and entry "stream_url", the stored key is "last_metadata"
        // followed by the separator and "stream_url".
        String keyPrefix = key + "\u00a7\u00a7";

        while(iterator.hasNext()) {
            String entryKey = (String)iterator.next();
            Object value = extras.get(entryKey);
            // A null value removes the stored key instead of writing it.
            if (value == null) {
                editor.remove(keyPrefix + entryKey);
            } else if (value instanceof Integer) {
                editor.putInt(keyPrefix + entryKey, ((Integer)value).intValue());
            } else if (value instanceof Long) {
                editor.putLong(keyPrefix + entryKey, ((Long)value).longValue());
            } else if (value instanceof Boolean) {
                editor.putBoolean(keyPrefix + entryKey, ((Boolean)value).booleanValue());
            } else if (value instanceof CharSequence) {
                editor.putString(keyPrefix + entryKey, ((CharSequence)value).toString());
            } else if (value instanceof Bundle) {
                // A nested bundle lengthens the prefix, so its entries are stored as key,
                // separator, nested name, separator, entry key.
                writeBundle(editor, keyPrefix + entryKey, (Bundle)value);
            }
        }

        // Each nested call also commits the shared editor, so a bundle with n nested levels
        // commits n+1 times.
        editor.commit();
    }

    public static Bundle loadBundle(String key) {
        Bundle bundle = new Bundle();
        // Every stored key is scanned at each nesting level.
        Map<String, ?> all = getPreferences().getAll();
        Iterator iterator = all.keySet().iterator();
        String keyPrefix = key + "\u00a7\u00a7";
        Set<String> bundlesToRead = new HashSet();

        while(iterator.hasNext()) {
            String entryKey = (String)iterator.next();
            if (entryKey.startsWith(keyPrefix)) {
                String stripedKey = stripPrefix(entryKey, keyPrefix);
                // Only the first segment of a deeper key is recorded; the recursive load below
                // reads the rest.
                if (stripedKey.contains("\u00a7\u00a7")) {
                    bundlesToRead.add(cutAtSeparator(stripedKey, "\u00a7\u00a7"));
                } else {
                    Object value = all.get(entryKey);
                    if (value != null) {
                        if (value instanceof Integer) {
                            bundle.putInt(stripedKey, ((Integer)value).intValue());
                        } else if (value instanceof Long) {
                            bundle.putLong(stripedKey, ((Long)value).longValue());
                        } else if (value instanceof Boolean) {
                            bundle.putBoolean(stripedKey, ((Boolean)value).booleanValue());
                        } else if (value instanceof CharSequence) {
                            bundle.putString(stripedKey, ((CharSequence)value).toString());
                        }
                    }
                }
            }
        }

        // Because the names are kept in a set, each nested bundle is loaded once, however many
        // keys it has.
        Iterator ternIterator = bundlesToRead.iterator();

        while(ternIterator.hasNext()) {
            String bundleKey = (String)ternIterator.next();
            Bundle subBundle = loadBundle(keyPrefix + bundleKey);
            bundle.putBundle(bundleKey, subBundle);
        }

        return bundle;
    }

    public static String stripPrefix(String source, String prefix) {
        // Returns source unchanged when either string is empty or source lacks the prefix.
        return !TextUtils.isEmpty(source) && !TextUtils.isEmpty(prefix) && source.startsWith(prefix)?source.substring(prefix.length()):source;
    }

    public static String cutAtSeparator(String source, String separator) {
        if(!TextUtils.isEmpty(source) && separator != null) {
            // An empty separator yields "", while a null separator or empty source returns source.
            if(separator.length() == 0) {
                return "";
            } else {
                int index = source.indexOf(separator);
                // For "inner" followed by the separator and "x", this returns "inner"; without a
                // separator, source is returned whole.
                return index != -1?source.substring(0, index):source;
            }
        } else {
            return source;
        }
    }

    public static int getInt(String key, int def)
    {
        return getPreferences().getInt(key, def);
    }

    public static boolean getBoolean(String key, boolean def)
    {
        return getPreferences().getBoolean(key, def);
    }

    public static long getLong(String key, long def)
    {
        return getPreferences().getLong(key, def);
    }

}
