/*
 * Launcher screen: after the shared startup call, it inflates the main layout and wires two
 * buttons. One opens the clip history and the other opens a market details page for another
 * package. Any failure during creation is logged, not rethrown.
 */
package net.telrovex.privateclipboard.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import net.telrovex.privateclipboard.R;
import net.telrovex.privateclipboard.startup.Startup;

public final class MainActivity extends AppCompatActivity {
    private final String className = getClass().getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Startup runs before any view is built, as it does at the start of every other entry
            // point.
            Startup.getInstance().init(getApplicationContext());
            setContentView(R.layout.activity_main);
            setLayout();
        } catch (Throwable e) {
            Log.e(className + ":onCreate", e.toString(), e);
        }
    }

    // set main window layout
    private void setLayout() {
        findViewById(R.id.historyAction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MyClipboardHistoryActivity.class);
                // The history screen is launched through the application context, which needs
                // NEW_TASK. Started this way it has no calling activity, so it opens full-width
                // and cannot paste.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
            }
        });
        findViewById(R.id.learnMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=net.telrovex.secureclips"));
                startActivity(intent);
            }
        });
    }

}
