/*
 * Drives MyClipboardCopyActivity with PROCESS_TEXT intents, as the text-selection menu sends them,
 * and then reads the shared ClipboardManager's list. Before each test, Startup is initialised and
 * the list is emptied, because the manager instance lives for the whole process.
 */
package net.telrovex.privateclipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import net.telrovex.privateclipboard.activity.MyClipboardCopyActivity;
import net.telrovex.privateclipboard.clipboard.ClipboardManager;
import net.telrovex.privateclipboard.clipboard.MyClip;
import net.telrovex.privateclipboard.startup.Startup;

/** Copy privately through the "process text" action. */
@RunWith(RobolectricTestRunner.class)
public class CopyTest {

    @Before
    public void startWithNoClips() {
        Startup.getInstance().init(RuntimeEnvironment.getApplication());
        ClipboardManager.getInstance().getClips().clear();
    }

    private static Activity copy(String text) {
        Intent intent = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
                .putExtra(Intent.EXTRA_PROCESS_TEXT, text);
        // Only create() runs, so the copy must be stored and the activity finished within
        // onCreate.
        return Robolectric.buildActivity(MyClipboardCopyActivity.class, intent).create().get();
    }

    private static List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (MyClip clip : ClipboardManager.getInstance().getClips()) {
            texts.add(clip.isPinned() ? clip.getText() + "*" : clip.getText());
        }
        return texts;
    }

    @Test
    public void storesSelectionNewestFirstIgnoringBlankAndDuplicates() {
        assertTrue(copy(" one ").isFinishing());
        copy("two");
        // Whitespace-only text is not stored, but the activity still finishes. Copying " one "
        // again leaves the list unchanged instead of moving the earlier copy up.
        assertTrue(copy(" \n\t").isFinishing());
        copy(" one ");
        assertEquals(List.of("two", " one "), texts());
    }

    @Test
    public void keepsTenUnpinnedClipsBesidesPinnedOnes() {
        copy("pinned");
        ClipboardManager.getInstance().pinClip(0);
        // Eleven unpinned copies exceed the limit of ten, so clip 1, the oldest, is dropped while
        // the pinned clip stays on top.
        for (int i = 1; i <= 11; i++) {
            copy("clip " + i);
        }
        List<String> expected = new ArrayList<>(List.of("pinned*"));
        for (int i = 11; i >= 2; i--) {
            expected.add("clip " + i);
        }
        assertEquals(expected, texts());
    }

    @Test
    public void newClipGoesBelowPinnedClipsWhenAllArePinned() {
        copy("a");
        copy("b");
        ClipboardManager.getInstance().pinClip(0);
        ClipboardManager.getInstance().pinClip(1);
        // With a and b both pinned, new clips go right after the pinned ones, newest first, not to
        // index 0.
        copy("c");
        copy("d");
        assertEquals(List.of("b*", "a*", "d", "c"), texts());
    }
}
