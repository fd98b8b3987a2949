package app.strings;

/**
 * The fields are not final, so they are read at run time rather than inlined as constants.
 */
public abstract class StringIds {
    public static int loginFailedMessage = 2131886133;
    public static int loginSucceededMessage = 2131886134;
}
