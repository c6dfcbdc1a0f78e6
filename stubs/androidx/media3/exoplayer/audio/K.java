package androidx.media3.exoplayer.audio;

/** Stand-in for media3's audio track config (a value only). */
public final class K {
}
