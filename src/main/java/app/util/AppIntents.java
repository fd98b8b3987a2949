package app.util;

import android.content.Context;
import android.content.Intent;

/**
 * Intents into the app itself.
 */
public abstract class AppIntents {

    /**
     * The intent of the app's TV launcher entry, as the home screen starts it; the plain launcher
     * entry when the package has no TV one.
     */
    public static Intent getLaunchIntent(Context context) {
        Intent intent = context.getPackageManager().getLeanbackLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        return intent;
    }
}
