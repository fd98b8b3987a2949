/*
 * Builds a toast whose view is a custom inflated layout with the given text, stretched across the
 * bottom of the screen. makeText only configures the toast and returns it unshown.
 */
package app.seldetix

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.ixvinix.myVideotv.R

class CustomToast(context: Context) : Toast(context) {
    companion object {
        /**
         * Every makeText call overwrites this with a new toast, so only the latest one is kept
         * here.
         */
        private var instance: CustomToast? = null

        fun makeText(context: Context, text: CharSequence?, duration: Int): CustomToast {
            instance = CustomToast(context)
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view: View = inflater.inflate(R.layout.z, null)
            val textView = view.findViewById<View>(R.id.w3) as TextView
            textView.text = text
            instance?.setView(view)
            instance?.setDuration(duration)
            // FILL_HORIZONTAL widens the toast to the screen width, and the zero offsets keep it
            // at the bottom edge.
            instance?.setGravity(Gravity.FILL_HORIZONTAL or Gravity.BOTTOM, 0, 0)
            return instance!!
        }
    }
}
