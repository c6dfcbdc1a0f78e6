package androidx.media3.exoplayer.dash.manifest;

/** Stand-in for media3 DASH's base url: url a, service location b, priority c. */
public final class b {
    public final String a;
    public final String b;
    public final int c;

    public b(String url, String serviceLocation, int priority) {
        this.a = url;
        this.b = serviceLocation;
        this.c = priority;
    }
}
