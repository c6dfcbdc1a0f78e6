package androidx.camera.camera2.internal;

import androidx.camera.core.V;

import java.util.ArrayDeque;

/** Stand-in for CameraX camera2's zero-shutter-lag control: b_3 keeps the latest images. */
public final class z0 {
    public final Ring b_3 = new Ring(3);

    /** Keeps up to capacity images; the oldest is closed when a new one arrives over it. */
    public static final class Ring {
        public final ArrayDeque<V> images = new ArrayDeque<>();
        private final int capacity;

        Ring(int capacity) {
            this.capacity = capacity;
        }

        public synchronized void L(V image) {
            images.addLast(image);
            if (images.size() > capacity) {
                images.removeFirst().close();
            }
        }
    }
}
