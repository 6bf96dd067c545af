/*
 * Serializable holder for the clip list; ClipboardManager reads and saves it as one object.
 */
package net.telrovex.privateclipboard.clipboard;

import java.io.Serializable;
import java.util.List;

public final class Clips implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<MyClip> clips;

    public List<MyClip> getClips() {
        return clips;
    }

    public void setClips(List<MyClip> clips) {
        this.clips = clips;
    }
}
