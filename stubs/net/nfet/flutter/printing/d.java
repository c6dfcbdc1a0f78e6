package net.nfet.flutter.printing;

/** Stand-in for the printing plugin's end message: the raster is done, with its error or null. */
public final class d implements Runnable {
    private final f a;
    private final String b;

    public d(f job, String error, int kind) {
        this.a = job;
        this.b = error;
    }

    @Override
    public void run() {
        a.ended = true;
        a.error = b;
    }
}
