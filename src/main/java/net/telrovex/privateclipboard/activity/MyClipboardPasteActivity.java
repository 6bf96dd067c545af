/*
 * Answers the process-text action by returning the most recently copied text as the replacement
 * selection, then finishes immediately.
 */
package net.telrovex.privateclipboard.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import net.telrovex.privateclipboard.clipboard.ClipboardManager;
import net.telrovex.privateclipboard.startup.Startup;

public final class MyClipboardPasteActivity extends AppCompatActivity {
    private final String className = MyClipboardPasteActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Startup.getInstance().init(getApplicationContext());
        processIntent();
        finish();
    }

    // process incoming request Intent
    private void processIntent() {
        try {
            Intent intent = getIntent();
            if (intent != null && intent.getAction().equals(Intent.ACTION_PROCESS_TEXT)) {
                pasteText();
            }
        } catch (Throwable e) {
            Log.e(className + ":processIntent", e.toString(), e);
        }
    }

    private void pasteText() {
        // getClip returns text held only in memory, so after the process restarts it is null until
        // something is copied again.
        String text = ClipboardManager.getInstance().getClip();
        // With no text no result is set, and the caller gets the default cancelled result.
        if (text == null) return;
        Intent returnIntent = new Intent();
        returnIntent.putExtra(Intent.EXTRA_PROCESS_TEXT, text);
        setResult(Activity.RESULT_OK, returnIntent);
    }
}
