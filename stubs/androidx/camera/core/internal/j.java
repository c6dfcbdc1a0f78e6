package androidx.camera.core.internal;

/** Stand-in for a merged static helper of CameraX: b compares two ints. */
public final class j {
    public static int b(int left, int right) {
        return Integer.compare(left, right);
    }
}
