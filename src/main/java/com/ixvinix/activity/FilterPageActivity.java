package com.ixvinix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixvinix.myVideotv.R;

/**
 * Filter browse page of a store service or hot-paid menu (year, country, order). It hosts
 * FilterPageFragment, which reads the extras put by open().
 */
public class FilterPageActivity extends SearchBaseActivity {

    /**
     * The main category id also serves as the category id that opened items report. menuName
     * preselects the sell-type condition of the same name; a null filterSellType leaves the sell
     * type to the filter menu.
     */
    public static void open(Context context, String storeServiceId, String mainCategoryId, String menuType,
                            String menuName, String categoryName, String filterSellType) {
        Bundle bundle = new Bundle();
        bundle.putString("storeServiceId", storeServiceId);
        bundle.putString("mainCategory", mainCategoryId);
        bundle.putString("categoryId", mainCategoryId);
        bundle.putString("menuType", menuType);
        bundle.putString("menuName", menuName);
        bundle.putString("categoryName", categoryName);
        bundle.putString("filterSellType", filterSellType);

        Intent intent = new Intent(context, FilterPageActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lists_activity_filter_page);
    }
}
