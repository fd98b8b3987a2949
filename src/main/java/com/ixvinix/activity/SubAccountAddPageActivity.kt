package com.ixvinix.activity

import android.os.Bundle
import app.model.SubAccountList

/**
 * Adds a sub account: the edit page over a blank account, without delete, whose confirm sends
 * UpdateSubAccount with actionType "1". The new list comes back with result code 11.
 */
class SubAccountAddPageActivity : SubAccountEditPageActivity() {

    override val saveActionType = "1"
    override val pageMode = "add"

    override fun onCreate(savedInstanceState: Bundle?) {
        intent.putExtra("SubAccountInfo", SubAccountList.SubAccount())
        intent.putExtra("SubAccountHiddenDelete", true)
        super.onCreate(savedInstanceState)
    }
}
