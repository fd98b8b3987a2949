package com.ixvinix.activity;

/**
 * Password check before a balance (stored value / points) payment. newPurchaseConfirmActivity
 * starts it with the same extras as newPurchasePwdActivity (uId, mainCategoryDesc, videoTitle,
 * ga_program) and pays once it returns 901, so it runs that screen's verification as it is.
 */
public class PurchaseBalancePwdActivity extends newPurchasePwdActivity {
}
