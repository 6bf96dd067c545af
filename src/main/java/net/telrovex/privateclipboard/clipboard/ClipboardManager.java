/*
 * Holds the private clip history as one shared instance: a clip list persisted through Serialize
 * under one file name, plus the last copied text kept in memory. init loads or creates the list
 * once. Accessors and mutators wait until init has succeeded, and mutators run under one lock,
 * then renumber each clip's index and save. Pinned clips are kept above unpinned ones, and addClip
 * trims unpinned entries back to ten.
 */
package net.telrovex.privateclipboard.clipboard;

import android.content.ClipData;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.telrovex.privateclipboard.R;
import net.telrovex.privateclipboard.utils.Serialize;

// this class manages the clipboard
public final class ClipboardManager {
    private static ClipboardManager instance = new ClipboardManager();

    private final String className = ClipboardManager.class.getName();
    private boolean isInit = false;
    private final String clipsFilename = "clips_container";
    private Context context;
    /**
     * Used only as a monitor for the synchronized blocks; its contents are never read.
     */
    private final StringBuilder forSynchronize = new StringBuilder(0);
    private Clips clips;
    /**
     * Not part of Clips, so it is never saved.
     */
    private String latestText; // the latest text copied
    /**
     * The limit applies to unpinned clips only; pinned clips are not counted.
     */
    private final int MAX_HISTORY = 10;

    public ClipboardManager() {
    }

    public static ClipboardManager getInstance() {
        return instance;
    }

    /**
     * Polls every 10 ms until init sets isInit, so a caller blocks until then.
     */
    private void waitInit() {
        while (!isInit) {
            try {
                Thread.sleep(10);
            } catch (Throwable e) {
            }
        }
    }

    public void init(Context context) {
        synchronized (forSynchronize) { // one instance can only will be running
            try {
                if (!isInit) {
                    this.context = context;
                    clips = readClips();
                    // A null result from readClips starts an empty history, which is saved right
                    // away.
                    if (clips == null) {
                        clips = new Clips();
                        clips.setClips(new ArrayList<MyClip>());
                        saveClips();
                    }
                    // isInit is set only after loading succeeds; if an exception is thrown it
                    // stays false and a later init call tries again.
                    isInit = true;
                }
            } catch (Throwable e) {
                Log.e(className + ":init", e.toString(), e);
            }
        }
    }

    private Clips readClips() {
        Clips clips = (Clips) Serialize.read(clipsFilename, null, context);
        reIndex(clips);
        return clips;
    }

    private void saveClips() {
        if (clips != null) {
            reIndex(clips);
            Serialize.save(clips, clipsFilename, null, context);
        }
    }

    /**
     * Sets each clip's index to its list position. The adapter addresses clips by these indexes,
     * so this runs after every load and before every save.
     */
    private void reIndex(Clips clips) {
        if (clips != null) {
            for (int i = 0; i < clips.getClips().size(); i ++) {
                clips.getClips().get(i).setIndex(i);
            }
        }
    }

    public List<MyClip> getClips() {
        waitInit();
        return clips.getClips();
    }

    public String getClip() {
        waitInit();
        return latestText;
    }

    public void addClip(String text) { // this is when as copy/cut operation
        waitInit();
        synchronized (forSynchronize) { // one instance can only will be running
            if (text == null) return;
            // latestText is set before the duplicate check, so paste returns this text even when
            // it is already in the history.
            latestText = text;
            Iterator<MyClip> iterator = clips.getClips().iterator();
            while (iterator.hasNext()) {
                if (text.equals(iterator.next().getText())) {
                    return; // do not add duplicates
                }
            }
            // The new clip goes at the first unpinned position. When there is no unpinned clip, i
            // stays at the end of the list, below the pinned clips.
            int i = 0;
            while (i < clips.getClips().size()) {
                if (!clips.getClips().get(i).isPinned()) {
                    break;
                }
                i += 1;
            }
            MyClip myClip = new MyClip();
            myClip.setText(text);
            myClip.setPinned(false);
            clips.getClips().add(i, myClip);
            // Counting unpinned clips from the top, the first one past MAX_HISTORY is removed.
            // Example with no pins and 11 unpinned clips after the insert: at i = 10, n reaches 11
            // and removeIndex becomes 10, so the bottom clip is dropped and 10 remain.
            int removeIndex = -1, n = 0;
            for (i = 0; i < clips.getClips().size(); i ++) {
                if (!clips.getClips().get(i).isPinned()) {
                    n += 1;
                    if (n > MAX_HISTORY && removeIndex == -1) removeIndex = i;
                    if (removeIndex != -1) clips.getClips().remove(removeIndex);
                }
            }
            saveClips();
        }
    }

