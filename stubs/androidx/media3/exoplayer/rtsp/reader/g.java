package androidx.media3.exoplayer.rtsp.reader;

/** Stand-in for media3's media-load data: a_5 is the data type. */
public final class g {
    public final int a_5;

    public g(int dataType) {
        this.a_5 = dataType;
    }
}
