/*
 * Shows a Leanback guided step as the whole screen: guidance with the title and remaining credit,
 * and two actions. The activity only unpacks the title and passes it to the fragment, which sets
 * the result and finishes the activity.
 */
package com.ixvinix.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import com.ixvinix.myVideotv.R;

import java.util.List;

import app.model.CreditBalance;
import app.model.ContentDetail;

/**
 * Offers to watch one title with a credit of the user's credit service (creditService of the
 * title). Using the credit returns result 904, on which the detail page exchanges the credit
 * (VideoCreditExchange) and plays; cancel closes without a result. Started by MetaPageFragment
 * and MetaPageEpisodeActivity with the title in "mNewVideoDataV4".
 */
public class FreeListActivity extends BaseActivity {
    /**
     * Ids of the two GuidedActions, compared in onGuidedActionClicked.
     */
    private static final long ACTION_USE = 0;
    private static final long ACTION_CANCEL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // A missing extra or title closes the screen at once without setting a result.
        ContentDetail video = extras != null ? (ContentDetail) extras.getSerializable("mNewVideoDataV4") : null;
        if (video == null) {
            finish();
            return;
        }
        GuidedStepFragment.addAsRoot(this, new CreditFragment(video), android.R.id.content);
    }

    public static class CreditFragment extends GuidedStepFragment {
        private final ContentDetail video;

        /**
         * The no-argument constructor is what the framework calls when it recreates the fragment;
         * video is then null and the guidance falls back to an empty title and description.
         */
        public CreditFragment() {
            this(null);
        }

        CreditFragment(ContentDetail video) {
            this.video = video;
        }

        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            String title = video != null ? video.videoTitle : "";
            CreditBalance credit = video != null ? video.creditService : null;
            String description = "";
            if (credit != null) {
                // An empty remainCredit is shown as "0" next to the item name.
                description = getString(R.string.detail_credit_left, credit.itemName,
                        TextUtils.isEmpty(credit.remainCredit) ? "0" : credit.remainCredit);
            }
            return new GuidanceStylist.Guidance(title, description, getString(R.string.detail_credit_title), null);
        }

        @Override
        public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.add(new GuidedAction.Builder(getActivity()).id(ACTION_USE)
                    .title(getString(R.string.detail_credit_use)).build());
            actions.add(new GuidedAction.Builder(getActivity()).id(ACTION_CANCEL)
                    .title(getString(R.string.pg_cancel)).build());
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (action.getId() == ACTION_USE) {
                // Cancel sets no result, so the caller receives the default RESULT_CANCELED.
                getActivity().setResult(904);
            }
            getActivity().finish();
        }
    }
}
