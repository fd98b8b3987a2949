/*
 * Wraps the inflated activity_unlock layout, exposing row containers, text views,
 * ParentalLockEditText digit boxes, a plain EditText and buttons as public final fields. The two
 * inflate overloads both call bind, which resolves the sixteen ids one after another under the
 * root. It stops at the first absent id and throws a NullPointerException carrying that id's
 * resource name. Only a complete set reaches the private constructor, so every field of a returned
 * instance is non-null.
 */
package com.ixvinix.myVideotv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvinix.myVideotv.R;
import com.ixvinix.view.ParentalLockEditText;

/**
 * Holds the activity_unlock views, and bind fails if any of the listed ids is absent.
 */
public final class ActivityUnlockBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts the passed view to LinearLayout, so the layout's top element
   * must be one.
   */
  private final LinearLayout rootView;
  public final LinearLayout linearLayout1;
  public final LinearLayout linearLayout2;
  public final LinearLayout linearLayout3;
  public final LinearLayout linearLayout4;
  public final TextView textView2;
  public final TextView textView3;
  public final TextView textView4;
  /**
   * The digit boxes use the app's ParentalLockEditText type; the generic lookup result is cast to
   * it on assignment, so a view of another class under that id throws ClassCastException rather
   * than being reported missing.
   */
  public final ParentalLockEditText numberEdit1;
  public final ParentalLockEditText numberEdit2;
  public final ParentalLockEditText numberEdit3;
  public final ParentalLockEditText numberEdit4;
  public final EditText editText;
  public final Button button1;
  public final Button button2;
  public final Button button3;
  public final Button button4;

  private ActivityUnlockBinding(LinearLayout rootView,
      LinearLayout linearLayout1,
      LinearLayout linearLayout2,
      LinearLayout linearLayout3,
      LinearLayout linearLayout4,
      TextView textView2,
      TextView textView3,
      TextView textView4,
      ParentalLockEditText numberEdit1,
      ParentalLockEditText numberEdit2,
      ParentalLockEditText numberEdit3,
      ParentalLockEditText numberEdit4,
      EditText editText,
      Button button1,
      Button button2,
      Button button3,
      Button button4) {
    this.rootView = rootView;
    this.linearLayout1 = linearLayout1;
    this.linearLayout2 = linearLayout2;
    this.linearLayout3 = linearLayout3;
    this.linearLayout4 = linearLayout4;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.numberEdit1 = numberEdit1;
    this.numberEdit2 = numberEdit2;
    this.numberEdit3 = numberEdit3;
    this.numberEdit4 = numberEdit4;
    this.editText = editText;
    this.button1 = button1;
    this.button2 = button2;
    this.button3 = button3;
    this.button4 = button4;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload with no parent and no attaching, so the root is inflated without parent
   * layout params.
   */
  public static ActivityUnlockBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityUnlockBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching so the call returns the layout root itself; when attachToParent
    // is true the root is then added to parent, which must not be null.
    View root = inflater.inflate(R.layout.activity_unlock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityUnlockBinding bind(View rootView) {
    // Holds the id being resolved; each break leaves it on the first lookup that came back null,
    // which is the one the exception reports.
    int id;
    // Lookups run in declaration order, so if both button2 and button4 were absent only button2
    // would be named.
    missingId: {
      id = R.id.linearLayout1;
      LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = R.id.linearLayout4;
      LinearLayout linearLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout4 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.numberEdit1;
      ParentalLockEditText numberEdit1 = ViewBindings.findChildViewById(rootView, id);
      if (numberEdit1 == null) {
        break missingId;
      }

      id = R.id.numberEdit2;
      ParentalLockEditText numberEdit2 = ViewBindings.findChildViewById(rootView, id);
      if (numberEdit2 == null) {
        break missingId;
      }

      id = R.id.numberEdit3;
      ParentalLockEditText numberEdit3 = ViewBindings.findChildViewById(rootView, id);
      if (numberEdit3 == null) {
        break missingId;
      }

      id = R.id.numberEdit4;
      ParentalLockEditText numberEdit4 = ViewBindings.findChildViewById(rootView, id);
      if (numberEdit4 == null) {
        break missingId;
      }

      id = R.id.editText;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.button1;
      Button button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.button2;
      Button button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.button3;
      Button button3 = ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      id = R.id.button4;
      Button button4 = ViewBindings.findChildViewById(rootView, id);
      if (button4 == null) {
        break missingId;
      }

      return new ActivityUnlockBinding((LinearLayout) rootView, linearLayout1, linearLayout2, linearLayout3, linearLayout4, textView2, textView3, textView4, numberEdit1, numberEdit2, numberEdit3, numberEdit4, editText, button1, button2, button3, button4);
    }
    // getResourceName turns the numeric id into a readable package:type/name string for the
    // message; it throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
