/*
 * Binds the compose_dialog_base layout to typed fields for its two text views and two buttons.
 * inflate calls bind, which fills the fields with plain findViewById results and makes no presence
 * checks.
 */
package com.ixvinix.myVideotv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.ixvinix.myVideotv.R;

/**
 * View binding for the plain message dialog (compose_dialog_base): a title, a message and two
 * buttons.
 */
public final class DialogBaseBinding implements ViewBinding {
    private final LinearLayout root;

    public final TextView textView1;

    public final TextView textView2;

    public final Button button1;

    public final Button button2;

    private DialogBaseBinding(LinearLayout root, TextView textView1, TextView textView2, Button button1,
            Button button2) {
        this.root = root;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.button1 = button1;
        this.button2 = button2;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static DialogBaseBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogBaseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the layout's own root comes back; attaching afterwards needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.compose_dialog_base, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogBaseBinding bind(View rootView) {
        // findViewById also matches the root itself and returns null for an absent id, so any of
        // the four fields may be null; the root must be a LinearLayout or the cast throws.
        return new DialogBaseBinding((LinearLayout) rootView, rootView.findViewById(R.id.textView1),
                rootView.findViewById(R.id.textView2), rootView.findViewById(R.id.button1),
                rootView.findViewById(R.id.button2));
    }
}
