/*
 * Holds two integer resource ids named for a default AES key and IV.
 */
package app.strings;

public abstract class StringIds {
    public static int defaultAesKey = 2131886133;
    public static int defaultAesIv = 2131886134;
}
