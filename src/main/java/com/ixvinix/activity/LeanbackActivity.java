package com.ixvinix.activity;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the screens that host a Leanback fragment (search); they take a Theme.Leanback style
 * and handle the search key themselves.
 */
public class LeanbackActivity extends FragmentActivity {
}
