/*
 * Lenient number parsing for XML text: each method tries the boxed valueOf and returns the
 * caller's default on any exception.
 */
package fr.zenberel.modules.common.xmlparser;

/**
 * Each method gives defaultValue when the text is null or not a number.
 */
public final class ParserUtils {

    private ParserUtils() {
    }

    public static Integer parseInteger(String str, Integer defaultValue) {
        try {
            // Integer.valueOf accepts neither spaces nor a decimal point: " 12" and "12.0" both
            // give the default, as does "3000000000", which overflows int.
            return Integer.valueOf(str);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static Long parseLong(String str, Long defaultValue) {
        try {
            return Long.valueOf(str);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static Float parseFloat(String str, Float defaultValue) {
        try {
            return Float.valueOf(str);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static Double parseDouble(String str, Double defaultValue) {
        // Double.valueOf trims surrounding spaces, so " 1.5 " gives 1.5.
        try {
            return Double.valueOf(str);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
