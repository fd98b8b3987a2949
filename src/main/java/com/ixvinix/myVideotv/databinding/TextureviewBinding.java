/*
 * Exposes a FrameLayout root through getRoot, returning whatever the rootView field holds.
 */
package com.ixvinix.myVideotv.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class TextureviewBinding implements ViewBinding {
  private FrameLayout rootView;

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
