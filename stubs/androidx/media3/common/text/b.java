package androidx.media3.common.text;

import android.text.Layout;

/** Stand-in for media3's cue: text a, alignment b, line c. */
public final class b {
    public final CharSequence a;
    public final Layout.Alignment b;
    public final float c;

    b(CharSequence text, Layout.Alignment alignment, float line) {
        this.a = text;
        this.b = alignment;
        this.c = line;
    }
}
