/*
 * Shows the private clip history as a popup-styled list. On create, resume and restart it fetches
 * the shared clip list from ClipboardManager. It then either hides the list behind a no-clips
 * notice or builds a fresh ClipsAdapter over it. Whether a caller started it for a result decides
 * its window size here and, in the adapter, whether tapping a clip sends it back.
 */
package net.telrovex.privateclipboard.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.telrovex.privateclipboard.R;
import net.telrovex.privateclipboard.clipboard.ClipboardManager;
import net.telrovex.privateclipboard.clipboard.ClipsAdapter;
import net.telrovex.privateclipboard.clipboard.MyClip;
import net.telrovex.privateclipboard.startup.Startup;

public final class MyClipboardHistoryActivity extends AppCompatActivity {
    private final String className = getClass().getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            Startup.getInstance().init(getApplicationContext());
            // The no-title feature has to be requested before setContentView adds content to the
            // window.
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.my_clipboard_history_popup);
            // Without a calling activity, as when launched from the main screen or the tile, the
            // window takes the full width and wraps its height.
            if (getCallingActivity() == null) {
                this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            setLayout();
        } catch (Throwable e) {
            Log.e(className + ":onCreate", e.toString(), e);
        }
    }

    // set window layout
    private void setLayout() {
        findViewById(R.id.closeAction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setClipsAdapter();
    }

    // fill the recyclerview
    private  void setClipsAdapter() {
        List<MyClip> clipList = ClipboardManager.getInstance().getClips();
        RecyclerView recyclerView = findViewById(R.id.clipsRecycler);
        View noClipsInfo = findViewById(R.id.noClipsInfo);
        // The adapter gets the manager's own list, so changes later made through ClipboardManager
        // show up in it without copying.
        if (clipList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            noClipsInfo.setVisibility(View.VISIBLE);
        } else {
            noClipsInfo.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            ClipsAdapter adapter = new ClipsAdapter(clipList, this);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Rebuilding on resume picks up clips copied while this screen was in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setClipsAdapter();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        setClipsAdapter();
    }
}
