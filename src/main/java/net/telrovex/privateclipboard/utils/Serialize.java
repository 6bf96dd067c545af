/*
 * Saves one object by Java serialization to a file in the app's private storage and reads it back.
 * Every failure is logged and swallowed instead of thrown.
 */
package net.telrovex.privateclipboard.utils;

import android.content.Context;
import android.util.Log;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Reads and writes one serialized object in a private file of the app. Every caller passes null as
 * the second argument, and nothing reads it.
 */
public final class Serialize {
    private static final String className = Serialize.class.getName();

    private Serialize() {
    }

    /**
     * Returns the object stored in the file, or null when the file is missing or unreadable.
     */
    public static Object read(String filename, Object unused, Context context) {
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(filename))) {
            return in.readObject();
        } catch (Throwable e) {
            Log.e(className + ":read", e.toString(), e);
            return null;
        }
    }

    public static void save(Object object, String filename, Object unused, Context context) {
        // MODE_PRIVATE replaces the file's contents, so each save overwrites the object saved
        // before.
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(filename, Context.MODE_PRIVATE))) {
            out.writeObject(object);
        } catch (Throwable e) {
            Log.e(className + ":save", e.toString(), e);
        }
    }
}
