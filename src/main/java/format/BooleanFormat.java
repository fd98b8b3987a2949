/*
 * Converts a boolean to the single-letter string Y or N.
 */
package format;

public abstract class BooleanFormat {

    public static final String toYesNo(boolean b) {
        return b ? "Y" : "N";
	}
}
