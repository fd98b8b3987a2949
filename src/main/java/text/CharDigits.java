package text;

import java.util.Locale;

/**
 * Character helpers behind CharsKt, done by the Kotlin standard library.
 */
abstract class CharDigits {

    /** The digit value of c in radix, or -1 when c is no digit there. */
    public static int digitOf(char c, int radix) {
        return kotlin.text.CharsKt.digitOf(c, radix);
    }

    /** Returns radix; throws IllegalArgumentException unless it is in 2..36. */
    public static int checkRadix(int radix) {
        return kotlin.text.CharsKt.checkRadix(radix);
    }

    public static boolean isWhitespace(char c) {
        return kotlin.text.CharsKt.isWhitespace(c);
    }

    public static String titlecase(char c, Locale locale) {
        return kotlin.text.CharsKt.titlecase(c, locale);
    }

    public static String uppercase(char c, Locale locale) {
        return kotlin.text.CharsKt.uppercase(c, locale);
    }
}
