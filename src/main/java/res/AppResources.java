package res;

/**
 * The field is non-final, so any code can reassign this layout id.
 */
public abstract class AppResources {
    // Android resource id
    public static int layoutResId = 2131427566;
}
