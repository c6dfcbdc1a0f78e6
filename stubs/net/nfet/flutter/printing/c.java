package net.nfet.flutter.printing;

import java.nio.ByteBuffer;

/** Stand-in for the printing plugin's page message: sends one rasterised page to the Dart side. */
public final class c implements Runnable {
    private final f a;
    private final ByteBuffer b;
    private final int c;
    private final int d;

    public c(f job, ByteBuffer pixels, int width, int height) {
        this.a = job;
        this.b = pixels;
        this.c = width;
        this.d = height;
    }

    @Override
    public void run() {
        a.pages.add(b);
        a.sizes.add(new int[] {c, d});
    }
}
