package androidx.camera.core.impl;

/** Stand-in for CameraX's config: a tells whether an option is set, c reads it, j reads it or a default. */
public interface L {
    boolean a(c option);

    Object c(c option);

    Object j(c option, Object valueIfMissing);
}
