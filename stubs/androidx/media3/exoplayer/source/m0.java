package androidx.media3.exoplayer.source;

import androidx.media3.common.Z;

/** Stand-in for media3's track-group array: a groups, a(i) the i-th. */
public final class m0 {
    public final int a;
    private final Z[] groups;

    public m0(Z[] groups) {
        this.groups = groups;
        this.a = groups.length;
    }

    public Z a(int index) {
        return groups[index];
    }
}
