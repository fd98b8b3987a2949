/*
 * Wraps the inflated item_subac_icon layout, a FrameLayout holding two image views. Both inflate
 * overloads hand the root to bind, which requires both ids beneath it and throws, naming the first
 * one missing.
 */
package com.ixvinix.myVideotv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvinix.myVideotv.R;

/**
 * Holds the item_subac_icon views, and bind fails if any of the listed ids is absent.
 */
public final class ItemSubacIconBinding implements ViewBinding {
  /**
   * The FrameLayout root; bind casts the passed view to it, so a differently typed root throws
   * ClassCastException.
   */
  private final FrameLayout rootView;

  public final ImageView imageView2;

  public final ImageView imageView1;

  private ItemSubacIconBinding(FrameLayout rootView,
      ImageView imageView2,
      ImageView imageView1) {
    this.rootView = rootView;
    this.imageView2 = imageView2;
    this.imageView1 = imageView1;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ItemSubacIconBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemSubacIconBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached to get the layout root back, then added to parent only on request; a
    // true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.item_subac_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemSubacIconBinding bind(View rootView) {
    int id;
    // imageView2 is looked up before imageView1, so with both absent the error names imageView2.
    missingId: {
      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imageView1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      return new ItemSubacIconBinding((FrameLayout) rootView, imageView2, imageView1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
