package com.ixvinix.myVideotv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.viewbinding.ViewBinding;

import com.ixvinix.myVideotv.R;

/**
 * View binding for one tag button of the detail info page (MetaPageInfoTagAdapter). The layout
 * root is the Button itself, so button and getRoot() are the same view.
 */
public final class ItemMetaPageInfoBinding implements ViewBinding {
    private final Button root;

    public final Button button;

    private ItemMetaPageInfoBinding(Button root, Button button) {
        this.root = root;
        this.button = button;
    }

    @Override
    public Button getRoot() {
        return root;
    }

    public static ItemMetaPageInfoBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.detail_item_meta_page_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemMetaPageInfoBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        Button button = (Button) rootView;
        return new ItemMetaPageInfoBinding(button, button);
    }
}
