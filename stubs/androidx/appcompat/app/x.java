package androidx.appcompat.app;

/** Stand-in for CameraX's capture node, merged under this name (a value only). */
public final class x {
}
