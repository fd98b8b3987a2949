/*
 * Holds typed references to the views of layout R.layout.n0: a LinearLayout root plus nine
 * TextViews, one ProgressBar and one nested LinearLayout. inflate builds the view tree and passes
 * it to bind, which looks up each child by resource ID and hands all eleven to the private
 * constructor, so an instance exists only when every child was found. Callers then reach the tree
 * through getRoot and the public final fields, which never change after construction.
 */
package com.ixvinix.myVideotv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvinix.myVideotv.R;

public final class MetaPageDescViewBinding implements ViewBinding {
  /**
   * The same view that was passed to bind, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView authorText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView genreText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView ratingText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  /**
   * Private, so bind is the only way to build an instance; most parameters share the TextView
   * type, so the compiler cannot catch two swapped arguments in the call at the end of bind.
   */
  private MetaPageDescViewBinding(@NonNull LinearLayout rootView, @NonNull TextView authorText,
      @NonNull TextView dateText, @NonNull TextView descriptionText,
      @NonNull TextView durationText, @NonNull LinearLayout contentLayout,
      @NonNull TextView genreText, @NonNull TextView priceText, @NonNull ProgressBar progressBar,
      @NonNull TextView ratingText, @NonNull TextView subtitleText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.authorText = authorText;
    this.dateText = dateText;
    this.descriptionText = descriptionText;
    this.durationText = durationText;
    this.contentLayout = contentLayout;
    this.genreText = genreText;
    this.priceText = priceText;
    this.progressBar = progressBar;
    this.ratingText = ratingText;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MetaPageDescViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the parent only supplies layout parameters and the
    // returned view is the layout's own root; attaching, when asked, is done separately by addView
    // so bind never receives the parent instead.
    View root = inflater.inflate(R.layout.n0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MetaPageDescViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break out of this block leaves id
    // naming the first missing view. For example, if the R.id.q0 search returns null, the later
    // lookups are skipped and R.id.q0 is reported.
    missingId: {
      id = R.id.e;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null when no view carries the ID.
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.a0;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.i0;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.q0;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.G1;
      TextView ratingText = ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      id = R.id.n4;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.o4;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.p4;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.E5;
      TextView authorText = ViewBindings.findChildViewById(rootView, id);
      if (authorText == null) {
        break missingId;
      }

      id = R.id.R5;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.m6;
      TextView genreText = ViewBindings.findChildViewById(rootView, id);
      if (genreText == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the cast throws ClassCastException if
      // rootView is not a LinearLayout.
      return new MetaPageDescViewBinding((LinearLayout) rootView, authorText, dateText,
          descriptionText, durationText, contentLayout, genreText, priceText, progressBar,
          ratingText, subtitleText, titleText);
    }
    // getResourceName turns the failing ID into its package:type/entry form, so the message names
    // the view that must be added to the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
