/*
 * Lets the user rename one sub-account, pick its icon, switch kid mode or delete it, and sends the
 * refreshed list back to the caller. onCreate reads the account and icon config from the intent
 * extras, binds the views, fills them from the account and wires the listeners. The icon image
 * opens SubAccountIconPageActivity, and its result updates selectedIndex and the shown icon.
 * Confirm and delete both call MainPresenter.startAuth, which answers through the main-thread
 * handler that setupViews registers. On success the handler may refresh the stored login data of
 * the signed-in account, then returns the list with result code 11; on failure it finishes with
 * result code 99.
 */
package com.ixvinix.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import com.ixvinix.login.presentation.viewmodel.LoginStateViewModel
import com.ixvinix.myVideotv.R
import com.ixvinix.myVideotv.StringUtils
import com.ixvinix.myVideotv.databinding.ActivitySubacEditAccountPageBinding
import com.solnonia.andromedo.core.application.LibApplication

import app.errors.ErrorDialogManager
import app.model.IconConfig
import app.model.SubAccountList
import app.model.SubAccountList.SubAccount
import app.playback.MainPresenter
import app.util.AppUtils
import ui.dialog.DeleteIdentityDialog

import viewmodel.ViewModelHelper

/**
 * Open, so a subclass can override saveActionType and pageMode and reuse the whole edit flow with
 * a different request type and icon-page mode.
 */
open class SubAccountEditPageActivity : SearchBaseActivity() {

    /** UpdateSubAccount actionType of confirm ("2" edits) and the icon page's "from" mode. */
    protected open val saveActionType = "2"
    protected open val pageMode = "edit"

    private lateinit var binding: ActivitySubacEditAccountPageBinding
    /**
     * The Activity itself, kept as a Context; several callbacks cast it back to Activity to check
     * isFinishing.
     */
    private val context: Context = this

    private var iconAndWording: IconConfig? = null
    private lateinit var mSubAccountInfo: SubAccount
    private lateinit var mNameEditText: EditText
    private lateinit var mKidModeText: TextView
    private lateinit var mKidModeBtn: ImageButton
    private lateinit var mKidModeOpenImg: ImageView
    private lateinit var mConfirmBtn: Button
    private lateinit var mCancelBtn: Button
    private lateinit var mDelBtn: Button
    private lateinit var mKidModeDialog: Dialog
    /**
     * Kid mode as sent to the server: "1" on, "0" off. setupViews sets it from the account, and
     * the mode dialog's buttons change it.
     */
    private var kidModeFlag = "0"
    /**
     * True hides the delete button. This comes from the "SubAccountHiddenDelete" extra.
     */
    private var hiddenDelete: Boolean = false
    /**
     * Set only by a success message in the handler, and read by finishWithResult afterwards.
     */
    private var subAccountList: SubAccountList? = null

    private lateinit var mSubAccountModel: MainPresenter
    /**
     * Icon index sent on confirm. It starts as the account's iconIdx and is replaced by the icon
     * page's "index" result.
     */
    private var selectedIndex = ""
    private var iconUrl = ""

    /**
     * Only this class can assign it, in onCreate. The handler uses it to publish updated login
     * data.
     */
    protected var loginStateViewModel: LoginStateViewModel? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySubacEditAccountPageBinding.inflate(this.layoutInflater)
        setContentView(binding.root)

        loginStateViewModel = ViewModelHelper.get(
            this,
            LoginStateViewModel::class.java
        )

        val intent = intent
        // The extras must be read before setupViews, because setupViews reads mSubAccountInfo, so
        // the launching intent has to carry "SubAccountInfo".
        readIntentExtras(intent.extras)

