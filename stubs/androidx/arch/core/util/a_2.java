package androidx.arch.core.util;

/** Stand-in for a renamed function of the arch library, as CameraX uses it. */
public interface a_2 {
    Object apply_2(Object input);
}
