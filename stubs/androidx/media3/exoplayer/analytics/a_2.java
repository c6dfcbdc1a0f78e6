package androidx.media3.exoplayer.analytics;

/** Stand-in for media3's analytics event time (a value only). */
public final class a_2 {
}
