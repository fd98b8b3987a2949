/*
 * Runs a four-digit PIN screen that unlocks, changes or resets a stored lock number, with a
 * one-time code sent by phone or email as another way into setting a new PIN. viewMode holds the
 * current UnlockState. Each show*State method sets it, swaps the prompt texts and clears the
 * boxes, and submit() branches on it once a digit lands in the last box. Network calls run on
 * worker threads that post what 5000 on success, else 5001, to main-looper Handlers, which pick
 * the next state. Each start method cancels its predecessor first, so only the newest request
 * reports back.
 */
package com.ixvinix.activity

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.api2.VideoApiService
import app.livescore.ApiResponse
import app.model.ContactInfo
import app.util.AesCrypto
import app.util.AppUtils

import com.ixvinix.myVideotv.R
import com.ixvinix.myVideotv.databinding.ActivityUnlockBinding
import com.ixvinix.view.ParentalLockEditText

class ParentalUnLockActivity : SearchBaseActivity() {
    /**
     * The digit box that last gained focus. digitFocusListener sets it, and the watcher and key
     * listener read it to decide where focus moves, since all four boxes share those listeners.
     */
    private var focusedField: EditText? = null

    private lateinit var binding: ActivityUnlockBinding

    /**
     * otpType values compared throughout: 0 here means phone, emailType 1 means the stored email,
     * and otherType 9 means an address typed into editText. contactHandler, showOtpState and
     * OtpRequestThread branch on them.
     */
    private var mobileType = 0
    /**
     * Holds only the dialog created last, so its confirm and cancel handlers dismiss that one.
     */
    private var dialog: AlertDialog? = null
    /**
     * Filled by contactHandler from a successful lookup. showErrorDialog's confirm button and
     * verifyEmail move to the code step only when it is non-null.
     */
    private var contactInfo: ContactInfo? = null
    /**
     * Kept so the cancel methods can clear each running thread's RUN flag before a new one starts.
     */
    private var contactThread: ContactFetchThread? = null
    private var emailThread: EmailVerifyThread? = null
    private var sendOtpThread: OtpRequestThread? = null
    private var codeThread: AuthCodeThread? = null

    /**
     * The activity itself, used as Context by the listeners and the worker threads.
     */
    private val ctx: Context = this
    /**
     * Digits of a new PIN captured in SETTING or RESET. showConfirmState and showNotMatchState
     * leave them intact so the next entry can be compared; the other states that restart entry
     * empty them.
     */
    private var pinCache1 = ""
    private var pinCache2 = ""
    private var pinCache3 = ""
    private var pinCache4 = ""
    private var viewMode = UnlockState.UNLOCK

    private val emailType = 1 //信箱
    /**
     * Sequence id from the last successful send. AuthCodeThread passes it with the typed code, so
     * a check before any successful send goes out with an empty id.
     */
    private var seqId = ""
    private val otherType = 9 //輸入信箱

