/*
 * Runs a four-field PIN setup: the user enters a PIN, then enters it again to confirm, and a
 * matching PIN is saved. Each field shares one text watcher, one key listener and one focus
 * listener. The focus listener records focusedField, the watcher moves focus on after each typed
 * character, and on the last field it calls collectPins. mode decides what a full entry means:
 * SETTING and RESET store the digits and move to CONFIRM, while CONFIRM and NOT_MATCH compare the
 * entry. A first mismatch leads to NOT_MATCH and a second to RESET, which drops the stored digits.
 * A match saves the PIN, sets result 5000 and finishes.
 */
package com.ixvinix.activity

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.ixvinix.myVideotv.R
import com.ixvinix.myVideotv.databinding.ActivityLockSettingBinding
import com.ixvinix.view.ParentalLockEditText
import app.util.AppUtils

class ParentalLockActivity : SearchBaseActivity() {

    private val context: Context = this

    /**
     * Step flow: SETTING → CONFIRM, then a mismatch leads to NOT_MATCH and a further mismatch to
     * RESET, which acts like SETTING.
     */
    enum class Step {
        SETTING,
        CONFIRM,
        NOT_MATCH,
        RESET
    }
    private lateinit var binding: ActivityLockSettingBinding

    /**
     * Set only when a field gains focus, and null until then; the watcher and the DEL handling use
     * it to find the next or previous field.
     */
    private var focusedField: EditText? = null
    private var mode: Step = Step.SETTING

