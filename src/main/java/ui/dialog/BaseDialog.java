package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ixvinix.myVideotv.R;
import com.ixvinix.myVideotv.databinding.DialogBaseBinding;

/**
 * Message dialog with a title, a message, a confirm and a cancel button (the dialog_base views).
 * Confirm runs the confirm listener, if any, and closes the dialog; cancel only closes it.
 */
public class BaseDialog extends Dialog {

    private View.OnClickListener confirmListener;

    public BaseDialog(Context context, String title, String message, String confirmText, String cancelText) {
        super(context, R.style.c);
        DialogBaseBinding binding = DialogBaseBinding.inflate(LayoutInflater.from(context));
        binding.textView2.setText(title);
        binding.textView1.setText(message);
        binding.button2.setText(confirmText);
        binding.button1.setText(cancelText);
        binding.button2.setOnClickListener(v -> {
            if (confirmListener != null) confirmListener.onClick(v);
            dismiss();
        });
        binding.button1.setOnClickListener(v -> dismiss());
        setContentView(binding.getRoot());
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }
}