        bindViews()
        setupViews()
        setupIcon()
    }

    /**
     * Fills the fields from the extras. A missing key leaves that field at its default. The icon
     * config uses a safe cast, so a wrong type gives null; the account uses a hard cast.
     */
    private fun readIntentExtras(extras: Bundle?) {
        if (extras != null) {
            if (extras.containsKey("SubAccountIconAndWording")) {
                val iconConfig = extras.getSerializable("SubAccountIconAndWording")
                iconAndWording = iconConfig as? IconConfig
            }
            if (extras.containsKey("SubAccountInfo")) {
                val info = extras.getSerializable("SubAccountInfo")
                mSubAccountInfo = info as SubAccount
            }
            if (extras.containsKey("SubAccountHiddenDelete")) {
                hiddenDelete = extras.getBoolean("SubAccountHiddenDelete")
            }
        }
    }

    /**
     * Looks up the widgets and creates the presenter. It must run before setupViews, which uses
     * all of them.
     */
    private fun bindViews() {
        mNameEditText = findViewById<EditText>(R.id.name_edit_text)!!
        mKidModeBtn = findViewById<ImageButton>(R.id.child_mode_button)!!
        mKidModeOpenImg = findViewById<ImageView>(R.id.child_open_image)!!
        mKidModeText = findViewById<TextView>(R.id.child_mode_text)!!
        mConfirmBtn = findViewById<Button>(R.id.confirm_button)!!
        mCancelBtn = findViewById<Button>(R.id.cancel_button)!!
        mDelBtn = findViewById<Button>(R.id.delete_button)!!

        // The presenter gets its result handler in setupViews, not here.
        mSubAccountModel = MainPresenter(context)
    }

    private fun setupViews() {
        selectedIndex = mSubAccountInfo.iconIdx
        // display mode
        mNameEditText.setText(mSubAccountInfo.nickname)

        // The check ignores case, so "1" turns kid mode on. Any other value keeps the defaults:
        // flag "0", check image unchanged, default text.
        if ("1".equals(mSubAccountInfo.kidMode, ignoreCase = true)) {
            kidModeFlag = "1"
            mKidModeOpenImg.visibility = View.VISIBLE
            mKidModeText.text = context.resources.getString(R.string.sub_account_kid_mode_on)
        }

        // listener
        mNameEditText.onFocusChangeListener = OnFocusChangeListener {
            v: View?, hasFocus: Boolean ->
            if (hasFocus) {
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                // When the name field gains focus, the soft keyboard is forced open. When it loses
                // focus, the keyboard is hidden using the field's window token.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
                // Puts the caret after the existing text so the user can keep typing, for example
                // at position 4 for "Mike".
                mNameEditText.setSelection(mNameEditText.text.length)
            } else {
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(mNameEditText.windowToken, 0)
            }
        }

        // Changes the hint text and the button background as focus enters and leaves. This gives
        // the only visible focus state for the kid mode button.
        mKidModeBtn.onFocusChangeListener = OnFocusChangeListener {
            v: View, hasFocus: Boolean ->
            if (hasFocus) {
                binding.tvChildMessage.setText(R.string.sub_account_kid_mode_focus_hint)
                v.background =
                    ContextCompat.getDrawable(context, R.drawable.kid_mode_button_focused)
            } else {
                binding.tvChildMessage.setText(R.string.sub_account_kid_mode_hint)
                v.background =
                    ContextCompat.getDrawable(context, R.drawable.kid_mode_button_normal)
            }
        }

        mKidModeBtn.setOnClickListener(View.OnClickListener {
            // A new dialog is built on every click so its check marks match the current
            // kidModeFlag.
            mKidModeDialog = createKidModeDialog()
            showKidModeDialog()
        })

        mConfirmBtn.setOnClickListener(View.OnClickListener {
            // Blocks the request when no icon index is set or the name is empty after trimming; "
            // " counts as empty. The untrimmed text is sent when the check passes.
            if (TextUtils.isEmpty(selectedIndex) || TextUtils.isEmpty(
                    mNameEditText.text.trim()
                )
            ) {
                AppUtils.showToast(context, context.getString(R.string.sub_account_edit_incomplete))
            } else {
                // Sends uid, icon index, name, kid flag and saveActionType. The reply arrives at
                // the handler, not here.
                mSubAccountModel.startAuth(
                    mSubAccountInfo.uid,
                    selectedIndex,
                    mNameEditText.text.toString(),
                    kidModeFlag,
                    saveActionType
                )
            }
        })

        if (hiddenDelete) {
            mDelBtn.visibility = View.GONE
        }
        mDelBtn.setOnClickListener(View.OnClickListener {
            // The request is sent only after the user confirms in DeleteIdentityDialog.
            DeleteIdentityDialog(context) { v: View? -> deleteConfirmed() }.show()
        })

        mCancelBtn.setOnClickListener(View.OnClickListener {
            finish()
        })

        // Registers the handler that receives both the confirm and the delete replies.
        mSubAccountModel.setAuthHandler(handler)
    }

    /**
     * Returns the updated list to the caller with result code 11 under the key "SubAccountInfo".
     * When the list has fewer than 5 entries, it first appends an entry with uid "0" and the "add"
     * label. For example, 3 accounts are returned as 4 entries, and 5 accounts are returned
     * unchanged.
     */
    private fun finishWithResult() {
        val subAccountList = subAccountList
        val subAccounts: MutableList<SubAccount>? = subAccountList?.subAccounts
        if (subAccountList == null || subAccounts == null || subAccounts.size < 5) {
            val s = SubAccount()
            s.uid = "0"
            s.nickname = context.resources.getString(R.string.sub_account_add)
            // The placeholder is added only when the list and its sub-account list both exist.
            // With no list, the result carries a null value.
            if (this.subAccountList != null && this.subAccountList!!.subAccounts != null) {
                this.subAccountList!!.subAccounts!!.add(s)
            }
        }
        val result = Intent(context, SubAccountEditPageActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable("SubAccountInfo", this.subAccountList?.subAccounts)
        result.putExtras(bundle)
        // The caller reads code 11 as a successful save; the handler's failure path uses 99.
        setResult(11, result)
        finish()
    }

    private fun showKidModeDialog() {
        // The dialog is not shown while the activity is finishing or when it is already open. Any
        // exception from show is printed and ignored.
        if (!(context as Activity).isFinishing && !mKidModeDialog.isShowing) {
            try {
                mKidModeDialog.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds a full-screen, untitled dialog with three buttons: kid mode, normal mode and dismiss.
     * The button for the current mode shows a solid check that turns to an outline while focused.
     */
    private fun createKidModeDialog(): Dialog {
        val dialog = Dialog(context, R.style.NormalMessageDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window
        if (window != null) {
            val lp = window.attributes
            lp.gravity = Gravity.CENTER
            window.attributes = lp
            window.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
        }
        val root = LayoutInflater.from(context).inflate(R.layout.dialog_sub_account_mode, null)

        val kidBtn: Button = root.findViewById<Button>(R.id.btn_kid_mode)!!
        val normalBtn: Button = root.findViewById<Button>(R.id.btn_normal_mode)!!
        val dismissBtn: Button = root.findViewById<Button>(R.id.btn_dismiss)!!
        val checkMark =
            ContextCompat.getDrawable(context, R.drawable.icon_check_white)
        val outlineMark =
            ContextCompat.getDrawable(context, R.drawable.icon_check_outline_white)
        // Compound drawables need explicit bounds, so both check icons are sized to this
        // dimension.
        val wh: Int = context.resources.getDimensionPixelSize(R.dimen.setting_dialog_child_mode_icon_check_wh)

        checkMark?.setBounds(0, 0, wh, wh)
        outlineMark?.setBounds(0, 0, wh, wh)

        // Only the currently selected mode's button gets a check mark and the focus listener that
        // swaps the icon.
        if (kidModeFlag == "1") {
            kidBtn.setCompoundDrawables(checkMark, null, null, null)

            kidBtn.setOnFocusChangeListener { v: View?, hasFocus: Boolean ->
                if (hasFocus) {
                    kidBtn.setCompoundDrawables(outlineMark, null, null, null)
                } else {
                    kidBtn.setCompoundDrawables(checkMark, null, null, null)
                }
            }
        } else {
            normalBtn.setCompoundDrawables(checkMark, null, null, null)

            normalBtn.setOnFocusChangeListener { v: View?, hasFocus: Boolean ->
                if (hasFocus) {
                    normalBtn.setCompoundDrawables(outlineMark, null, null, null)
                } else {
                    normalBtn.setCompoundDrawables(checkMark, null, null, null)
                }
            }
        }

        // Each mode button updates the flag and the row's indicator right away. The change reaches
        // the server only when the user confirms.
        kidBtn.setOnClickListener {
            kidModeFlag = "1"
            mKidModeOpenImg.visibility = View.VISIBLE
            mKidModeText.text = context.resources.getString(R.string.sub_account_kid_mode_on)
            dismissKidModeDialog()
        }

        normalBtn.setOnClickListener {
            kidModeFlag = "0"
            mKidModeOpenImg.visibility = View.GONE
            mKidModeText.text = context.resources.getString(R.string.sub_account_kid_mode_off)
            dismissKidModeDialog()
        }

        // Kid mode gets the first focus in every case, whichever mode is selected.
        kidBtn.requestFocus()

        dismissBtn.setOnClickListener {
            dismissKidModeDialog()
        }

        dialog.setContentView(root)
        return dialog
    }

    /**
     * Returns early if the dialog is not showing. Any exception from dismiss is printed and
     * ignored.
     */
    private fun dismissKidModeDialog() {
        if (!mKidModeDialog.isShowing) {
            return
        }
        try {
            mKidModeDialog.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Receives startAuth replies on the main thread. what == 5000 means success and obj holds the
     * new SubAccountList. Any other value is a failure, and obj may hold a message string.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // The progress dialog is closed first, so it closes even when the activity is already
            // finishing.
            ErrorDialogManager.getInstance().dismissProgressDialog()

            if ((context as Activity).isFinishing) {
                return
            }
            if (msg.what == 5000) {
                AppUtils.showToast(context, context.getString(R.string.sub_account_edit_success))

                // The hard cast fails if a success message carries something other than a
                // SubAccountList.
                subAccountList = msg.obj as SubAccountList

                if (subAccountList == null) {
                    return
                }
                // Only when the edited account is the signed-in SSO account are its nickname, kid
                // mode, icon and kid category written back to local storage and the view model.
                if (AppUtils.getSsoUid(context) == mSubAccountInfo.uid && subAccountList != null) {
                    val currentSubAccount =
                        subAccountList!!.subAccounts?.firstOrNull { it.uid == (AppUtils.getSsoUid(context)) }
                    if (currentSubAccount != null) {
                        AppUtils.saveMemberAccount(context, currentSubAccount.nickname)
                        LibApplication.setCurrentKidMode(currentSubAccount.kidMode)
                        if (AppUtils.readLoginData(context) != null) {
                            val loginData = AppUtils.readLoginData(context)
                            loginData.subAccountNickName = (currentSubAccount.nickname)
                            loginData.subAccountIcon = (currentSubAccount.iconUrl)
                            loginData.setKidMode(currentSubAccount.kidMode)
                            loginData.setKidModeCategoryId(subAccountList?.kidModeCategoryId)
                            AppUtils.saveLoginData(context, loginData)
                            loginStateViewModel?.sendSubAccountEvent(loginData)
                        }

                        // Both branches broadcast to this app's own package. The action depends on
                        // the device type.
                        if (!AppUtils.isAboxDevice(context)) {
                            val startIntent = Intent("myvideo.androidtv.start")
                            startIntent.putExtra(
                                AppUtils.fromKey,
                                "the BroadcastReceiver is from BroadcastReceiver_Boot"
                            )
                            startIntent.setPackage(applicationContext.packageName)
                            sendBroadcast(startIntent)
                        } else {
                            val startIntent = Intent("myvideo.androidtv.kbro")
                            startIntent.putExtra(
                                AppUtils.fromKey,
                                "the BroadcastReceiver is from BroadcastReceiver_Boot"
                            )
                            startIntent.setPackage(applicationContext.packageName)
                            sendBroadcast(startIntent)
                        }
                    }
                }

                // With more than one sub-account, the stored login data is marked needOTP = "Y".
                if (subAccountList != null && subAccountList!!.subAccounts != null && subAccountList!!.subAccounts!!.size > 1) {
                    val loginData = AppUtils.readLoginData(context)
                    if (loginData != null) {
                        loginData.needOTP = "Y"
                        AppUtils.saveLoginData(context, loginData)
                    }
                }

                // This call also ends the activity.
                finishWithResult()
            } else {
                // A server message string is shown as is; otherwise a generic failure text is
                // shown.
                if (msg.obj is String) {
                    AppUtils.showToast(context, msg.obj as String)
                } else {
                    AppUtils.showToast(context, context.getString(R.string.sub_account_edit_failed))
                }
                setResult(99)
                finish()
            }
            super.handleMessage(msg)
        }
    }

    /**
     * Sends the request with an empty icon index and action type "3". It uses the same handler as
     * confirm.
     */
    private fun deleteConfirmed() {
        mSubAccountModel.startAuth(
            mSubAccountInfo.uid,
            "",
            mNameEditText.text.toString(),
            kidModeFlag,
            "3"
        )
    }

    /**
     * Clicking the icon opens the icon picker; focusing it shows the camera and frame overlays.
     * The icon loads from the account's URL, and a blank URL is passed on as null.
     */
    private fun setupIcon() {
        val iconView: ImageView = binding.ivIcon
        iconView.setOnClickListener { v: View? ->
            val intent = Intent(context, SubAccountIconPageActivity::class.java)
            val bundle = Bundle()
            bundle.putString("from", pageMode)
            bundle.putSerializable("SubAccountIconAndWording", iconAndWording)
            // The name typed so far is copied into the account before it is passed on, so the icon
            // page sees the current edit.
            mSubAccountInfo.nickname = mNameEditText.text.toString()
            bundle.putSerializable("SubAccountInfo", mSubAccountInfo)
            intent.putExtras(bundle)
            // Request code 1. onActivityResult checks only the result code, not this request code.
            this.startActivityForResult(intent, 1)
        }

        iconView.onFocusChangeListener = OnFocusChangeListener { v: View?, hasFocus: Boolean ->
            if (hasFocus) {
                binding.llEditIconCamera.visibility = View.VISIBLE
                binding.llEditIconFrameOverlay.visibility = View.VISIBLE
            } else {
                binding.llEditIconCamera.visibility = View.GONE
                binding.llEditIconFrameOverlay.visibility = View.GONE
            }
        }

        val picassoBuilder = Picasso.get()
        val builder: RequestCreator =
            picassoBuilder.load(StringUtils.nullIfBlank(mSubAccountInfo.iconUrl))
                .placeholder(R.drawable.default_img)
                .config(Bitmap.Config.RGB_565).fit().noFade().tag("PICASSO")
        builder.into(iconView)
    }

    inner class SpacesItemDecoration : RecyclerView.ItemDecoration() {
        private var space = 0
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            outRect.bottom = space
            outRect.right = space
        }
    }

    /**
     * Result code 5000 with extras means an icon was picked. The "index" extra is matched against
     * every icon in every group of iconAndWording.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 5000 && data != null && data.extras != null) {
            // A missing "index" gives an empty string, which blocks the confirm button's check.
            selectedIndex = data.extras?.getString("index", "") ?: ""
            // find the icon url
            if (iconAndWording != null) {
                for (group in iconAndWording!!.groups) {
                    for (icon in group.icons) {
                        // With a match, the new image is loaded and the index and URL are stored
                        // on mSubAccountInfo. If nothing matches, only selectedIndex changes.
                        if (icon.idx == selectedIndex) {
                            iconUrl = icon.url

                            val picassoBuilder = Picasso.get()
                            val builder = picassoBuilder
                                .load(StringUtils.nullIfBlank(iconUrl))
                                .placeholder(R.drawable.default_img)
                                .config(Bitmap.Config.RGB_565)
                                .fit()
                                .noFade()
                                .tag("PICASSO")
                            builder.into(binding.ivIcon)

                            mSubAccountInfo.iconIdx = selectedIndex
                            mSubAccountInfo.iconUrl = iconUrl

                            // This break leaves only the inner loop. Later groups are still
                            // scanned, so a later group with the same idx would override the
                            // earlier match.
                            break
                        }
                    }
                }
            }
        }
    }
}
