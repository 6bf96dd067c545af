/*
 * Runs one-time app startup through a shared singleton: the first init call claims a guarded flag
 * and hands the application context to clipboard setup, later calls return at once, and any error
 * during setup is logged instead of reaching the caller.
 */
package net.telrovex.privateclipboard.startup;

import android.content.Context;
import android.util.Log;

import net.telrovex.privateclipboard.clipboard.ClipboardManager;

public final class Startup {
    private final String className = Startup.class.getName();

    private boolean isInit = false;
    /**
     * Lock for checking and setting inInit, so only one thread claims initialization.
     */
    private final StringBuilder forSynchronize = new StringBuilder(0);
    private boolean inInit = false;

    //singleton
    private Startup() {
    }
    public static final Startup instance = new Startup();

    public static Startup getInstance() {
        return instance;
    }

    public void init(Context context) {
        try {
            synchronized (forSynchronize) {
                if (inInit) {
                    return;
                }
                // Never cleared, so a failed init is not retried.
                inInit = true;
            }
            if (!isInit) {
                settingsManager(context.getApplicationContext());
                clipboardManager(context.getApplicationContext());
            }
        } catch (Throwable e) {
            Log.e(className + ":init", e.toString(), e);
        }
    }

    private void clipboardManager(Context context) {
        ClipboardManager.getInstance().init(context);
    }

    private void settingsManager(Context context) {
    }
}
