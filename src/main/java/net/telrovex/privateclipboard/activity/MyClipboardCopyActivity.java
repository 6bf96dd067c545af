/*
 * Receives text handed over by the system's process-text action and adds it to the private clip
 * history. It then finishes without showing a layout of its own.
 */
package net.telrovex.privateclipboard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import net.telrovex.privateclipboard.clipboard.ClipboardManager;
import net.telrovex.privateclipboard.startup.Startup;

public final class MyClipboardCopyActivity extends AppCompatActivity {
    private final String className = MyClipboardCopyActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Startup.getInstance().init(getApplicationContext());
        processIntent();
        // finish runs right after processing, so the activity lives only for the length of
        // onCreate.
        finish();
    }

    // this is for processing copy request
    private void processIntent() {
        try {
            Intent intent = getIntent();
            if (intent != null && intent.getAction().equals(Intent.ACTION_PROCESS_TEXT)) {
                copyText();
            }
        } catch (Throwable e) {
            Log.e(className + ":processIntent", e.toString(), e);
        }
    }

    private void copyText() {
        CharSequence charSequence = getIntent().getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT);
        String text = null;
        if (charSequence != null) {
            text = charSequence.toString();
        }
        // Null and whitespace-only selections are dropped. Anything else is passed to addClip
        // untrimmed, surrounding spaces included.
        if (text == null || "".equals(text.trim())) {
            return;
        }
        ClipboardManager.getInstance().addClip(text);
    }

}