    public void deleteClip(int index) {
        waitInit();
        synchronized (forSynchronize) { // one instance can only will be running
            clips.getClips().remove(index);
            saveClips();
        }
    }

    public int pinClip(int index) {
        waitInit();
        synchronized (forSynchronize) { // one instance can only will be running
            clips.getClips().get(index).setPinned(true);
            int newIndex = moveToPinBoundary(index);
            saveClips();
            return newIndex;
        }
    }

    public int pinOffClip(int index) {
        waitInit();
        synchronized (forSynchronize) { // one instance can only will be running
            clips.getClips().get(index).setPinned(false);
            int newIndex = moveToPinBoundary(index);
            saveClips();
            return newIndex;
        }
    }

    /**
     * Moves the clip at index to the boundary between pinned and unpinned clips and returns its
     * new position. The scan skips the clip itself, notes the last pinned position seen, and stops
     * at the first other unpinned clip. Example: pinning index 3 in [P, U, U, X] finds pinned 0
     * and unpinned 1, so X moves to min(3, 0 + 1) = 1, giving [P, X, U, U]. Unpinning index 0 in
     * [X, P, U] finds pinned 1 and unpinned 2, so X moves to max(0, 2 - 1) = 1, giving [P, X, U].
     */
    private int moveToPinBoundary(int index) {
        int newIndex = -1, newUnPinnedIndex = -1, newPinnedIndex = -1;
        try {
            for (int i = 0; i < clips.getClips().size(); i ++) {
                if (index == i) continue;
                if (clips.getClips().get(i).isPinned()) {
                    newPinnedIndex = i;
                } else {
                    newUnPinnedIndex = i;
                }
                if (newUnPinnedIndex != -1) break;
            }
            int lastIndex = clips.getClips().size() - 1;
            if (clips.getClips().get(index).isPinned()) {
                if (newPinnedIndex != -1) {
                    newIndex = Math.min(lastIndex, newPinnedIndex + 1);
                } else if (newUnPinnedIndex != -1) {
                    newIndex = Math.max(0, newUnPinnedIndex - 1);
                }
            } else {
                if (newUnPinnedIndex != -1) {
                    newIndex = Math.max(0, newUnPinnedIndex - 1);
                } else if (newPinnedIndex != -1) {
                    newIndex = Math.min(lastIndex, newPinnedIndex + 1);
                }
            }
            if (newIndex == -1) newIndex = 0; // the clip is the only one
            // The clip is removed before it is inserted, so positions below the old index shift up
            // by one. That is why the unpinned target uses its position minus one.
            clips.getClips().add(newIndex, clips.getClips().remove(index));
        } catch (Throwable e) {
            Log.e(className + ":moveToPinBoundary", e.toString(), e);
        }
        return newIndex;
    }

    public void changeClip(int index, String text) {
        waitInit();
        synchronized (forSynchronize) { // one instance can only will be running
            clips.getClips().get(index).setText(text);
            saveClips();
        }
    }

    /**
     * Writes to the system clipboard only when systemClipboard is true, labelled with the app
     * name. It neither adds to the history nor changes latestText.
     */
    public void set(String text, boolean systemClipboard) { // sets the content of the clipboard
        waitInit();
        if (systemClipboard) {
            try {
                android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager)
                        context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(ClipData
                        .newPlainText(context.getResources().getString(R.string.app_name), text));
            } catch (Throwable e) {
                Log.e(className + ":set", e.toString(), e);
            }
        }
    }
}
