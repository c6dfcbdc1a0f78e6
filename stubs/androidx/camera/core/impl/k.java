package androidx.camera.core.impl;

/** Stand-in for CameraX's capture callback: a is called with the id of a cancelled capture. */
public abstract class k {
    public void a(int captureConfigId) {
    }
}
