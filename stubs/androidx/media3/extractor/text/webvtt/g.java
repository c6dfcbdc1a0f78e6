package androidx.media3.extractor.text.webvtt;

import android.text.Layout;

import androidx.media3.common.text.a_2;

/** Stand-in for media3's WebVTT cue-info builder: text c, alignment, line; a() the cue builder. */
public final class g {
    public CharSequence c;
    Layout.Alignment alignment;
    float line = -Float.MAX_VALUE;

    public a_2 a() {
        a_2 builder = new a_2();
        builder.a = c;
        builder.b = alignment;
        builder.c = line;
        return builder;
    }
}
