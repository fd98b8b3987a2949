/*
 * Maps null and whitespace-only strings to null and returns every other string unchanged.
 */
package com.ixvinix.myVideotv;

import android.text.TextUtils;

public abstract class StringUtils {

    /**
     * 將輸入字串進行空格處理。若字串本身有值則回傳原字串，反之為null。
     */
    public static String nullIfBlank(String sourceStr) {
        // trim is used only for the test, so " a " comes back as " a ", untrimmed.
        if (sourceStr != null && TextUtils.isEmpty(sourceStr.trim())) {
            return null;
        }

        return sourceStr;
    }
}
