package androidx.media3.common;

import java.util.List;

/** Stand-in for media3's timed metadata: its entries a. */
public final class J {
    public final List<?> a;

    public J(List<?> entries) {
        this.a = entries;
    }
}
