package androidx.media3.extractor.text;

import androidx.media3.common.util.c;

/** Stand-in for media3's subtitle parser: f() parses a sample into cues for the consumer; s() how its cues replace earlier ones. */
public interface l {
    void f(byte[] data, int offset, int length, k outputOptions, c output);

    int s();
}
