/*
 * Receives an activity result and does nothing with it.
 */
package app.category

import androidx.activity.result.ActivityResult

object ActivityResultHandler : (ActivityResult) -> Unit {

    override fun invoke(result: ActivityResult) {
    }
}
