/*
 * Opens rank-list pages for a group. open stores the caller activity and the group parameters in
 * static fields, then runs a CommandThread request on a new thread. The request answers through
 * the static responseHandler, which builds extras from those statics and starts a new
 * RankListMorePageActivity. Because the statics are shared, a second open call before the answer
 * replaces the parameters that answer will use. Each instance cancels the pending request when
 * destroyed, and finishes itself when the user leaves with the home key or asks for search.
 */
package com.ixvinix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.ixvinix.myVideotv.R;
import com.ixvinix.runnable.CommandThread;

import app.util.AppUtils;

import app.model.MenuConfig;

public class RankListMorePageActivity extends SearchBaseActivity {
    /**
     * Caller passed to open; the handler starts the next page from it, so it must still be usable
     * when the answer arrives.
     */
    private static Activity activity;
    private static String groupName;
    private static String groupType;
    private static String groupId;
    private static String groupDisplayName;
    private static String monthType;
    private static String categoryName;
    /**
     * Only the latest request is kept; startRequest cancels it before creating a new one.
     */
    private static CommandThread requestTask = null;
    // Opens a new page with the stored group parameters once the request answers
    private static Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle;
            Intent intent;
            // Message 4 carries a MenuConfig; message 24 opens the page without reading a payload;
            // other codes are ignored.
            switch (msg.what) {
                case 4:
                    MenuConfig menuConfig = (MenuConfig) msg.obj;
                    if (menuConfig != null) {
                        bundle = new Bundle();
                        // An empty or missing menu list falls back to the group id as the
                        // description and sends no menu data; otherwise the menu's name and the
                        // whole config are passed on.
                        if (menuConfig.getMenuList() == null || menuConfig.getMenuList().length <= 0) {
                            bundle.putString(AppUtils.descKey, RankListMorePageActivity.getGroupId());
                        } else {
                            bundle.putString(AppUtils.descKey, menuConfig.getMenuInfo().getName());
                            bundle.putSerializable("menuGroupData", menuConfig);
                        }
                        bundle.putString(AppUtils.vodTypeKey, RankListMorePageActivity.getGroupName());
                        bundle.putString(AppUtils.contentIdKey, RankListMorePageActivity.getGroupType());
                        bundle.putString(AppUtils.nameSetKey, RankListMorePageActivity.getGroupDisplayName());
                        bundle.putString("category", RankListMorePageActivity.getCategory());
                        bundle.putString("monthtype", RankListMorePageActivity.getMonthType());
                        intent = new Intent(RankListMorePageActivity.getActivity(), RankListMorePageActivity.class);
                        intent.putExtras(bundle);
                        RankListMorePageActivity.getActivity().startActivity(intent);
                        return;
                    }
                    // A null config opens nothing.
                    return;
                case 24:
                    // Same extras as the case above, without menu data.
                    bundle = new Bundle();
                    bundle.putString(AppUtils.descKey, RankListMorePageActivity.getGroupId());
                    bundle.putString(AppUtils.vodTypeKey, RankListMorePageActivity.getGroupName());
                    bundle.putString(AppUtils.contentIdKey, RankListMorePageActivity.getGroupType());
                    bundle.putString(AppUtils.descKey, RankListMorePageActivity.getGroupId());
                    bundle.putString(AppUtils.nameSetKey, RankListMorePageActivity.getGroupDisplayName());
                    bundle.putString("category", RankListMorePageActivity.getCategory());
                    bundle.putString("monthtype", RankListMorePageActivity.getMonthType());
                    intent = new Intent(RankListMorePageActivity.getActivity(), RankListMorePageActivity.class);
                    intent.putExtras(bundle);
                    RankListMorePageActivity.getActivity().startActivity(intent);
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Key code of the last key-down, starting as the home key; onUserLeaveHint compares against
     * it.
     */
    private int lastKeyCode = 3;
    private boolean finishOnLeave = true;

    static Activity getActivity() {
        return activity;
    }

    static String getCategory() {
        return categoryName;
    }

    static String getGroupType() {
        return groupType;
    }

    static String getGroupId() {
        return groupId;
    }

    static String getGroupName() {
        return groupName;
    }

    static String getMonthType() {
        return monthType;
    }

    static String getGroupDisplayName() {
        return groupDisplayName;
    }

    public static void open(Activity activity, String gpName, String gpType, String gpId, String gpDisplayName, String cteName, String mth) {
        RankListMorePageActivity.activity = activity;
        groupName = gpName;
        groupType = gpType;
        groupId = gpId;
        groupDisplayName = gpDisplayName;
        categoryName = cteName;
        monthType = mth;
        startRequest(gpName, gpType);
    }

    private static void startRequest(String name, String groupType) {
        // Without a network, nothing is sent and no page opens.
        if (AppUtils.isNetworkAvailable(activity)) {
            cancelRequest();
            // CommandThread receives, in order: the command name, the group name and type, "1", 27
            // as a string, two empty values, the category, and two stored preferences.
            requestTask = new CommandThread(responseHandler, "subhotgroup", name, groupType, "1", String.valueOf(27), "", "", categoryName, AppUtils.getStringPref(activity, "dmsId"), AppUtils.getStringPref(activity, "twmSsoSession"));
            new Thread(requestTask).start();
        }
    }

    private static void cancelRequest() {
        if (requestTask != null) {
            requestTask.cancel();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Only key-down events update the marker, so a key release does not overwrite it.
            this.lastKeyCode = event.getKeyCode();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_list_more_page);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the shared request, even one started by a later open call.
        cancelRequest();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // 3 is the home key; other keys only reset the marker
        if (this.lastKeyCode != 3) {
            this.lastKeyCode = 3;
        } else if (this.finishOnLeave) {
            // For example, if the last key-down before leaving was select, the marker resets to 3
            // and the page stays; the next leave with no key pressed in between finishes it.
            finish();
        }
    }

    @Override
    public boolean onSearchRequested() {
        // The page closes before the search UI starts; the base class result is returned
        // unchanged.
        if (this.finishOnLeave) {
            finish();
        }
        return super.onSearchRequested();
    }
}
