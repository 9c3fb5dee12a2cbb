/*
 * Uses Java serialization in the private preferences file "sdk_saved". saveObject writes the
 * object to bytes, Base64-encodes them without line wrapping and commits the result; readObject
 * reverses these steps. getInstance makes a new helper on each call, but all helpers share the
 * same file.
 */
package com.syrelia.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Saved values: each Serializable object kept in the app's preferences, serialized and in Base64.
 */
public class PrefsHelper {

    private final SharedPreferences preferences;

    private PrefsHelper(Context context) {
        // The application context is used so the helper does not hold on to an activity.
        preferences = context.getApplicationContext().getSharedPreferences("sdk_saved", Context.MODE_PRIVATE);
    }

    public static PrefsHelper getInstance(Context context) {
        return new PrefsHelper(context);
    }

    /** Keeps value under key; null drops what key held. */
    public void saveObject(String key, Object value) {
        if (value == null) {
            // commit is synchronous, so the key is gone before this returns.
            preferences.edit().remove(key).commit();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // close flushes the stream, so toByteArray holds the whole object.
            out.close();
            preferences.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).commit();
        } catch (IOException e) {
            // A non-serializable object raises NotSerializableException, an IOException, which
            // becomes IllegalArgumentException naming the key.
            throw new IllegalArgumentException("not serializable: " + key, e);
        }
    }

    /** What key holds, or null. */
    public Object readObject(String key) {
        String text = preferences.getString(key, null);
        if (text == null) {
            return null;
        }
        // NO_WRAP must match the flag used when saving.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // Undecodable data, or a class that cannot be found, reads as null, the same as a
            // missing key.
            return null;
        }
    }
}
