/*
 * Shows a four-digit PIN entry dialog, checks the digits against the stored lock number and, on
 * success, sets the static AppUtils.pinVerified flag. The constructor only inflates the layout, so
 * initViews must run before showDialog: it looks up every view, sets the button listeners and
 * wires the four digit fields. Focus drives the input. The focus listener records the active
 * field, and the shared text watcher and key listener act on that field, moving focus forward
 * after each digit until the submit button is reached.
 */
package ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvinix.myVideotv.R;

import app.util.AppUtils;

public class PinDialog {
    private View dialogView;
    private AlertDialog dialog;
    private Context context;
    private TextView titleText,subtitleText,errorText;
    private LinearLayout resultLayout;


    private EditText firstDigit,secondDigit,thirdDigit,fourthDigit;
    private Button submitButton,cancelButton,resetButton;
    /**
     * The field that last gained focus. The text watcher and key listener act on this field, not
     * on the view passed to them.
     */
    private EditText currentDigit;
    private  TextWatcher digitWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The next field in entry order. The fourth field has none, so this stays null and
            // focus goes to the submit button instead.
            View nextDigit = null;
            if(currentDigit == firstDigit){
                nextDigit = secondDigit;
            }else  if(currentDigit == secondDigit){
                nextDigit = thirdDigit;
            }else  if(currentDigit == thirdDigit){
                nextDigit = fourthDigit;
            }

