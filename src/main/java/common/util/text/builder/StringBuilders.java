/*
 * Starts a StringBuilder holding two joined strings, ready for more appends.
 */
package common.util.text.builder;

public final class StringBuilders {

    public static StringBuilder builderOf(String first, String second) {
        return new StringBuilder(first).append(second);
    }
}
