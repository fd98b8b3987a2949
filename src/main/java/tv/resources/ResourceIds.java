/*
 * Two public static int resource ids named for the request AES key and IV; both fields can be
 * reassigned.
 */
package tv.resources;

public abstract class ResourceIds {
    public static int requestAesIvResId = 2131886149;

    public static int requestAesKeyResId = 2131886081;
}
