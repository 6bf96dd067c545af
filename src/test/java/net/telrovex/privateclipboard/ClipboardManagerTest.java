/*
 * Tests ClipboardManager against Robolectric's app storage. Each case builds a manager that reads
 * the clips file as a fresh start would, empties it, adds clips, and then compares order, pin
 * marks and indexes. One case shows that pins and edits survive the next start, and another that a
 * corrupt file yields an empty list.
 */
package net.telrovex.privateclipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import net.telrovex.privateclipboard.clipboard.ClipboardManager;
import net.telrovex.privateclipboard.clipboard.MyClip;

/** Clips last across a restart, and the pin rules of ClipboardManager, each on a manager of its own. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardManagerTest {

    // A manager as the next start makes it: it reads the clips file.
    private static ClipboardManager started() {
        ClipboardManager manager = new ClipboardManager();
        manager.init(RuntimeEnvironment.getApplication());
        return manager;
    }

    /**
     * Each added clip goes to the top, as the assertions show, so the last argument ends up at
     * index 0.
     */
    private static ClipboardManager manager(String... newestLast) {
        ClipboardManager manager = started();
        manager.getClips().clear();
        for (String text : newestLast) {
            manager.addClip(text);
        }
        return manager;
    }

    private static List<String> texts(ClipboardManager manager) {
        List<String> texts = new ArrayList<>();
        for (MyClip clip : manager.getClips()) {
            // An asterisk marks a pinned clip, so a single list of strings compares text and pin
            // state together.
            texts.add(clip.isPinned() ? clip.getText() + "*" : clip.getText());
        }
        return texts;
    }

    @Test
    public void clipsAreReadBackByTheNextStart() {
        ClipboardManager first = manager("a", "b", "c");
        // The list is c, b, a, so index 2 is a. Pinning moves a to the top, giving a*, c, b, so
        // index 2 then holds b.
        first.pinClip(2);
        first.changeClip(2, "b2");

        ClipboardManager next = started();
        assertEquals(List.of("a*", "c", "b2"), texts(next));
        for (int i = 0; i < 3; i++) {
            assertEquals(i, next.getClips().get(i).getIndex());
        }
    }

    @Test
    public void unreadableFileStartsAnEmptyList() throws Exception {
        // Writes plain bytes under the name the manager reads, so deserialization fails and the
        // start must fall back to an empty list.
        try (OutputStream out = RuntimeEnvironment.getApplication()
                .openFileOutput("clips_container", Context.MODE_PRIVATE)) {
            out.write("not a clip list".getBytes());
        }
        assertTrue(started().getClips().isEmpty());
    }

    @Test
    public void pinRules() {
        // Pinning goes right after the last pinned clip.
        ClipboardManager manager = manager("u2", "u1", "p1");
        // The list starts as p1, u1, u2. Pinning p1 at 0 leaves it at 0, and pinning u2 at 2 puts
        // it at 1, right after p1.
        assertEquals(0, manager.pinClip(0));
        assertEquals(1, manager.pinClip(2));
        assertEquals(List.of("p1*", "u2*", "u1"), texts(manager));

        // Unpinning goes to the top of the unpinned clips.
        manager = manager("u1", "p2", "p1");
        manager.pinClip(0);
        manager.pinClip(1);
        // The list is p1*, p2*, u1. Unpinning p1 moves it below the still pinned p2, so it lands
        // at index 1.
        assertEquals(1, manager.pinOffClip(0));
        assertEquals(List.of("p2*", "p1", "u1"), texts(manager));

        // The only clip stays where it is.
        manager = manager("only");
        assertEquals(0, manager.pinClip(0));
        assertEquals(0, manager.pinOffClip(0));
        assertEquals(List.of("only"), texts(manager));
    }
}
