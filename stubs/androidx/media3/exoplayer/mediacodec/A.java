package androidx.media3.exoplayer.mediacodec;

/** Stand-in for media3's codec score provider. */
public interface A {
    int a(Object codecInfo);
}
