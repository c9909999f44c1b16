/*
 * Appends the suffix to the number: 5 and "%" give "5%".
 */
package core.text.format.support;

public final class TextFormatter {

    private TextFormatter() {
    }

    public static String format(int value, String suffix) {
        return value + suffix;
    }
}
