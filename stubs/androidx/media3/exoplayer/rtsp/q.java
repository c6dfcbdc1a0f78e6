package androidx.media3.exoplayer.rtsp;

/** Stand-in for media3 RTSP's loader wrapper: a_5.b is its loadable, a() cancels its load. */
public final class q {
    public final Info a_5;
    public boolean canceled;

    public q(Object loadable) {
        this.a_5 = new Info(loadable);
    }

    public void a() {
        canceled = true;
    }

    public static final class Info {
        public final Object b;

        Info(Object loadable) {
            this.b = loadable;
        }
    }
}
