/*
 * Binds the lock setting layout. inflate creates the view tree, and bind looks up eight required
 * child views by id, stopping at the first missing one with a NullPointerException that names its
 * resource. The result keeps the LinearLayout root plus container, three text views and the four
 * ParentalLockEditText fields edpw1 to edpw4.
 */
package com.ixvinix.myVideotv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvinix.myVideotv.R;
import com.ixvinix.view.ParentalLockEditText;

public final class ActivityLockSettingBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout container;

  public final TextView txtTil;

  public final TextView txtTil3;

  public final ParentalLockEditText edpw1;

  public final ParentalLockEditText edpw2;

  public final ParentalLockEditText edpw3;

  public final ParentalLockEditText edpw4;

  public final TextView txtMsg;

  private ActivityLockSettingBinding(LinearLayout rootView,
      LinearLayout container, TextView txtTil, TextView txtTil3,
      ParentalLockEditText edpw1, ParentalLockEditText edpw2,
      ParentalLockEditText edpw3, ParentalLockEditText edpw4,
      TextView txtMsg) {
    this.rootView = rootView;
    this.container = container;
    this.txtTil = txtTil;
    this.txtTil3 = txtTil3;
    this.edpw1 = edpw1;
    this.edpw2 = edpw2;
    this.edpw3 = edpw3;
    this.edpw4 = edpw4;
    this.txtMsg = txtMsg;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityLockSettingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityLockSettingBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and then calling addView keeps root as the inflated layout; inflating
    // with attach set would return the parent instead. When attachToParent is true, parent must
    // not be null.
    View root = inflater.inflate(R.layout.activity_lock_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityLockSettingBinding bind(View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Each step stores the id before its lookup, so a break leaves id naming the view that failed.
    // If edpw3 is missing, the error names edpw3, and edpw4 and txtMsg are never looked up.
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.txtTil;
      TextView txtTil = ViewBindings.findChildViewById(rootView, id);
      if (txtTil == null) {
        break missingId;
      }

      id = R.id.txtTil3;
      TextView txtTil3 = ViewBindings.findChildViewById(rootView, id);
      if (txtTil3 == null) {
        break missingId;
      }

      id = R.id.edpw1;
      ParentalLockEditText edpw1 = ViewBindings.findChildViewById(rootView, id);
      if (edpw1 == null) {
        break missingId;
      }

      id = R.id.edpw2;
      ParentalLockEditText edpw2 = ViewBindings.findChildViewById(rootView, id);
      if (edpw2 == null) {
        break missingId;
      }

      id = R.id.edpw3;
      ParentalLockEditText edpw3 = ViewBindings.findChildViewById(rootView, id);
      if (edpw3 == null) {
        break missingId;
      }

      id = R.id.edpw4;
      ParentalLockEditText edpw4 = ViewBindings.findChildViewById(rootView, id);
      if (edpw4 == null) {
        break missingId;
      }

      id = R.id.txtMsg;
      TextView txtMsg = ViewBindings.findChildViewById(rootView, id);
      if (txtMsg == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout with another root type throws
      // ClassCastException even after every lookup succeeds.
      return new ActivityLockSettingBinding((LinearLayout) rootView, container, txtTil, txtTil3,
          edpw1, edpw2, edpw3, edpw4, txtMsg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
