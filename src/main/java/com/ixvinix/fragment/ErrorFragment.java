/*
 * Full-screen error page that shows a message from the fragment arguments with a fixed image and
 * one confirm button. Pressing the button finishes the hosting activity and sets result -18818
 * first when actionType is 0 or 1. onViewCreated raises the message limit to 10 lines.
 */
package com.ixvinix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.leanback.app.ErrorSupportFragment;

import com.ixvinix.myVideotv.R;

public class ErrorFragment extends ErrorSupportFragment {
    private String errorMessage;
    /**
     * Keeps 2, which means just finish, only when there are no arguments. With arguments but no
     * "actionType" key, getInt returns 0, which leads to the result-code path.
     */
    private int actionType = 2;
    private Context context = null;

    private void readArguments() {
        if (getArguments() != null) {
            errorMessage = getArguments().getString("errorMsg");
            actionType = getArguments().getInt("actionType");
        }
    }

    private void onButtonClick(View view) {
        if (actionType == 0 ||
                actionType == 1) {
            if (getActivity() != null) {
                getActivity().setResult(-18818);
                getActivity().finish();
            }

        } else {
            // exit
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

    }

    private void setupView() {
        setTitle("");
        setImageDrawable(context.getResources().getDrawable(R.drawable.error_image));
        setMessage(errorMessage);
        setDefaultBackground(true);
        setButtonText("確定");
        setButtonClickListener(this::onButtonClick);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before setupView, which loads the error image through context.
        this.context = getActivity();
        readArguments();
        setupView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getView() != null && getView().findViewById(R.id.message) != null &&
                getView().findViewById(R.id.message) instanceof TextView) {
            final int MISSION_MESSAGE_MAX_LINES = 10;
            TextView message = (TextView) getView().findViewById(R.id.message);
            message.setMaxLines(MISSION_MESSAGE_MAX_LINES);
        }
    }

}
