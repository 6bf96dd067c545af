/*
 * Holds one process-wide instance that keeps a context, captured once by init, and a text value
 * read and set through a plain getter and setter.
 */
package net.telrovex.privateclipboard.utils;

import android.content.Context;
import android.util.Log;

public final class ClipboardManager {

    private static ClipboardManager instance = new ClipboardManager();

    private Context context;

    private final String className = ClipboardManager.class.getName();
    private boolean isInit = false;
    private String myText;

    public static ClipboardManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {

        try {
            // Only the first call stores its context; later calls keep the first one, and
            // synchronized stops two concurrent first calls from both storing.
            if (!isInit) {
                this.context = context;

                isInit = true;
            }
        } catch (Throwable ex) {
            Log.e(className + ":init", ex.toString(), ex);
        }
    }

    public String getMyText() {
        return myText;
    }

    public void setMyText(String myText) {
        this.myText = myText;
    }
}
