package androidx.camera.core.impl;

/** Stand-in for CameraX's readable config: the reads go to the config n(). */
public interface l0 extends L {
    L n();

    @Override
    default boolean a(c option) {
        return n().a(option);
    }

    @Override
    default Object c(c option) {
        return n().c(option);
    }

    @Override
    default Object j(c option, Object valueIfMissing) {
        return n().j(option, valueIfMissing);
    }
}
