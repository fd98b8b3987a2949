/*
 * Erases every entry in the private "service_passcode" SharedPreferences file, which is opened
 * through a helper that always uses MODE_PRIVATE.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 密碼相關存取
 */
public abstract class PasscodeStore {

    public static void clearPasscode(Context context) {
        SharedPreferences preferences = getPreferences(context, "service_passcode");
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        // commit writes synchronously, so the file is already empty when clearPasscode returns.
        editor.commit();
    }

    private static SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

}
