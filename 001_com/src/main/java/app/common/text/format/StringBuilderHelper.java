/*
 * Two helpers that start a StringBuilder from a prefix and append an exception's message to it.
 */
package app.common.text.format;

public final class StringBuilderHelper {

    private StringBuilderHelper() {
    }

    public static StringBuilder newBuilder(String prefix) {
        return new StringBuilder(prefix);
    }

    public static String buildMessage(Throwable e, StringBuilder sb) {
        return sb.append(e.getMessage()).toString();
    }
}
