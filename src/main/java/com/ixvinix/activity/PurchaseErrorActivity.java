/*
 * Shows a purchase error message with one button. onCreate sets the layout, reads the title,
 * message, colour and exchange target from the extras, then binds the views and displays the text.
 * The order matters: showContent uses both the fields that readArguments fills and the views that
 * bindViews finds. The button opens the rant list page when the exchange extra is rantlist, and it
 * always finishes this screen.
 */
package com.ixvinix.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvinix.myVideotv.R;

public class PurchaseErrorActivity extends SearchBaseActivity {
    private Button actionButton;
    private Context activityContext;
    private TextView messageView;
    private TextView subMessageView;
    private String viewType = "";
    private String titleText = "";
    private String subMessage = "";
    private String subMessageColor = "";
    private String exchange = "";
    View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the exact value rantlist opens RantListPageActivity; any other or empty value
            // just closes the screen.
            if (!TextUtils.isEmpty(PurchaseErrorActivity.getExchange(PurchaseErrorActivity.this)) && !PurchaseErrorActivity.getExchange(PurchaseErrorActivity.this).equals("myservice") && PurchaseErrorActivity.getExchange(PurchaseErrorActivity.this).equals("rantlist")) {
                PurchaseErrorActivity.this.startActivity(new Intent(PurchaseErrorActivity.this, RantListPageActivity.class));
            }
            PurchaseErrorActivity.this.finish();
        }
    };

    static String getExchange(PurchaseErrorActivity purchaseErrorActivity) {
        return purchaseErrorActivity.exchange;
    }

    /**
     * Text is chosen in layers: the default texts, then the typed texts when view_type is set
     * (prebuy has its own message), then explicit title and subMsg extras override both. For
     * example, view_type prebuy with a title extra shows that title above the prebuy message.
     */
    private void readArguments(Bundle bundle) {
        this.titleText = getString(R.string.purchase_error_title);
        this.subMessage = getString(R.string.purchase_error_message);
        // Each lookup checks the bundle for null, so launching without extras keeps the default
        // texts.
        if (bundle != null && bundle.containsKey("view_type")) {
            this.viewType = bundle.getString("view_type");
        }
        if (!TextUtils.isEmpty(this.viewType)) {
            this.titleText = getString(R.string.purchase_error_typed_title);
            if (this.viewType.equals("prebuy")) {
                this.subMessage = getString(R.string.purchase_error_prebuy_message);
            } else {
                this.subMessage = getString(R.string.purchase_error_typed_message);
            }
        }
        if (bundle != null && bundle.containsKey("title")) {
            this.titleText = bundle.getString("title");
        }
        if (bundle != null && bundle.containsKey("subMsg")) {
            this.subMessage = bundle.getString("subMsg");
        }
        if (bundle != null && bundle.containsKey("subMsgColor")) {
            this.subMessageColor = bundle.getString("subMsgColor");
        }
        if (bundle != null && bundle.containsKey("exchg")) {
            this.exchange = bundle.getString("exchg");
        }
    }

    private void bindContext() {
        this.activityContext = this;
    }

    private void bindViews() {
        this.messageView = (TextView) findViewById(R.id.purchase_error_title);
        this.subMessageView = (TextView) findViewById(R.id.purchase_error_message);
        this.actionButton = (Button) findViewById(R.id.purchase_error_button);
        this.actionButton.setOnClickListener(this.actionClickListener);
    }

    private void showContent() {
        this.messageView.setText(this.titleText);
        this.subMessageView.setText(this.subMessage);
        // The string goes to Color.parseColor, which takes forms such as #RRGGBB or #AARRGGBB; an
        // empty value keeps the layout's colour.
        if (!TextUtils.isEmpty(this.subMessageColor)) {
            this.subMessageView.setTextColor(Color.parseColor(this.subMessageColor));
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_purchase_error);
        bindContext();
        readArguments(getIntent().getExtras());
        bindViews();
        showContent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
