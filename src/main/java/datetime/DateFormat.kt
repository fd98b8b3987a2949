/*
 * Reformats a message's createTime from yyyy/MM/dd to yyyy-MM-dd, falling back to the original
 * text.
 */
package datetime

import app.model.BaseMessage
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

// ---------------------------------------------------------------------------
// Date formatting helpers

//轉換日期格式
fun BaseMessage.formatDate(): String {
    return try {
        val inputDate = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).parse(createTime)
        val outputDate: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        outputDate.format(inputDate!!)!!
    } catch (e: Exception) {
        // Unparseable text comes back unchanged; a null createTime makes this !! throw out of the
        // function.
        createTime!!
    }
}
