package androidx.media3.extractor.text;

import androidx.media3.common.text.b;

import java.util.List;

/** Stand-in for media3's cues with timing: cues a, start b, duration c. */
public final class a_2 {
    public final List<b> a;
    public final long b;
    public final long c;

    public a_2(List<b> cues, long startTimeUs, long durationUs) {
        this.a = cues;
        this.b = startTimeUs;
        this.c = durationUs;
    }
}
