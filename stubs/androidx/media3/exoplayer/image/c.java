package androidx.media3.exoplayer.image;

import androidx.media3.common.s;

/** Stand-in for media3's image-decoder factory: x() is its support for a format. */
public interface c {
    int x(s format);
}
