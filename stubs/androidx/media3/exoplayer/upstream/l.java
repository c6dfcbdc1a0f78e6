package androidx.media3.exoplayer.upstream;

/** Stand-in for media3's loadable (a type only). */
public interface l {
}
