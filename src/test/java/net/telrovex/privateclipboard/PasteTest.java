/*
 * Checks that MyClipboardPasteActivity, started with a PROCESS_TEXT intent, finishes at once. It
 * is cancelled while this process has copied nothing, and it returns RESULT_OK with the latest
 * copied text once the copy activity has stored one.
 */
package net.telrovex.privateclipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.telrovex.privateclipboard.activity.MyClipboardCopyActivity;
import net.telrovex.privateclipboard.activity.MyClipboardPasteActivity;

/** Paste the latest. Its own test class, so its process has copied nothing yet. */
@RunWith(RobolectricTestRunner.class)
public class PasteTest {

    private static Intent processText(String text) {
        return new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
                .putExtra(Intent.EXTRA_PROCESS_TEXT, text);
    }

    @Test
    public void pasteAnswersLatestCopyOrNoResult() {
        Activity paste = Robolectric.buildActivity(MyClipboardPasteActivity.class, processText("selected")).create().get();
        assertTrue(paste.isFinishing());
        // With nothing copied, there is no text to return, so the result is cancelled.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(paste).getResultCode());

        // Copying through the copy activity first gives the paste a latest clip.
        Robolectric.buildActivity(MyClipboardCopyActivity.class, processText("copied")).create();
        paste = Robolectric.buildActivity(MyClipboardPasteActivity.class, processText("selected")).create().get();
        assertTrue(paste.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(paste).getResultCode());
        // The result carries the copied text, not the selection that was passed in.
        assertEquals("copied", shadowOf(paste).getResultIntent().getStringExtra(Intent.EXTRA_PROCESS_TEXT));
    }
}
