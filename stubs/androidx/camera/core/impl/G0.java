package androidx.camera.core.impl;

/** Stand-in for CameraX's use-case capture types. */
public enum G0 {
    IMAGE_CAPTURE, PREVIEW, IMAGE_ANALYSIS, VIDEO_CAPTURE, STREAM_SHARING, METERING_REPEATING
}