    /**
     * Hold the first entry, one character per field, until verifyPin compares the second entry
     * against them.
     */
    private var pin1 = ""
    private var pin2 = ""
    private var pin3 = ""
    private var pin4 = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLockSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Listeners are attached only here; the later steps reuse the same fields and only clear
        // them.
        showSettingStep()
    }

    // 初始化圖層
    private fun showSettingStep() {
        mode = Step.SETTING

        // 初始化狀態
        binding.txtTil.text = getString(R.string.V4)

        // 設定文字
        binding.txtTil3.text = getString(R.string.U4)

        // 設定輸入框
        setupField(binding.edpw1)
        setupField(binding.edpw2)
        setupField(binding.edpw3)
        setupField(binding.edpw4)
    }

    // 確認圖層
    private fun showConfirmStep() {
        mode = Step.CONFIRM

        // 初始化狀態
        binding.txtTil.text = getString(R.string.C4)

        // 設定文字
        binding.txtTil3.text = getString(R.string.B4)

        // Clearing fires onTextChanged with length 0, which the watcher ignores, so emptying the
        // fields does not move focus or trigger collectPins.
        clearInputs()

        // Entry restarts at the first field, so the watcher's chain from field 1 to field 4 ends
        // in collectPins again.
        binding.edpw1.requestFocus()
    }

    // 不吻合圖層
    private fun showMismatchStep() {
        mode = Step.NOT_MATCH

        // 初始化狀態
        binding.txtTil.text = getString(R.string.L4)

        // 設定文字
        binding.txtTil3.text = getString(R.string.K4)

        // The stored digits are kept, so the second attempt is checked against the original PIN.
        clearInputs()

        binding.edpw1.requestFocus()
    }

    // 重置鎖碼圖層
    private fun showResetStep() {
        mode = Step.RESET

        // 初始化狀態
        binding.txtTil.text = getString(R.string.T4)

        // 設定文字
        binding.txtTil3.text = getString(R.string.U4)

        // Unlike the mismatch step, this also drops the stored digits, so the next full entry is
        // stored as a new PIN instead of being compared.
        clearInputs()

        // 重置鎖碼
        resetPins()

        binding.edpw1.requestFocus()
    }

    // 清空內容、背景
    private fun clearInputs() {
        // 清空內容
        binding.edpw1.text?.clear()
        binding.edpw2.text?.clear()
        binding.edpw3.text?.clear()
        binding.edpw4.text?.clear()

        // 取得預設背景
        val defaultDrawable = ContextCompat.getDrawable(context, R.drawable.p)

        // 重置背景色
        if (defaultDrawable != null) {
            binding.edpw1.background = defaultDrawable
            binding.edpw2.background = defaultDrawable
            binding.edpw3.background = defaultDrawable
            binding.edpw4.background = defaultDrawable
        }
    }

    // 重置鎖碼
    private fun resetPins() {
        pin1 = ""
        pin2 = ""
        pin3 = ""
        pin4 = ""
    }

    // 處理鍵盤
    private fun handleKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_DEL -> {
                // DEL is acted on and consumed only on ACTION_UP; ACTION_DOWN returns false.
                if (event.action == KeyEvent.ACTION_UP) {

                    var editText: EditText? = null

                    // Example: with edpw3 focused, DEL clears edpw2, resets its background and
                    // moves focus there; on edpw1 there is no previous field, so nothing changes,
                    // but the key is still consumed.
                    when (focusedField) {
                        binding.edpw4 -> editText = binding.edpw3
                        binding.edpw3 -> editText = binding.edpw2
                        binding.edpw2 -> editText = binding.edpw1
                    }

                    // backspace: clear the EditText before the current one and move focus to it
                    editText?.text?.clear()
                    editText?.background = ContextCompat.getDrawable(context, R.drawable.p)

                    // Focus moves 300 ms later, and the focus listener then updates focusedField.
                    Handler(Looper.getMainLooper()).postDelayed({
                        editText?.requestFocus()
                    }, 300)

                    return true
                }
                false
            }
            KeyEvent.KEYCODE_BACK -> {
                // Back finishes on ACTION_UP but returns false, so the event is not consumed.
                if (event.action == KeyEvent.ACTION_UP) {
                    finish()
                }
                false
            }
            else -> {
                false
            }
        }
    }

    // edittext handler
    private val keyListener = View.OnKeyListener { view, keyCode, keyEvent ->
        handleKey(view, keyCode, keyEvent)
    }
    private val pinWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Only a length of exactly 1 acts, which is the state of a field once it holds its one
            // character.
            when (s.length) {
                1 -> {  // 背景
                    focusedField?.background = ContextCompat.getDrawable(context, R.drawable.o)

                    // change focus
                    val editText = when  {
                        focusedField == binding.edpw1 -> {
                             binding.edpw2
                        }
                        focusedField == binding.edpw2 -> {
                            binding.edpw3
                        }
                        focusedField == binding.edpw3 -> {
                            binding.edpw4
                        } else -> {
                            null
                        }
                    }
                    // requestFocus returns a non-null Boolean, so collectPins runs only when there
                    // is no next field, for example after typing into edpw4.
                    editText?.requestFocus()?: collectPins()
                }
                else -> Unit    // 啥都不做
            }
        }
        override fun afterTextChanged(s: Editable) {}
    }
    private val focusListener = View.OnFocusChangeListener { view: View, hasFocus: Boolean ->
        onFocusChanged(view, hasFocus)
    }

    private fun onFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            // The cast relies on this listener being set only on EditText fields by setupField.
            focusedField = view as EditText
        }
    }

    private fun collectPins() {
        if (mode == Step.SETTING || mode == Step.RESET) {
            pin1 = binding.edpw1.text.toString()
            pin2 = binding.edpw2.text.toString()
            pin3 = binding.edpw3.text.toString()
            pin4 = binding.edpw4.text.toString()

            // If a field is still empty, for example one just cleared by DEL, the step does not
            // advance.
            if (pin1.isNotEmpty() && pin2.isNotEmpty() && pin3.isNotEmpty() && pin4.isNotEmpty()) {
                showConfirmStep()
            }
        } else if (mode == Step.CONFIRM || mode == Step.NOT_MATCH) {
            verifyPin(mode)
        }
    }

    private fun verifyPin(currentMode: Step) {
        // Example: a first entry of 1,2,3,4 followed by 1,2,3,5 moves to NOT_MATCH, and another
        // wrong entry then moves to RESET.
        if (binding.edpw1.text.toString() == pin1 &&
            binding.edpw2.text.toString() == pin2 &&
            binding.edpw3.text.toString() == pin3 &&
            binding.edpw4.text.toString() == pin4) {

            // Verification successful
            hideKeyboard(context, binding.edpw4)

            // 儲存鎖碼
            AppUtils.sendDeviceReport(this, "KDLK", "")
            // The four one-character entries are joined, e.g. "1234".
            AppUtils.saveLockNumber(this, pin1 + pin2 + pin3 + pin4)

            // Result code 5000 signals to the caller that a PIN was saved.
            setResult(5000)
            finish()
        } else {
            if (currentMode == Step.CONFIRM) {
                showMismatchStep()
            } else if (currentMode == Step.NOT_MATCH) {
                showResetStep()
            }
        }
    }

    private fun hideKeyboard(context: Context, view: View) {
        val inputMethodManager = context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun setupField(field: ParentalLockEditText?) {
        field?.isCursorVisible = false
        // The shared watcher and listeners identify the field through focusedField and view, not
        // through per-field state.
        field?.addTextChangedListener(pinWatcher)
        field?.setOnKeyListener(keyListener)
        field?.onFocusChangeListener = focusListener
        field?.setActivity(this)
    }
}
