/*
 * Shows a leanback guided-step menu with exchange and redeem entries, driven by the RedeemOption
 * enum, whose title string resource also serves as each action's id. onCreateActions adds the
 * available options as unfocusable actions, and onCreateView also makes the action list
 * unfocusable; onResume then turns focus back on for the list and every action. A click maps the
 * action id back to an option. If the option needs login and no account id is stored, the login
 * page opens; otherwise the matching page activity is started with requestCode. A result of 5000
 * for that code, carrying data, is handled by starting the returned Intent.
 */
package com.ixvinix.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.NonOverlappingLinearLayout;

import app.util.AppUtils;

import com.ixvinix.activity.ExChangePageActivity;
import com.ixvinix.activity.LoginPageActivity;
import com.ixvinix.activity.RedeemPageActivity;
import com.ixvinix.myVideotv.R;

import java.util.List;

public class ExChangeRedeemFragment extends GuidedStepSupportFragment {

    /**
     * The value is the hash of the class's simple name, so it stays the same on every run;
     * onActivityResult compares incoming results against it.
     */
    public static final int requestCode = ExChangeRedeemFragment.class.getSimpleName().hashCode();

    // Menu entries: title resource (also used as action id), whether shown, whether login is required
    enum RedeemOption {
        exChange(R.string.exchange_title, true, false),
        redeem(R.string.redeem_title, true, true);

        private final int titleRes;
        private final boolean available;
        private final boolean needsLogin;

        RedeemOption(int titleRes, boolean available, boolean needsLogin) {
            this.titleRes = titleRes;
            this.available = available;
            this.needsLogin = needsLogin;
        }

        public int getTitleRes() {
            return titleRes;
        }

        static boolean isLoginRequired(RedeemOption opt) {
            return opt.needsLogin;
        }

        static boolean isAvailable(RedeemOption opt) {
            return opt.available;
        }

        /**
         * This scans all values linearly and returns null for an id that matches no title
         * resource; onGuidedActionClicked ignores such clicks.
         */
        public static RedeemOption fromId(long actionId) {
            for (RedeemOption opt : values()) {
                if (opt.getTitleRes() == actionId) return opt;
            }
            return null;
        }
    }

    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is cached here, and onCreateGuidance and onGuidedActionClicked read it, so
        // both depend on onCreate having run first.
        context = getActivity();
    }

    @Override
    public int onProvideTheme() {
        return R.style.exchange_redeem_theme;
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // The description falls back to an empty string when the preference is null or empty.
        String desc = !TextUtils.isEmpty(AppUtils.getStringPref(context, "SharpWD1")) ? AppUtils.getStringPref(context, "SharpWD1") : "";
        return new GuidanceStylist.Guidance(
                getString(R.string.exchange_redeem_title),
                desc,
                "",
                null
        );
    }

    @Override
    public GuidanceStylist onCreateGuidanceStylist() {
        return new GuidanceStylist() {
            @Override
            public int onProvideLayoutId() {
                return R.layout.exchange_redeem_guidance;
            }
        };
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        for (RedeemOption feature : RedeemOption.values()) {
            if (RedeemOption.isAvailable(feature)) {
                // The title resource doubles as the action id, which is how fromId recovers the
                // option when the action is clicked.
                actions.add(new GuidedAction.Builder(getActivity())
                        .id(feature.getTitleRes())
                        .title(getString(feature.getTitleRes()))
                        .focusable(false)
                        .build());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ((LinearLayout) view.findViewById(androidx.leanback.R.id.content_frame))
                .setBackgroundResource(R.color.exchange_redeem_background);
        // Focus stays off while the view is built; onResume re-enables it on this container and on
        // each action.
        NonOverlappingLinearLayout actions = view.findViewById(androidx.leanback.R.id.action_fragment);
        actions.setFocusable(false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getView().findViewById(androidx.leanback.R.id.action_fragment).setFocusable(true);
        for (int i = 0; i < getActions().size(); i++) {
            GuidedAction action = getActions().get(i);
            action.setFocusable(true);
            // The row is rebound at position i so that its new focusable state is shown.
            notifyActionChanged(i);
        }
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        RedeemOption feature = RedeemOption.fromId(action.getId());
        if (feature != null) {
            boolean needLogin = RedeemOption.isLoginRequired(feature);
            // Of the two options, only redeem requires login. The login page is started with
            // request code 1 rather than requestCode, and the option the user chose is not opened
            // afterwards.
            if (needLogin && !AppUtils.hasAccountId(context)) {
                Intent loginPage = new Intent(context, LoginPageActivity.class);
                startActivityForResult(loginPage, 1);
            } else {
                navigateTo(feature);
            }
        }
    }

    private void navigateTo(RedeemOption option) {
        switch (option) {
            case exChange:
                // Both page activities receive requestCode, so their results come back through
                // onActivityResult below.
                ExChangePageActivity.start(getActivity(), requestCode);
                break;
            case redeem:
                RedeemPageActivity.launch(getActivity(), requestCode);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // All three conditions must hold; the returned Intent is then launched as is.
        if (reqCode == requestCode && resultCode == 5000 && data != null) {
            startActivity(data);
        }
    }
}
