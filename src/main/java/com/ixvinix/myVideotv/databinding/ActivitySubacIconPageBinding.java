/*
 * Wraps the inflated activity_subac_icon_page layout, exposing its image, text and inner linear
 * layout as typed fields. inflate always routes through bind, which checks three ids in turn and
 * builds the instance only when all of them are found under the root; otherwise it throws with the
 * missing id's resource name.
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
 * Holds the activity_subac_icon_page views, and bind fails if any of the listed ids is absent.
 */
public final class ActivitySubacIconPageBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView imageView;

  public final TextView textView2;

  public final LinearLayout linearLayout;

  private ActivitySubacIconPageBinding(LinearLayout rootView,
      ImageView imageView,
      TextView textView2,
      LinearLayout linearLayout) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.textView2 = textView2;
    this.linearLayout = linearLayout;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivitySubacIconPageBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivitySubacIconPageBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false here and adding the view afterwards means inflate returns the layout's own
    // root, which is what bind expects; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_subac_icon_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivitySubacIconPageBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      return new ActivitySubacIconPageBinding((LinearLayout) rootView, imageView, textView2, linearLayout);
    }
    // Reached only through a break: id still holds the lookup that returned null, so the message
    // names, for example, the textView2 resource if that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
