package format

import android.content.Intent

/** Prepares an intent that a Compose screen starts from whatever context it is composed in. */
object IntentConfigurator {
    /** The context may be no Activity (a wrapper or the application), so the page gets its own task. */
    fun configure(intent: Intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
