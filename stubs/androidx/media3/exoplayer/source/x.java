package androidx.media3.exoplayer.source;

/** Stand-in for media3's load-event info (a value only). */
public final class x {
}
