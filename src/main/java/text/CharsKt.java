/*
 * Public entry points for character helpers. Each method passes its arguments unchanged to the
 * static method of the same name in CharDigits or CharsBase and returns that result.
 */
package text;

import java.util.Locale;

public abstract class CharsKt extends CharsBase {
    public static int checkRadix(int radix) {
        return CharDigits.checkRadix(radix);
    }

    public static boolean isWhitespace(char c) {
        return CharDigits.isWhitespace(c);
    }

    public static String titlecase(char c, Locale locale) {
        return CharDigits.titlecase(c, locale);
    }

    public static String uppercase(char c, Locale locale) {
        return CharDigits.uppercase(c, locale);
    }

    public static int decimalDigitValue(char c) {
        return CharsBase.decimalDigitValue(c);
    }
}
