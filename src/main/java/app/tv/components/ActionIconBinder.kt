/*
 * Picks a drawable for a Leanback Action from its numeric id and shows it as a 42x42 left icon on
 * a Button inside the view holder's view. It then sets the button text to the action's primary
 * label. For ids 11, 13 and 15 the icon also depends on whether that primary label matches a
 * string resource, ignoring case; for id 15 it further depends on the secondary label.
 */
package app.tv.components

import android.content.Context
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.leanback.widget.Action
import androidx.leanback.widget.Presenter
import com.ixvinix.myVideotv.R

class ActionIconBinder(
    private val context: Context?
) {
    fun bindAction(viewHolder: Presenter.ViewHolder, action: Action) {
        // The button may be missing from the layout, so every later use goes through a safe call
        // and the method then changes nothing.
        val btn: Button? = viewHolder.view.findViewById(R.id.u)
        // Zero means "no icon": it stays 0 for ids not listed below (for example 6, 12 or 14), and
        // only the text gets set.
        var drawableId = 0
        when(action.id.toInt()){
            18 -> drawableId = R.drawable.S
            1 -> drawableId = R.drawable.a0
            2 -> drawableId = R.drawable.Y
            3 -> drawableId = R.drawable.V
            4 -> drawableId = R.drawable.U
            5 -> drawableId = R.drawable.T
            7 -> drawableId = R.drawable.Z
            8 -> drawableId = R.drawable.c0
            9 -> drawableId = R.drawable.W
            10 -> drawableId = R.drawable.d0
            11 -> {
                val lab = action.label1.toString()
                drawableId = when {
                    // With a null context the string is null and equals(null) is false, so the
                    // else branch is chosen.
                    lab.equals(context?.getString(R.string.d), ignoreCase = true) -> R.drawable.Q
                    else -> R.drawable.b0
                }
            }
            13 -> {
                val lab = action.label1.toString()
                drawableId = when {
                    lab.equals(context?.getString(R.string.e), ignoreCase = true) -> R.drawable.R
                    else -> R.drawable.g0
                }
            }
            15 -> {
                val lab = action.label1.toString()
                drawableId = when {
                    // the secondary label selects the state-specific icon
                    lab.equals(context?.getString(R.string.t), ignoreCase = true) -> {
                        when {
                            // For example, a matching label1 with label2 "2" gives e0, and any
                            // other label2 gives X.
                            action.label2.toString().equals("1", ignoreCase = true) -> R.drawable.f0
                            action.label2.toString().equals("2", ignoreCase = true) -> R.drawable.e0
                            else -> R.drawable.X
                        }
                    }
                    else -> R.drawable.X
                }
            }
            17 -> drawableId = R.drawable.X
        }

        if (drawableId != 0) {
            if (context != null) {
                val drawable = ContextCompat.getDrawable(context, drawableId)
                // setCompoundDrawables uses the drawable's bounds as given, and a freshly loaded
                // drawable has empty bounds, so without this the icon would draw at zero size.
                drawable?.setBounds(0, 0, 42, 42)
                btn?.setCompoundDrawables(drawable, null, null, null)
            }
        }
        // The text is set even when no icon was applied.
        btn?.text = action.label1
    }
}
