/*
 * Main-looper Handler whose handleMessage only calls the base class, so messages it receives cause
 * no action.
 */
package com.ixvinix.activity

import android.os.Handler
import android.os.Looper
import android.os.Message

class EmailHandler internal constructor(looper: Looper) : Handler(
    looper
) {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
    }
}
