package androidx.media3.common.text;

import android.text.Layout;

/** Stand-in for media3's cue builder: text a, alignment b, line c; a() builds the cue. */
public final class a_2 {
    public CharSequence a;
    public Layout.Alignment b;
    public float c = -Float.MAX_VALUE;

    public b a() {
        return new b(a, b, c);
    }
}
