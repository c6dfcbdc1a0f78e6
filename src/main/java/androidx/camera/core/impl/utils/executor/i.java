package androidx.camera.core.impl.utils.executor;

/**
 * Text checks of the second checkout.
 */
public final class i {

    /** True for null or empty text. */
    public static boolean D(String text) {
        return text == null || text.isEmpty();
    }
}
