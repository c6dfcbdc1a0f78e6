package androidx.camera.core.impl.utils.executor;

/**
 * Text checks of the second checkout.
 */
public final class TextChecks {

    /** True for null or empty text. */
    public static boolean isNullOrEmpty(String text) {
        // Whitespace-only text counts as not empty.
        return text == null || text.isEmpty();
    }
}
