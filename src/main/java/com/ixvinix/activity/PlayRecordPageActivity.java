/*
 * Opens the viewing-record page. launch builds this page's menu extras, with menutype ViewRecord,
 * filterrestrict N and empty name, id and category. onCreate only sets the layout.
 */
package com.ixvinix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixvinix.myVideotv.R;

public class PlayRecordPageActivity extends SearchBaseActivity {
    /**
     * Starts true; hideRecord turns it off, and nothing in this class turns it back on.
     */
    private boolean showRecord = true;

    public static void launch(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("MENUNAME", "");
        bundle.putString("menutype", "ViewRecord");
        bundle.putString("MENUID", "");
        bundle.putString("filterrestrict", "N");
        bundle.putString("mUxCategoryId", "");
        Intent intent = new Intent(context, PlayRecordPageActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public void hideRecord() {
        this.showRecord = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_record_page);
    }
}
