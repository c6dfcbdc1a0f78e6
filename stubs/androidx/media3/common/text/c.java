package androidx.media3.common.text;

import java.util.List;

/** Stand-in for media3's cue group: cues a. */
public final class c {
    public final List<b> a;

    public c(List<b> cues) {
        this.a = cues;
    }
}
