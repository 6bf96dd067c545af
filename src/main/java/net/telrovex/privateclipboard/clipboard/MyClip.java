/*
 * Holds one clip as a serializable bean: its text, whether it is pinned, and its position in the
 * list. Whole lists of these are written to a private file and read back.
 */
package net.telrovex.privateclipboard.clipboard;

import java.io.Serializable;

/**
 * One stored clip. The index is its position in the clip list; the manager rebuilds it on every
 * read and save.
 */
public final class MyClip implements Serializable {
    /**
     * A fixed version id, so an incompatible change to the fields makes stored lists fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String text;
    private boolean pinned;
    private int index;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
