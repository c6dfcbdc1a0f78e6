package androidx.media3.decoder;

import android.media.MediaCodec;

/** Stand-in for media3's crypto info: i is the platform's. */
public final class c {
    public final MediaCodec.CryptoInfo i = new MediaCodec.CryptoInfo();
}
