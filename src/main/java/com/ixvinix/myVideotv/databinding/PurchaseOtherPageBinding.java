/*
 * Holds typed references to the views of layout R.layout.N0: a LinearLayout root holding 29
 * required children, namely thirteen TextViews, eight ImageViews, seven LinearLayouts and one
 * RelativeLayout. Both inflate overloads build the view tree and end in bind, which looks up every
 * child by resource ID and passes them all to the private constructor. bind either returns a fully
 * populated instance or throws for the first ID it cannot find, so code holding an instance can
 * use any field without a null check. The fields are public and final and are set once.
 */
package com.ixvinix.myVideotv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvinix.myVideotv.R;

public final class PurchaseOtherPageBinding implements ViewBinding {
  /**
   * The same view that was passed to bind, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView badgeOne;

  @NonNull
  public final ImageView badgeTwo;

  @NonNull
  public final TextView amountText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final RelativeLayout footerLayout;

  @NonNull
  public final TextView footerTextFive;

  @NonNull
  public final TextView footerTextFour;

  @NonNull
  public final TextView footerTextOne;

  @NonNull
  public final TextView footerTextSix;

  @NonNull
  public final TextView footerTextThree;

  @NonNull
  public final TextView footerTextTwo;

  /**
   * The six icon fields come from the lookups of R.id.y1 through R.id.D1, where One gets y1, Two
   * z1 and so on up to Six with D1.
   */
  @NonNull
  public final ImageView iconFive;

  @NonNull
  public final ImageView iconFour;

  @NonNull
  public final ImageView iconOne;

  @NonNull
  public final ImageView iconSix;

  @NonNull
  public final ImageView iconThree;

  @NonNull
  public final ImageView iconTwo;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelTwo;

  /**
   * The seven option layouts come from R.id.d2 for One and R.id.k2 through R.id.p2 for Two to
   * Seven, in that order.
   */
  @NonNull
  public final LinearLayout optionLayoutFive;

  @NonNull
  public final LinearLayout optionLayoutFour;

  @NonNull
  public final LinearLayout optionLayoutOne;

  @NonNull
  public final LinearLayout optionLayoutSeven;

  @NonNull
  public final LinearLayout optionLayoutSix;

  @NonNull
  public final LinearLayout optionLayoutThree;

  @NonNull
  public final LinearLayout optionLayoutTwo;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView titleText;

