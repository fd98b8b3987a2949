package com.ixvinix.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ixvinix.myVideotv.R;

/**
 * This Fragment shows a spinner (loading indicator).
 */
public class SpinnerFragment extends Fragment {

    // Utility: converts DP value to pixels based on screen density
    public static int dpToPx(float dp, Context context) {
        // For example, 96 dp at density 2.0 gives 192 px; rounding keeps fractional densities
        // exact to the nearest pixel.
        return Math.round(dp * getDensity(context));
    }

    // Utility: returns the screen density factor for the current device
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Helper to add a spinner progress bar directly into a container.
     * Not part of the Fragment lifecycle.
     */
    public static ProgressBar createSpinner(ViewGroup container) {
        // Size of spinner as 96dp width/height
        int spinnerWidth = dpToPx(96, container.getContext());
        int spinnerHeight = dpToPx(96, container.getContext());
        // Create a large ProgressBar (circular style)
        ProgressBar spinner = new ProgressBar(
                container.getContext(), null, android.R.attr.progressBarStyleLarge);

        // Set custom spinner drawable
        spinner.setIndeterminateDrawable(container.getContext().getDrawable(R.drawable.G1));

        // Add the spinner to the provided container
        container.addView(
                spinner,
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER));

        // The spinner is already attached to the container; the caller removes it when loading
        // ends.
        return spinner;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Spinner size (96dp) converted to pixel size
        int spinnerWidth = dpToPx(96, container.getContext());
        int spinnerHeight = dpToPx(96, container.getContext());

        // Create a large ProgressBar for centered spinner display
        ProgressBar spinner = new ProgressBar(container.getContext(), null,
                android.R.attr.progressBarStyleLarge);

        // If parent container supports layout params (like FrameLayout), apply them
        if (container instanceof FrameLayout) {
            // Only a FrameLayout parent gets centering and the custom drawable; any other
            // container shows the default spinner without layout params.
            spinner.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));

            // Set custom drawable for spinner
            spinner.setIndeterminateDrawable(getActivity().getDrawable(R.drawable.G1));
        }

        return spinner;
    }
}
