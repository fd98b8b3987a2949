/*
 * Runs a one-time-code step of a purchase. On creation it reads the "method" extra, logs an
 * analytics event and starts a background thread that requests a code, storing the returned
 * sequence id in transactionId. When the user submits the entered code, a second thread verifies
 * it against that id; on a true result the activity returns result 901 and finishes. Each thread
 * reports to its own main-thread Handler with what 5000 for success and 5001 otherwise. Starting
 * either thread first cancels the previous one of the same kind.
 */
package com.ixvinix.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText

import com.ixvinix.myVideotv.R

import app.util.AppUtils
import app.player.AnalyticsTracker
import app.errors.ErrorDialogManager
import app.api2.VideoApiService
import app.model.SequenceInfo

class newPurchaseOTPActivity : SearchBaseActivity() {
    /**
     * Latest send thread; a new start only flags the old one as cancelled and does not stop it.
     */
    private var sendThread: SendOtpThread? = null

    private var confirmThread: ConfirmOtpThread? = null
    /**
     * Handlers cast this to Activity to check isFinishing before touching the UI.
     */
    private var context: Context? = this

    private var method: String? = ""
    /**
     * Set from the send result's seqId; a confirm before a successful send passes the initial
     * empty string.
     */
    private var transactionId: String? = ""

    private lateinit var confirmButton: Button

