/*
 * Character helpers built on CharDigits: an equality test that can ignore case, and a decimal
 * digit reader that throws when the character is not a digit.
 */
package text;

abstract class CharsBase extends CharDigits {
    public static final boolean charsEqualIgnoreCase(char c, char other, boolean ignoreCase) {
        char upperCase;
        // Identical characters match even when ignoreCase is false.
        if (c == other) {
            return true;
        }
        if (!ignoreCase) {
            return false;
        }
        upperCase = Character.toUpperCase(c);
        char upperCase2 = Character.toUpperCase(other);
        if (upperCase == upperCase2) {
            return true;
        }
        // Two characters can have different upper cases but the same lower case, so a second test
        // compares the lower cases of the upper-cased values.
        return Character.toLowerCase(upperCase) == Character.toLowerCase(upperCase2);
    }

    public static int decimalDigitValue(char c) {
        int digit = CharDigits.digitOf(c, 10);
        // A negative result from digitOf means the character is not a decimal digit, and that case
        // is reported by throwing.
        if (digit >= 0) {
            return digit;
        }
        throw new IllegalArgumentException("Char " + c + " is not a decimal digit");
    }
}