            // Typing into a filled field leaves two characters, and only the new one at start is
            // kept. Example: the field holds "3", the user types "7" after it, the text becomes
            // "37" with start 1, and "7" replaces it. That setText runs this method again with
            // length 1, which moves focus on.
            if (currentDigit.getText().length() == 2){
                CharSequence subText = s.subSequence(start, start+1);
                currentDigit.setText(subText);
            } else {
                // Length 1 means a digit was entered and gets drawable y1. Length 0 means it was
                // deleted and gets x1, with no focus change.
                if (s.length()==1){
                    currentDigit.setBackground(context.getResources()
                            .getDrawable(R.drawable.y1));
                    if(nextDigit != null){
                        nextDigit.requestFocus();
                    }else{
                        // After the last digit the soft keyboard is closed before focus moves to
                        // submit.
                        hideKeyboard(context,submitButton);
                        submitButton.requestFocus();
                    }
                }
                else{
                    currentDigit.setBackground(context.getResources()
                            .getDrawable(R.drawable.x1));
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus){
                currentDigit = (EditText)v;
                ((EditText)v).setTextColor(context.getResources().getColor(R.color.j));
            }else{
                ((EditText)v).setTextColor(context.getResources().getColor(R.color.o));
            }
        }
    };
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                currentDigit.setSelection(0);
            }
            else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
                // Left puts the cursor before the single character and right puts it after it; the
                // length check is needed because position 1 doesn't exist in an empty field.
                // Returning false lets the key keep its normal effect, such as moving focus.
                if (currentDigit.getText().toString().length()>0)
                    currentDigit.setSelection(1);
            }
            return false;
        }
    };

    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean error = false;
            String firstNumber = firstDigit.getText().toString();
            String secondNumber = secondDigit.getText().toString();
            String thridNumber = thirdDigit.getText().toString();
            String fourthNumber = fourthDigit.getText().toString();

            // Each field must be non-empty and hold digits only; the isEmpty checks are needed
            // because the pattern alone accepts an empty string.
            if (TextUtils.isEmpty(firstNumber) || TextUtils.isEmpty(secondNumber) || TextUtils.isEmpty(thridNumber)
                    || TextUtils.isEmpty(fourthNumber)  || !firstNumber.matches("^[0-9]*$")
                    || !secondNumber.matches("^[0-9]*$") || !thridNumber.matches("^[0-9]*$") || !fourthNumber.matches("^[0-9]*$") ){
                errorText.setText(context.getString(R.string.q4));
                error = true;
            }

            // The lock number check runs even when the format check failed, and its message then
            // replaces the earlier one. It compares one character per field, so the stored lock
            // number needs at least four characters or substring throws.
            String lockNumber = AppUtils.getLockNumber(context);

            if (firstNumber.equals(lockNumber.substring(0, 1))
                    && secondNumber.equals(lockNumber.substring(1, 2))
                    && thridNumber.equals(lockNumber.substring(2, 3))
                    && fourthNumber.equals(lockNumber.substring(3, 4))){

            }else{
                errorText.setText(context.getString(R.string.r4));
                error = true;
            }

            // On success the static flag is set, the inputs and the submit and reset buttons are
            // hidden, and the cancel button is left to close the dialog.
            if (!error) {
                AppUtils.pinVerified = true;
                subtitleText.setText(context.getString(R.string.e5));
                subtitleText.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.GONE);
                resultLayout.setVisibility(View.GONE);
                submitButton.setVisibility(View.GONE);
                resetButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.requestFocus();

                return ;
            }
            // On failure the error text takes the subtitle's place and resultLayout shakes; the
            // entered digits are not cleared.
            subtitleText.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
            startShake(resultLayout);
        }
    };

    private View.OnClickListener resetListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reset only swaps the texts and hides the inputs and the submit and reset buttons. It
            // leaves pinVerified unchanged, and cancel becomes the only way to close the dialog.
            titleText.setText(context.getString(R.string.E4));
            subtitleText.setText(context.getString(R.string.F4));
            subtitleText.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.GONE);
            resultLayout.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            resetButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.requestFocus();

        }
    };

    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissDialog();
        }
    };

    private void hideKeyboard(Context context,View view){
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // The view's window token picks the window whose keyboard is hidden, so the view must be
        // attached to a window.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public PinDialog(Context context) {
        this.context = context;
        dialog  = createDialog();
    }

    // ------------------ private ------------------

    private AlertDialog createDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.c);
        dialogView = LayoutInflater.from(context).inflate(R.layout.F, null);
        builder.setView(dialogView);
        return builder.create();
    }

    // 讓 view 抖動
    private  void startShake(View v) {
        if (v != null) {
            Animation shake = createShakeAnimation(3);
            v.startAnimation(shake);
        }
    }

    private void bindInputs() {

        firstDigit = dialogView.findViewById(R.id.E3);
        secondDigit = dialogView.findViewById(R.id.F3);
        thirdDigit = dialogView.findViewById(R.id.G3);
        fourthDigit = dialogView.findViewById(R.id.H3);

        firstDigit.setCursorVisible(false);
        secondDigit.setCursorVisible(false);
        thirdDigit.setCursorVisible(false);
        fourthDigit.setCursorVisible(false);

        firstDigit.addTextChangedListener(digitWatcher);
        secondDigit.addTextChangedListener(digitWatcher);
        thirdDigit.addTextChangedListener(digitWatcher);
        fourthDigit.addTextChangedListener(digitWatcher);

        firstDigit.setOnFocusChangeListener(focusListener);
        secondDigit.setOnFocusChangeListener(focusListener);
        thirdDigit.setOnFocusChangeListener(focusListener);
        fourthDigit.setOnFocusChangeListener(focusListener);

        firstDigit.setOnKeyListener(keyListener);
        secondDigit.setOnKeyListener(keyListener);
        thirdDigit.setOnKeyListener(keyListener);
        fourthDigit.setOnKeyListener(keyListener);

        // The third and fourth fields send down-focus to submit, and the fourth also sends
        // right-focus, so the D-pad can leave the row. This reads submitButton's id, which is why
        // initViews finds the buttons before calling this method.
        thirdDigit.setNextFocusDownId(submitButton.getId());
        fourthDigit.setNextFocusDownId(submitButton.getId());
        fourthDigit.setNextFocusRightId(submitButton.getId());
    }


    /**
     * 產生動畫，讓 view 抖動
     *
     * @param counts 晃動幾次
     * @return Animation 回傳這個抖動的動畫
     */
    private static Animation createShakeAnimation(final int counts) {
        // Moves the view 10 px along x. CycleInterpolator swings the value between -1 and 1 counts
        // times, so the view moves between -10 and +10 px. With counts 3 and 500 ms, each cycle
        // takes about 167 ms.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(500);
        return translateAnimation;
    }

    // -------------- public -------------------

    public void dismissDialog(){
        // Dismisses only a dialog that is showing. Any exception from dismiss is printed instead
        // of thrown.
        if (dialog != null && dialog.isShowing()){
            try{
                dialog.dismiss();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    public void  setOnDismissListener(DialogInterface.OnDismissListener listener){
        if (dialog != null){
            dialog.setOnDismissListener(listener);
        }
    }

    public void initViews() {
        LinearLayout linearLayout = dialogView.findViewById(R.id.q2);
        LinearLayout linearLayout2 = dialogView.findViewById(R.id.V5);
        titleText = dialogView.findViewById(R.id.r2);
        subtitleText = dialogView.findViewById(R.id.w3);
        errorText = dialogView.findViewById(R.id.F0);
        resultLayout = dialogView.findViewById(R.id.w0);
        cancelButton = dialogView.findViewById(R.id.U5);
        submitButton = dialogView.findViewById(R.id.T5);
        resetButton = dialogView.findViewById(R.id.S0);

        // Initial title and subtitle; the reset and success paths overwrite them.
        titleText.setText(context.getString(R.string.b5));
        subtitleText.setText(context.getString(R.string.d5));

        bindInputs();

        submitButton.setOnClickListener(submitListener);
        resetButton.setOnClickListener(resetListener);
        cancelButton.setOnClickListener(cancelListener);

        linearLayout.setVisibility(View.GONE);
        linearLayout2.setVisibility(View.VISIBLE);
    }

    public void showDialog(){
        // The context is cast to Activity, so it must be one. Nothing is shown once the activity
        // is finishing, a dialog already on screen isn't shown again, and exceptions from show are
        // printed instead of thrown.
        if (context != null && !((Activity)context).isFinishing()){
            if (dialog != null && !dialog.isShowing()){
                try{
                    dialog.show();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
    }
}
