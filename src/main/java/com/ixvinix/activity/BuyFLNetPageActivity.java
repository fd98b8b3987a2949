package com.ixvinix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvinix.myVideotv.R;

/**
 * Partner web checkout: shows the partner's purchase page (the FLNet service purchase URL with the
 * user's credentials in its query) full screen. Back closes it; the caller has already set its
 * own result and closed.
 */
public class BuyFLNetPageActivity extends SearchBaseActivity {
    protected WebView webView;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, BuyFLNetPageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("viewUrl", url);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScope(SearchScope.NONE);
        setContentView(R.layout.layout_web_view_window);
        this.webView = findViewById(R.id.web_view);
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        this.webView.setWebViewClient(new WebViewClient());
        String viewUrl = getIntent().getStringExtra("viewUrl");
        if (TextUtils.isEmpty(viewUrl)) {
            finish();
            return;
        }
        this.webView.loadUrl(viewUrl);
    }

    @Override
    protected void onDestroy() {
        this.webView.destroy();
        super.onDestroy();
    }
}
