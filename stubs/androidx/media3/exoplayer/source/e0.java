package androidx.media3.exoplayer.source;

/** Stand-in for media3's sequenceable loader (a type only). */
public interface e0 {
}