  /**
   * Private, so bind is the only way to build an instance. The parameters are in alphabetical name
   * order while bind looks views up in ID order; many share a type, so swapping two same-typed
   * arguments in the call at the end of bind would compile but wire the wrong views.
   */
  private PurchaseOtherPageBinding(@NonNull LinearLayout rootView, @NonNull ImageView badgeOne,
      @NonNull ImageView badgeTwo, @NonNull TextView amountText, @NonNull TextView dateText,
      @NonNull TextView detailText,
      @NonNull RelativeLayout footerLayout, @NonNull TextView footerTextFive,
      @NonNull TextView footerTextFour, @NonNull TextView footerTextOne,
      @NonNull TextView footerTextSix, @NonNull TextView footerTextThree,
      @NonNull TextView footerTextTwo, @NonNull ImageView iconFive, @NonNull ImageView iconFour,
      @NonNull ImageView iconOne, @NonNull ImageView iconSix, @NonNull ImageView iconThree,
      @NonNull ImageView iconTwo, @NonNull TextView labelOne, @NonNull TextView labelTwo,
      @NonNull LinearLayout optionLayoutFive, @NonNull LinearLayout optionLayoutFour,
      @NonNull LinearLayout optionLayoutOne, @NonNull LinearLayout optionLayoutSeven,
      @NonNull LinearLayout optionLayoutSix, @NonNull LinearLayout optionLayoutThree,
      @NonNull LinearLayout optionLayoutTwo, @NonNull TextView priceText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.badgeOne = badgeOne;
    this.badgeTwo = badgeTwo;
    this.amountText = amountText;
    this.dateText = dateText;
    this.detailText = detailText;
    this.footerLayout = footerLayout;
    this.footerTextFive = footerTextFive;
    this.footerTextFour = footerTextFour;
    this.footerTextOne = footerTextOne;
    this.footerTextSix = footerTextSix;
    this.footerTextThree = footerTextThree;
    this.footerTextTwo = footerTextTwo;
    this.iconFive = iconFive;
    this.iconFour = iconFour;
    this.iconOne = iconOne;
    this.iconSix = iconSix;
    this.iconThree = iconThree;
    this.iconTwo = iconTwo;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.optionLayoutFive = optionLayoutFive;
    this.optionLayoutFour = optionLayoutFour;
    this.optionLayoutOne = optionLayoutOne;
    this.optionLayoutSeven = optionLayoutSeven;
    this.optionLayoutSix = optionLayoutSix;
    this.optionLayoutThree = optionLayoutThree;
    this.optionLayoutTwo = optionLayoutTwo;
    this.priceText = priceText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchaseOtherPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching. The root then gets no layout
    // parameters from a parent until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PurchaseOtherPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is always the layout's own root, which
    // bind needs. When attachToParent is true the root is added afterwards with addView.
    View root = inflater.inflate(R.layout.N0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PurchaseOtherPageBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its search, so breaking out leaves id holding the ID that failed.
    // Lookups run in this order and stop at the first miss; for example, if both R.id.k0 and
    // R.id.y1 are absent, only R.id.k0 is reported.
    missingId: {
      id = R.id.j0;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null when nothing carries the ID. A view found with the ID but of another type fails the
      // assignment with ClassCastException instead of taking the break.
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.k0;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.l0;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.m0;
      TextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = R.id.n0;
      TextView amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = R.id.y1;
      // The six icon lookups, from R.id.y1 to R.id.D1.
      ImageView iconOne = ViewBindings.findChildViewById(rootView, id);
      if (iconOne == null) {
        break missingId;
      }

      id = R.id.z1;
      ImageView iconTwo = ViewBindings.findChildViewById(rootView, id);
      if (iconTwo == null) {
        break missingId;
      }

      id = R.id.A1;
      ImageView iconThree = ViewBindings.findChildViewById(rootView, id);
      if (iconThree == null) {
        break missingId;
      }

      id = R.id.B1;
      ImageView iconFour = ViewBindings.findChildViewById(rootView, id);
      if (iconFour == null) {
        break missingId;
      }

      id = R.id.C1;
      ImageView iconFive = ViewBindings.findChildViewById(rootView, id);
      if (iconFive == null) {
        break missingId;
      }

      id = R.id.D1;
      ImageView iconSix = ViewBindings.findChildViewById(rootView, id);
      if (iconSix == null) {
        break missingId;
      }

      id = R.id.d2;
      // The seven option layouts are found as LinearLayouts; a view of another layout class under
      // one of these IDs throws ClassCastException here.
      LinearLayout optionLayoutOne = ViewBindings.findChildViewById(rootView, id);
      if (optionLayoutOne == null) {
        break missingId;
      }

      id = R.id.k2;
      LinearLayout optionLayoutTwo = ViewBindings.findChildViewById(rootView, id);
      if (optionLayoutTwo == null) {
        break missingId;
      }

      id = R.id.l2;
      LinearLayout optionLayoutThree = ViewBindings.findChildViewById(rootView, id);
      if (optionLayoutThree == null) {
        break missingId;
      }

      id = R.id.m2;
      LinearLayout optionLayoutFour = ViewBindings.findChildViewById(rootView, id);
      if (optionLayoutFour == null) {
        break missingId;
      }

      id = R.id.n2;
      LinearLayout optionLayoutFive = ViewBindings.findChildViewById(rootView, id);
      if (optionLayoutFive == null) {
        break missingId;
      }

      id = R.id.o2;
      LinearLayout optionLayoutSix = ViewBindings.findChildViewById(rootView, id);
      if (optionLayoutSix == null) {
        break missingId;
      }

      id = R.id.p2;
      LinearLayout optionLayoutSeven = ViewBindings.findChildViewById(rootView, id);
      if (optionLayoutSeven == null) {
        break missingId;
      }

      id = R.id.E2;
      // The two badge images come from R.id.E2 and R.id.k3, which sit apart in the ID order.
      ImageView badgeOne = ViewBindings.findChildViewById(rootView, id);
      if (badgeOne == null) {
        break missingId;
      }

      id = R.id.k3;
      ImageView badgeTwo = ViewBindings.findChildViewById(rootView, id);
      if (badgeTwo == null) {
        break missingId;
      }

      id = R.id.p3;
      TextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.t3;
      TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = R.id.g5;
      // The only child typed as RelativeLayout; it must be one, or a subclass of one, in the
      // layout.
      RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.J5;
      // The six footer texts, from R.id.J5 to R.id.O5, are the last lookups, so they are reported
      // only when every earlier view was found.
      TextView footerTextOne = ViewBindings.findChildViewById(rootView, id);
      if (footerTextOne == null) {
        break missingId;
      }

      id = R.id.K5;
      TextView footerTextTwo = ViewBindings.findChildViewById(rootView, id);
      if (footerTextTwo == null) {
        break missingId;
      }

      id = R.id.L5;
      TextView footerTextThree = ViewBindings.findChildViewById(rootView, id);
      if (footerTextThree == null) {
        break missingId;
      }

      id = R.id.M5;
      TextView footerTextFour = ViewBindings.findChildViewById(rootView, id);
      if (footerTextFour == null) {
        break missingId;
      }

      id = R.id.N5;
      TextView footerTextFive = ViewBindings.findChildViewById(rootView, id);
      if (footerTextFive == null) {
        break missingId;
      }

      id = R.id.O5;
      TextView footerTextSix = ViewBindings.findChildViewById(rootView, id);
      if (footerTextSix == null) {
        break missingId;
      }

      // Reached only when all 29 lookups succeeded; the cast throws ClassCastException if rootView
      // is not a LinearLayout.
      return new PurchaseOtherPageBinding((LinearLayout) rootView, badgeOne, badgeTwo, amountText,
          dateText, detailText, footerLayout, footerTextFive, footerTextFour, footerTextOne,
          footerTextSix, footerTextThree, footerTextTwo, iconFive, iconFour, iconOne, iconSix,
          iconThree, iconTwo, labelOne, labelTwo, optionLayoutFive, optionLayoutFour,
          optionLayoutOne, optionLayoutSeven, optionLayoutSix, optionLayoutThree, optionLayoutTwo,
          priceText, titleText);
    }
    // getResourceName gives the failing ID in package:type/entry form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
