package androidx.camera.core;

/**
 * Stand-in for CameraX's zoom state under its renamed name (CameraX is not served here): d() is
 * the zoom ratio.
 */
public interface s0 {
    float d();
}
