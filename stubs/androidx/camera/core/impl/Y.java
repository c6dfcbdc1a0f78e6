package androidx.camera.core.impl;

import androidx.camera.core.V;

/** Stand-in for CameraX's image reader: the latest image, or null. */
public interface Y {
    V acquireLatestImage();
}
