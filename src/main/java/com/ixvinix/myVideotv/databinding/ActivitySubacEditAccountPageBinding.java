/*
 * Wraps the inflated activity_subac_edit_account_page layout so callers reach its icon, its two
 * edit overlays and the child message text as typed fields. Both inflate overloads end in bind,
 * which looks up each required id under the root in a fixed order. It then either builds the
 * instance through the private constructor or throws, naming the first id it could not find.
 */
package com.ixvinix.myVideotv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvinix.myVideotv.R;

/**
 * Holds the activity_subac_edit_account_page views, and bind fails if any of the listed ids is absent.
 */
public final class ActivitySubacEditAccountPageBinding implements ViewBinding {
  /**
   * The layout's top view; bind casts the given root to LinearLayout, so a root of another type
   * fails with ClassCastException.
   */
  private final LinearLayout rootView;

  public final ImageView ivIcon;

  public final LinearLayout llEditIconFrameOverlay;

  public final LinearLayout llEditIconCamera;

  public final TextView tvChildMessage;

  private ActivitySubacEditAccountPageBinding(LinearLayout rootView,
      ImageView ivIcon,
      LinearLayout llEditIconFrameOverlay,
      LinearLayout llEditIconCamera,
      TextView tvChildMessage) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.llEditIconFrameOverlay = llEditIconFrameOverlay;
    this.llEditIconCamera = llEditIconCamera;
    this.tvChildMessage = tvChildMessage;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivitySubacEditAccountPageBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivitySubacEditAccountPageBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root rather than the parent, so
    // bind receives the right view; attaching is then done by hand, and a true flag needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_subac_edit_account_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivitySubacEditAccountPageBinding bind(View rootView) {
    int id;
    // id is reassigned before each lookup, so when a lookup returns null the break leaves id
    // holding that missing view's id for the error message.
    missingId: {
      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.llEditIconFrameOverlay;
      LinearLayout llEditIconFrameOverlay = ViewBindings.findChildViewById(rootView, id);
      if (llEditIconFrameOverlay == null) {
        break missingId;
      }

      id = R.id.llEditIconCamera;
      LinearLayout llEditIconCamera = ViewBindings.findChildViewById(rootView, id);
      if (llEditIconCamera == null) {
        break missingId;
      }

      id = R.id.tvChildMessage;
      TextView tvChildMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvChildMessage == null) {
        break missingId;
      }

      return new ActivitySubacEditAccountPageBinding((LinearLayout) rootView, ivIcon, llEditIconFrameOverlay, llEditIconCamera, tvChildMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