    /**
     * A successful send stores seqId and starts the 30-second countdown that later re-enables
     * button3. A failure re-enables button3 at once, so a resend is possible right away.
     */
    private val otpSendHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == 5000) {
                val apiResponse = msg.obj as ApiResponse
                seqId = apiResponse.seqId
                startCountdownTimer()
            } else {
                binding.button3.setEnabled(true)
            }
            super.handleMessage(msg)
        }

    }

    /**
     * An accepted code first sends a typed-in address (type 9) through EmailVerifyThread, then
     * moves to SETTING for a new PIN. A rejected code goes to OTP_ERROR, where submit() still
     * accepts another code.
     */
    private val codeHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == 5000) {

                if (contactInfo?.otpType == otherType) {
                    startEmailVerify(binding.editText.text.toString())
                }
                showSettingState()
            } else {
                showOtpErrorState()
            }
            super.handleMessage(msg)
        }
    }

    /**
     * Receives the result message posted by EmailVerifyThread.
     */
    private val emailHandler = EmailHandler(Looper.getMainLooper())

    private val digitWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // A length of exactly 1 means a digit was entered; clearing a box to empty does
            // nothing here. The filled box gets drawable o and focus moves one box on. A digit in
            // the fourth box, or with no matching focusedField, calls submit().
            if (s.length == 1) {
                focusedField?.setBackground(
                    ContextCompat.getDrawable(
                        ctx,
                        R.drawable.o
                    )
                )
                when (focusedField) {
                    binding.numberEdit1 -> binding.numberEdit2.requestFocus()

                    binding.numberEdit2 -> binding.numberEdit3.requestFocus()

                    binding.numberEdit3 -> binding.numberEdit4.requestFocus()
                    else -> submit()
                }

            }

        }
    }
    /**
     * Whichever box is touched, focus is redirected to the first empty box. For example, with
     * boxes 1 and 2 filled, touching box 1 moves focus to box 3.
     */
    private val digitFocusListener = View.OnFocusChangeListener { v, hasFocus ->
        if (hasFocus) {
            // Recorded before the redirect. Requesting focus on another box fires this listener
            // again for that box, which then becomes focusedField.
            focusedField = v as EditText
            // 將焦點移到第一個尚未輸入的欄位
            when {
                binding.numberEdit1.text.isNotEmpty() && binding.numberEdit2.text.isNotEmpty() && binding.numberEdit3.text.isNotEmpty() -> binding.numberEdit4.requestFocus()
                binding.numberEdit1.text.isNotEmpty() && binding.numberEdit2.text.isNotEmpty() -> binding.numberEdit3.requestFocus()
                binding.numberEdit1.text.isNotEmpty() -> binding.numberEdit2.requestFocus()
                // If box 1 is empty but a later box is not, no branch matches and focus stays
                // where it was touched.
                binding.numberEdit1.text.isNullOrEmpty() && binding.numberEdit2.text.isNullOrEmpty()
                        && binding.numberEdit3.text.isNullOrEmpty() && binding.numberEdit4.text.isNullOrEmpty() -> binding.numberEdit1.requestFocus()
            }
            showKeyboard(ctx, v)
        }
    }

    /**
     * Delete on key-up clears the box before the focused one, not the focused box itself, and
     * resets its drawable to p. In box 1 there is no earlier box, so nothing is cleared, yet the
     * event is still consumed.
     */
    private val digitKeyListener = View.OnKeyListener { v, keyCode, event ->
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (event.action == KeyEvent.ACTION_UP) {
                var editText: EditText? = null
                when (focusedField) {
                    binding.numberEdit4 -> editText = binding.numberEdit3
                    binding.numberEdit3 -> editText = binding.numberEdit2
                    binding.numberEdit2 -> editText = binding.numberEdit1
                }
                editText?.text?.clear()
                editText?.setBackground(
                    ContextCompat.getDrawable(
                        ctx,
                        R.drawable.p
                    )
                )
                // The delayed refocus goes through digitFocusListener. Example: box 4 focused with
                // boxes 1 to 3 filled; delete clears box 3, and the listener sees boxes 1 and 2
                // filled and keeps focus on box 3.
                Handler(Looper.getMainLooper()).postDelayed({ focusEditText(editText) }, 300)
                true
            } else {
                false
            }
        } else {
            false
        }
    }

    private fun focusEditText(editText: EditText?) {
        editText?.requestFocus() // Set focus on the target EditText
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUnlockBinding.inflate(layoutInflater)
        setContentView(binding.root)
        bindListeners()
    }

    /**
     * Starts the screen in UNLOCK. button1 switches to CHANGE, and button2 starts the contact
     * lookup that leads to the code step.
     */
    private fun bindListeners() {
        binding.apply {
            viewMode = UnlockState.UNLOCK
            textView3.text = getString(R.string.a5)
            textView2.text = getString(R.string.X4)

            attachDigitListeners(numberEdit1)

            attachDigitListeners(numberEdit2)

            attachDigitListeners(numberEdit3)

            attachDigitListeners(numberEdit4)


            button1.setOnClickListener {
                showChangePinState()
            }

            button2.setOnClickListener {
                requestContactInfo()
            }

            // Moving focus onto either button hides the soft keyboard the digit boxes opened.
            button1.setOnFocusChangeListener { v: View, b: Boolean ->
                if (b) {
                    hideKeyboard(ctx, v)
                }
            }
            button2.setOnFocusChangeListener { v: View, b: Boolean ->
                if (b) {
                    hideKeyboard(ctx, v)
                }
            }
        }
    }


    /**
     * On a successful lookup, types 0 and 1 show a dialog naming the decrypted destination, and
     * its confirm button enters the code step. Type 9 shows the address field instead. A 5001
     * message or any other type leaves the screen unchanged.
     */
    private val contactHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == 5000) {
                contactInfo = msg.obj as ContactInfo
                if (contactInfo?.otpType == mobileType) { //使用手機
                    showErrorDialog("為確保帳戶使用安全，我們將發送驗證碼到您的手機號碼 " + AesCrypto.decryptDefault(contactInfo?.twmMobile))
                } else if (contactInfo?.otpType == emailType) { //使用信箱
                    showErrorDialog("為確保帳戶使用安全，我們將發送驗證碼到您的電子信箱\n" + AesCrypto.decryptDefault(contactInfo?.email))
                } else if (contactInfo?.otpType == otherType) { //另一組信箱
                    showEmailEntry()
                }
            }
            super.handleMessage(msg)
        }
    }

    private fun showKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Builds a two-button dialog from layout A with content as its body. Confirm enters the code
     * step using contactInfo, and cancel only closes it.
     */
    private fun showErrorDialog(content: String) {
        val builder = AlertDialog.Builder(ctx, R.style.c)
        val inflater = LayoutInflater.from(ctx)
        val dialogView = inflater.inflate(R.layout.A, null)
        val tvTitle = dialogView.findViewById<TextView>(R.id.R5)!!
        val btnContent = dialogView.findViewById<TextView>(R.id.w3)!!
        val confirm = dialogView.findViewById<Button>(R.id.N)!!
        val cancel = dialogView.findViewById<Button>(R.id.z)!!
        tvTitle.text = getString(R.string.z4)
        btnContent.text = content
        confirm.text = getString(R.string.y4)
        confirm.setOnClickListener { v: View? ->
            if (contactInfo != null) {
                showOtpState(contactInfo!!)
            }
            dialog?.dismiss()
        }
        cancel.setOnClickListener { v: View? -> dialog?.dismiss() }
        builder.setView(dialogView)
        dialog = builder.create()

        dialog?.show()
    }

    /**
     * Keeps the pinCache digits, so the next four-digit entry is checked against them in
     * checkPinAndFinish.
     */
    private fun showConfirmState() {
        viewMode = UnlockState.CONFIRM
        binding.textView3.text = getString(R.string.C4)
        binding.textView2.text = getString(R.string.B4)
        clearInputs()
        binding.numberEdit1.requestFocus()
    }

    /**
     * A second try after a failed confirm, also keeping pinCache. Another mismatch sends
     * checkPinAndFinish to RESET.
     */
    private fun showNotMatchState() {
        viewMode = UnlockState.NOT_MATCH
        binding.textView3.text = getString(R.string.L4)
        binding.textView2.text = getString(R.string.K4)
        clearInputs()
        binding.numberEdit1.requestFocus()
    }

    /**
     * submit() treats this like OTP, so a new code can be typed and is checked against the same
     * seqId.
     */
    private fun showOtpErrorState() {
        viewMode = UnlockState.OTP_ERROR
        binding.textView3.text = getString(R.string.O4)
        binding.textView2.text = getString(R.string.N4)
        clearInputs()
        clearStoredPin()
        binding.numberEdit1.requestFocus()
    }

    /**
     * Shows the destination line for the type: the decrypted stored phone or email, or the typed
     * address for type 9. It shows linearLayout1 and linearLayout4, hides linearLayout3 and
     * linearLayout2, and wires button3 as resend.
     */
    private fun showOtpState(otpInfo: ContactInfo) {
        viewMode = UnlockState.OTP
        binding.textView3.text = getString(R.string.R4)
        if (otpInfo.otpType == mobileType) { //使用手機
            binding.textView4.text = getString(R.string.S4)
            binding.textView2.text =
                getString(R.string.P4, "手機號碼", AesCrypto.decryptDefault(otpInfo.twmMobile))
        } else if (otpInfo.otpType == emailType) { //使用信箱
            binding.textView4.text = getString(R.string.D4)
            binding.textView2.text =
                getString(R.string.P4, "電子信箱", AesCrypto.decryptDefault(otpInfo.email))
        } else if (otpInfo.otpType == otherType) { //另一組信箱
            binding.textView4.text = getString(R.string.D4)
            binding.textView2.text = getString(R.string.P4, "電子信箱", binding.editText.text)
        }
        binding.apply {
            linearLayout1.visibility = View.VISIBLE
            linearLayout3.visibility = View.GONE
            linearLayout2.visibility = View.GONE
            linearLayout4.visibility = View.VISIBLE
            // Resend button. requestOtp ignores it while disabled, i.e. during the
            // countdown.
            binding.button3.setOnClickListener { v: View? ->
                requestOtp(
                    otpInfo.otpType!!
                )
            }
        }

        clearInputs()
        clearStoredPin()
        binding.numberEdit1.requestFocus()
        // Sends the first code on entry. If button3 is still disabled from an earlier countdown,
        // requestOtp skips this send.
        requestOtp(otpInfo.otpType!!)

    }

    /**
     * Reached after two mismatched confirmations. submit() treats it like SETTING, so new-PIN
     * entry starts over with an empty cache.
     */
    private fun showResetState() {
        viewMode = UnlockState.RESET
        binding.textView3.text = getString(R.string.T4)
        binding.textView2.text = getString(R.string.U4)
        clearInputs()
        clearStoredPin()
        binding.numberEdit1.requestFocus()
    }

    /**
     * Hides the code rows and empties pinCache, so the next four digits become the new PIN
     * candidate.
     */
    private fun showSettingState() {
        viewMode = UnlockState.SETTING
        binding.textView3.text = getString(R.string.c5)
        binding.textView2.text = getString(R.string.U4)
        binding.linearLayout3.visibility = View.GONE
        binding.linearLayout4.visibility = View.GONE
        clearInputs()
        clearStoredPin()
        binding.numberEdit1.requestFocus()
    }

    private fun hideKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Asks for the current PIN first through submit()'s CHANGE branch. button1 is hidden for the
     * rest of this screen.
     */
    private fun showChangePinState() {
        viewMode = UnlockState.CHANGE
        binding.textView3.text = getString(R.string.v4)
        binding.textView2.text = getString(R.string.t4)
        clearInputs()
        clearStoredPin()
        binding.numberEdit1.requestFocus()
        showKeyboard(ctx, binding.numberEdit1)
        binding.button1.visibility = View.GONE
    }

    /**
     * Leaves viewMode unchanged. It shows linearLayout2 with the address field, hides the digit
     * rows, and routes both button4 and the keyboard's send action to verifyEmail.
     */
    private fun showEmailEntry() {
        binding.textView3.text = getString(R.string.A4)
        binding.textView2.text = getString(R.string.x4)
        binding.button4.setOnClickListener { v: View? -> verifyEmail() }
        binding.editText.setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                verifyEmail()
                return@setOnEditorActionListener true
            }
            false
        }
        binding.linearLayout1.visibility = View.GONE
        binding.linearLayout3.visibility = View.GONE
        binding.linearLayout2.visibility = View.VISIBLE
        binding.editText.requestFocus()
        showKeyboard(ctx, binding.numberEdit1)
    }

    /**
     * Shown after a wrong PIN. submit() treats ERROR like UNLOCK, so the next four digits are
     * checked against the stored PIN again.
     */
    private fun showErrorState() {
        viewMode = UnlockState.ERROR
        binding.textView3.text = getString(R.string.W4)
        binding.textView2.text = getString(R.string.X4)
        clearInputs()
        clearStoredPin()
        binding.numberEdit1.requestFocus()
    }

    /**
     * A non-empty address that matches Patterns.EMAIL_ADDRESS enters the code step, where
     * OtpRequestThread encrypts and sends it. Otherwise only textView3 changes and the field keeps
     * its text. With contactInfo null, a valid address does nothing.
     */
    private fun verifyEmail() {
        // 驗證輸入的電子信箱
        if (binding.editText.text.toString().isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(
                binding.editText.text
            ).matches()
        ) { //發送認證碼
            if (contactInfo != null) {
                showOtpState(contactInfo!!)
            }

        } else {
            binding.textView3.text = getString(R.string.w4)
        }
    }

    /**
     * Gives all four boxes the same watcher, key listener and focus listener; these tell the boxes
     * apart through focusedField. The cursor is hidden, and the box is handed this activity.
     */
    private fun attachDigitListeners(editText: ParentalLockEditText) {
        editText.setCursorVisible(false)
        editText.addTextChangedListener(digitWatcher)
        editText.setOnKeyListener(digitKeyListener)
        editText.onFocusChangeListener = digitFocusListener
        editText.setActivity(this)
    }

    /**
     * Compares each box with one character of the stored lock number. For example, stored "1234"
     * needs 1, 2, 3 and 4 in order. A null stored value throws at !!, and a value shorter than
     * four characters throws from substring.
     */
    private fun isPinCorrect(): Boolean {
        // 驗證PIN是否正確
        val correctPin = AppUtils.getLockNumber(ctx)
        val isCorrect = binding.numberEdit1.text.toString() == correctPin!!.substring(0, 1) &&
                binding.numberEdit2.text.toString() == correctPin.substring(1, 2) &&
                binding.numberEdit3.text.toString() == correctPin.substring(2, 3) &&
                binding.numberEdit4.text.toString() == correctPin.substring(3, 4)
        return isCorrect
    }

    // 觸發API請求
    inner class ContactFetchThread : Thread() {
        /**
         * Cleared by cancelContactRequest. Once it is false, the thread posts nothing even if the
         * call completes.
         */
        var RUN = true
        override fun run() {
            // The message starts as 5001, so a null response and an exception both report failure.
            // An exception also puts its text in obj.
            var message: Message = Message()
            message.what = 5001
            try {
                val otpInfo = VideoApiService.getInstance().fetchContactInfo(
                    AppUtils.getSsoUid(ctx), AppUtils.getSsoSession(ctx), "Y"
                )
                if (RUN && otpInfo != null) {
                    message.what = 5000

                    message.obj = otpInfo

                }
            } catch (e: Exception) {
                e.printStackTrace()
                message.obj = e.message
            }

            if (RUN) contactHandler.sendMessage(message)
        }
    }

    /**
     * Cancels any earlier lookup first, so repeated button2 presses leave only the newest thread
     * able to post.
     */
    private fun requestContactInfo() {
        cancelContactRequest()
        contactThread = ContactFetchThread()
        contactThread?.start()
    }

    /**
     * Removing queued messages also drops a result that was posted before the flag was cleared.
     */
    private fun cancelContactRequest() {
        contactThread?.RUN = false
        contactHandler.removeCallbacksAndMessages(null)
    }




    private fun requestOtp(type: Int) {
        // button3's enabled flag acts as the send lock. It is turned back on by the countdown's
        // onFinish, or at once when the send fails.
        if (binding.button3.isEnabled()) {
            binding.button3.setEnabled(false)
            cancelOtpRequest()
            sendOtpThread = OtpRequestThread(type)
            sendOtpThread?.start()
        }
    }

    // 觸發API請求
    inner class OtpRequestThread(type: Int) : Thread() {
        private val type: Int
        var RUN = true

        init {
            this.type = type
        }

        /**
         * Success needs RUN, a non-null response and code "0". Any other code posts 5001, which
         * lets otpSendHandler re-enable button3.
         */
        override fun run() {
            val message: Message = Message()
            message.what = 5001
            try {
                val useEmailFlag: String
                var userEmail = ""

                // Flags sent per type: phone sends "N" with no email. Email sends "N" with the
                // stored email as held in contactInfo, which is otherwise decrypted for display.
                // Type 9 sends "Y" with the typed address encrypted.
                if (type != mobileType) {
                    if (type == emailType) {
                        useEmailFlag = "N"
                        contactInfo?.email?.let { userEmail = it }
                    } else {
                        useEmailFlag = "Y"
                        userEmail = AesCrypto.encryptOneId(binding.editText.text.toString())
                    }
                } else {
                    useEmailFlag = "N"
                }
                val otpSendApiResponse = VideoApiService.getInstance().sendMyVideoOtp(
                    AppUtils.getSsoUid(ctx), AppUtils.getSsoSession(ctx),
                    "", userEmail, useEmailFlag, type
                )

                if (RUN && otpSendApiResponse != null) {
                    if (otpSendApiResponse.code == "0") {
                        message.what = 5000
                        message.obj = otpSendApiResponse
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                message.obj = e.message
            }
            if (RUN) otpSendHandler.sendMessage(message)
        }
    }


    /**
     * Called only from requestOtp before a new send, so a resend discards the previous send's
     * reply, including its seqId.
     */
    private fun cancelOtpRequest() {
        sendOtpThread?.RUN = false
        otpSendHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Runs after a type-9 code is accepted and passes the typed address, encrypted, to
     * updateContactInfo.
     */
    private fun startEmailVerify(str: String) {
        cancelEmailVerifyApi()
        emailThread = EmailVerifyThread(str)
        emailThread?.start()
    }

    // 觸發API請求
    inner class EmailVerifyThread(em: String) : Thread() {
        private val str: String
        var RUN = true

        init {
            this.str = em
        }

        override fun run() {
            var message: Message = Message()
            message.what = 5001
            try {
                val emailApiResponse = VideoApiService.getInstance().updateContactInfo(
                    AppUtils.getSsoUid(ctx), AppUtils.getSsoSession(ctx),
                    AesCrypto.encryptOneId(str), "", ""
                )
                // Success needs RUN, a non-null response and code "0". Either way, the message
                // goes to emailHandler.
                if (RUN && emailApiResponse != null && emailApiResponse.code == "0") {
                    message.what = 5000
                    message.obj = emailApiResponse
                }
            } catch (e: Exception) {
                e.printStackTrace()
                message.obj = e.message
            }

            if (RUN) emailHandler.sendMessage(message)
        }
    }

    private fun cancelEmailVerifyApi() {
        emailThread?.RUN = false
        emailHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Called from submit() with the four boxes joined, so 4, 7, 0 and 2 become "4702". Any earlier
     * check still running is cancelled, so only this one can change the state.
     */
    private fun requestAuthCode(str: String) {
        cancelAuthCodeApi()
        codeThread = AuthCodeThread(str)
        codeThread?.start()
    }

    // 觸發API請求
    inner class AuthCodeThread(authCode: String) : Thread() {
        private val str: String
        var RUN = true

        init {
            this.str = authCode
        }

        /**
         * Reads seqId on this thread at run time, so it uses whatever the latest successful send
         * stored.
         */
        override fun run() {
            var message: Message = Message()
            message.what = 5001
            try {
                val apiResponse = VideoApiService.getInstance().verifyMyVideoOtp(
                    AppUtils.getSsoUid(ctx), AppUtils.getSsoSession(ctx),
                    seqId, str
                )
                // A non-null response with any code other than "0" still posts 5001, so
                // codeHandler shows OTP_ERROR.
                if (RUN && apiResponse != null && apiResponse.code == "0") {
                    message.what = 5000
                    message.obj = apiResponse
                }
            } catch (e: Exception) {
                e.printStackTrace()
                message.obj = e.message
            }

            if (RUN) codeHandler.sendMessage(message)
        }
    }

    private fun cancelAuthCodeApi() {
        codeThread?.RUN = false
        codeHandler.removeCallbacksAndMessages(null)
    }

    private fun submit() {
        // Unlocking and PIN change both check the stored PIN. A wrong unlock entry switches to
        // ERROR, which retries as an unlock; a wrong change entry shows the error but stays a change.
        if (viewMode == UnlockState.UNLOCK || viewMode == UnlockState.ERROR) {
            if (isPinCorrect()) {
                finishUnlocked()
            } else {
                showErrorState()
            }
        } else if (viewMode == UnlockState.CHANGE) {
            if (isPinCorrect()) {
                showSettingState()
            } else {
                showErrorState()
                // showErrorState switched the mode to ERROR, so it is put back here. The retry
                // stays a change check, while the ERROR texts remain on screen.
                viewMode = UnlockState.CHANGE
            }
        } else if (viewMode == UnlockState.SETTING || viewMode == UnlockState.RESET) {
            // The four digits become the new PIN candidate. CONFIRM starts only when all four
            // boxes are non-empty.
            pinCache1 = binding.numberEdit1.text.toString()
            pinCache2 = binding.numberEdit2.text.toString()
            pinCache3 = binding.numberEdit3.text.toString()
            pinCache4 = binding.numberEdit4.text.toString()
            if (pinCache1.isNotEmpty() && pinCache2.isNotEmpty() && pinCache3.isNotEmpty() && pinCache4.isNotEmpty()) {
                showConfirmState()
            }
        } else if (viewMode == UnlockState.CONFIRM || viewMode == UnlockState.NOT_MATCH) {
            checkPinAndFinish(viewMode) // 檢查PIN是否匹配並完成操作
        } else if (viewMode == UnlockState.OTP || viewMode == UnlockState.OTP_ERROR) {
            // 驗證OTP是否正確
            if (binding.numberEdit1.text.toString().isNotEmpty() && binding.numberEdit2.text.toString().isNotEmpty()
                && binding.numberEdit3.text.toString().isNotEmpty() && binding.numberEdit4.text.toString().isNotEmpty()
            ) {
                // A partial entry is ignored, and nothing is sent.
                requestAuthCode(("" + binding.numberEdit1.text + binding.numberEdit2.text + binding.numberEdit3.text + binding.numberEdit4.text)) //發送認證碼
            }
        }
    }

    /**
     * Setting the text to null fires the watcher with length 0, which its length-1 check ignores,
     * so clearing never triggers submit(). Each box's drawable goes back to p.
     */
    private fun clearInputs() {
        binding.numberEdit1.setText(null)
        binding.numberEdit2.setText(null)
        binding.numberEdit3.setText(null)
        binding.numberEdit4.setText(null)
        val defaultBackground = ContextCompat.getDrawable(ctx, R.drawable.p)
        if (defaultBackground != null) {
            binding.numberEdit1.setBackground(defaultBackground)
            binding.numberEdit2.setBackground(defaultBackground)
            binding.numberEdit3.setBackground(defaultBackground)
            binding.numberEdit4.setBackground(defaultBackground)
        }
    }

    private fun clearStoredPin() {
        pinCache1 = ""
        pinCache2 = ""
        pinCache3 = ""
        pinCache4 = ""
    }

    /**
     * On a match, saves the cached digits joined, so 5, 5, 0 and 1 are saved as "5501", and
     * finishes with result 5002. CONFIRM falls to NOT_MATCH for one more try; NOT_MATCH falls to
     * RESET, which empties the cache.
     */
    private fun checkPinAndFinish(currentMode: UnlockState) {
        // 檢查PIN是否與儲存的PIN匹配
        if (binding.numberEdit1.text.toString() == pinCache1 && binding.numberEdit2
                .text.toString() == pinCache2 && binding.numberEdit3
                .text.toString() == pinCache3 && binding.numberEdit4
                .text.toString() == pinCache4
        ) {
            // 如果匹配，保存PIN並設置結果為成功
            hideKeyboard(ctx, binding.numberEdit4)
            AppUtils.saveLockNumber(ctx, pinCache1 + pinCache2 + pinCache3 + pinCache4)
            setResult(5002)
            finish()
        } else if (currentMode == UnlockState.CONFIRM) {
            // 如果當前模式是確認模式，顯示PIN不匹配狀態
            showNotMatchState()
        } else if (currentMode == UnlockState.NOT_MATCH) {
            // 如果當前模式是不匹配狀態，顯示重置狀態
            showResetState()
        }
    }

    // 開始倒數計時器
    private fun startCountdownTimer() {
        val millisInFuture: Long = 30000 // 設置倒數計時的總時間（30秒）
        val countDownInterval: Long = 1000 // 設置每次倒數計時的間隔時間（1秒）

        // onTick shows whole seconds left; for example, 29500 ms remaining shows 29. onFinish
        // restores the resend text and re-enables button3, releasing the lock that requestOtp
        // checks.
        val timer = object : CountDownTimer(millisInFuture, countDownInterval) {
            override fun onTick(millisUntilFinished: Long) {
                // 更新按鈕文字顯示剩餘時間
                binding.button3.text =
                    getString(R.string.M4, (millisUntilFinished / 1000))
            }

            override fun onFinish() {
                // 重置按鈕文字並啟用按鈕
                binding.button3.setText(R.string.Q4)
                binding.button3.setEnabled(true)
            }
        }

        timer.start() // 開始倒數計時
    }

    /**
     * Passes null to saveLockNumber, then finishes with result 5001. A newly saved PIN finishes
     * with 5002 instead.
     */
    private fun finishUnlocked() {
        hideKeyboard(ctx, binding.numberEdit4)
        AppUtils.saveLockNumber(ctx, null)
        setResult(5001)
        finish()
    }

    // 用於追蹤鎖定狀態的枚舉
    enum class UnlockState {
        /**
         * UNLOCK and ERROR check the stored PIN. CHANGE checks it before a new one is set. SETTING
         * and RESET collect a new PIN. CONFIRM and NOT_MATCH compare against it. OTP and OTP_ERROR
         * send the typed code for checking.
         */
        UNLOCK, ERROR, CHANGE, SETTING, CONFIRM, NOT_MATCH, RESET, OTP, OTP_ERROR
    }
}
