/*
 * Handles back on the drawer screen: a closed drawer is opened, while an open one sets
 * AppUtils.isMainScreenActive to false and then finishes the activity.
 */
package app.category

import androidx.fragment.app.FragmentActivity
import androidx.tv.material3.DrawerState
import androidx.tv.material3.DrawerValue
import app.util.AppUtils

class DrawerBackHandler(
    private val drawerState: DrawerState,
    private val activity: FragmentActivity
) : Function0<Unit> {

    override fun invoke() {
        if (drawerState.currentValue == DrawerValue.Closed) {
            drawerState.setValue(DrawerValue.Open)
        } else {
            AppUtils.isMainScreenActive = false
            activity.finish()
        }
    }
}