    private val sendHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            ErrorDialogManager.getInstance().dismissProgressDialog()
            if ((context as Activity).isFinishing) {
                return
            }
            // 5000 only when sendOtpNu returned non-null; otherwise obj holds an exception message
            // or stays null, and null shows no toast.
            if (msg.what == 5000) {
                val seqInfo = msg.obj as SequenceInfo
                transactionId = seqInfo.seqId
            } else {
                val errorMsg = msg.obj as? String
                if (errorMsg != null) AppUtils.showToast(context, errorMsg)
            }
            super.handleMessage(msg)
        }
    }

    private val confirmHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            ErrorDialogManager.getInstance().dismissProgressDialog()
            if ((context as Activity).isFinishing) {
                return
            }

            if (msg.what == 5000) {
                // A false result does nothing: no toast, and the screen stays open.
                val pass = msg.obj as Boolean
                if (pass) {
                    // Hands the launching intent back with result code 901.
                    setResult(901, getIntent())
                    finish()
                }
            } else {
                val errorMsg = msg.obj as? String
                if (errorMsg != null) AppUtils.showToast(context, errorMsg)
            }
            super.handleMessage(msg)
        }
    }

    /**
     * A missing bundle or extra becomes "", so none of the comparisons below match and an empty
     * event name is logged.
     */
    private fun readMethodExtra() {
        val bundle = getIntent().getExtras()
        method = bundle?.getString("method")
        if (method == null) {
            method = ""
        }

        var sendEvent: String? = ""
        // Comparison ignores case, so "SVC" also yields Subscription_03_SendOTP.
        if ("svc".equals(method, true)) {
            sendEvent = "Subscription_03_SendOTP"
        } else if ("dtr".equals(method, true)) {
            sendEvent = "Rent_03_SendOTP"
        } else if ("dto".equals(method, true)) {
            sendEvent = "Buy_03_SendOTP"
        }
        AnalyticsTracker.trackPlayback("Trans", sendEvent, null)
    }

    private fun startSendOtp() {
        // Flags any earlier thread so its late result is dropped, and clears messages it already
        // queued.
        cancelSendOtp()
        // Offline, no thread starts and a server error dialog is shown instead.
        if (!AppUtils.isNetworkAvailable(context)) {
            ErrorDialogManager.getInstance().showServerError(context, false)
            return
        }
        sendThread = SendOtpThread()
        sendThread?.start()
    }

    private fun startConfirmOtp(authCode: String) {
        cancelConfirmOtp()
        if (!AppUtils.isNetworkAvailable(context)) {
            ErrorDialogManager.getInstance().showServerError(context, false)
            return
        }
        confirmThread = ConfirmOtpThread(authCode)
        confirmThread?.start()
    }

    private fun cancelSendOtp() {
        if (sendThread != null) {
            // Only sets a flag that run() checks after the network call; the call itself still
            // completes.
            sendThread?.setCancelled(true)
        }
        // Drops results already posted but not yet handled, which the flag alone cannot catch.
        sendHandler.removeCallbacksAndMessages(null)
    }

    private fun cancelConfirmOtp() {
        if (confirmThread != null) {
            confirmThread?.setCancelled(true)
        }
        confirmHandler.removeCallbacksAndMessages(null)
    }

    private fun init() {
        val btnConfirm = findViewById<Button>(R.id.N)!!
        confirmButton=btnConfirm
        val etPin = findViewById<EditText>(R.id.t0)!!

        // Enter on key-down moves focus to the confirm button and hides the keyboard; returning
        // true consumes it, while other keys return false and pass through.
        etPin.setOnKeyListener(View.OnKeyListener { v: View, keyCode: Int, event: KeyEvent ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_ENTER -> {
                        confirmButton.requestFocus()

                        // hide keyboard
                        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(v.windowToken, 0)

                        return@OnKeyListener true
                    }
                }
            }
            return@OnKeyListener false
        })

        etPin.setOnFocusChangeListener { v: View?, hasFocus: Boolean ->
            if (hasFocus) {
                // show keyboard
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                // Gaining focus forces the keyboard open and puts the cursor after any existing
                // text.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)

                //Set cursor
                etPin.setSelection(etPin.length())
            } else {
                // hide keyboard
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(etPin.windowToken, 0)
            }
        }

        confirmButton.setOnClickListener(View.OnClickListener { v: View? ->
            if (TextUtils.isEmpty(etPin.getText().toString())) {
                AppUtils.showToast(context, context!!.getString(R.string.w6))
                return@OnClickListener
            }

            // Analytics below is logged even when startConfirmOtp returns early for no network.
            startConfirmOtp(etPin.getText().toString())

            var confirmEvent: String? = ""
            if ("svc".equals(method, true)) {
                confirmEvent = "Subscription_04_ConfirmOTP"
            } else if ("dtr".equals(method, true)) {
                confirmEvent = "Rent_04_ConfirmOTP"
            } else if ("dto".equals(method, true)) {
                confirmEvent = "Buy_04_ConfirmOTP"
            }
            AnalyticsTracker.trackPlayback("Trans", confirmEvent, null)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Layout must be set before init() looks up its views, and the send starts only after
        // listeners are attached.
        setContentView(R.layout.O0)

        readMethodExtra()

        init()

        startSendOtp()
    }

    inner class SendOtpThread : Thread() {
        private var cancelled = false

        fun setCancelled(cancelled: Boolean) {
            this.cancelled = cancelled
        }

        override fun run() {
            val msg = Message()
            // Defaults to the failure code; only a non-null result overwrites it, so a thrown
            // exception and a null result both report failure.
            msg.what = 5001
            try {
                val ssoUid = AppUtils.getSsoUid(context)
                val ssoSession = AppUtils.getSsoSession(context)

                // "1" when the saved login data carries an account id
                var checkBmoto = "0"
                // Sets "1" only when login data exists and its uId is non-empty.
                if (AppUtils.readLoginData(context) != null && !TextUtils.isEmpty(
                        AppUtils.readLoginData(
                            context
                        ).uId
                    )
                ) {
                    checkBmoto = "1"
                }

                val seqInfo = VideoApiService.getInstance().sendOtpNu(ssoUid, ssoSession, checkBmoto)
                if (seqInfo != null) {
                    msg.what = 5000
                    msg.obj = seqInfo
                }
            } catch (e: Exception) {
                e.printStackTrace()
                msg.obj = e.message
            }

            // Checked after the network call, so a thread cancelled mid-request posts nothing.
            if (!cancelled) {
                sendHandler.sendMessage(msg)
            }
        }
    }

    inner class ConfirmOtpThread(private val authCode: String) : Thread() {
        private var cancelled = false

        fun setCancelled(cancelled: Boolean) {
            this.cancelled = cancelled
        }

        override fun run() {
            val msg = Message()
            msg.what = 5001
            try {
                val ssoUid = AppUtils.getSsoUid(context)
                val ssoSession = AppUtils.getSsoSession(context)

                // transactionId is read from the activity at run time, so it reflects the latest
                // send result.
                val pass = VideoApiService.getInstance().verifyOtp(
                    ssoUid, ssoSession, transactionId,
                    "2", authCode
                )
                // Reached only if verifyOtp returns without throwing; the Boolean may still be
                // false.
                msg.what = 5000
                msg.obj = pass
            } catch (e: Exception) {
                e.printStackTrace()
                msg.obj = e.message
            }

            // A cancelled confirm thread posts nothing, so a newer confirm's result is the only
            // one handled.
            if (!cancelled) {
                confirmHandler.sendMessage(msg)
            }
        }
    }
}
