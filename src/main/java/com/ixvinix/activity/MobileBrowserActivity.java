/*
 * Shows a QR code for a URL taken from the application's data manager, with a close button that
 * finishes the activity. onCreate sets the layout, then initViews finds the views, shows loading
 * and reads the URL, and loadImage encodes it and hides loading, so the URL is always read before
 * the image is built. With no data manager the URL stays empty, and that empty string is what gets
 * encoded.
 */
package com.ixvinix.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ixvinix.application.TwmApplication;
import com.ixvinix.myVideotv.R;

import app.util.QrCodeGenerator;

public class MobileBrowserActivity extends BaseActivity {

    private Button closeButton;
    private ImageView qrCodeImage;


    private String url = "";


    View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };
    private void initBase() {
        setScope(SearchScope.NONE);
    }

    private void initViews() {
        qrCodeImage = (ImageView) findViewById(R.id.t);
        closeButton = findViewById(R.id.s);
        closeButton.setOnClickListener(closeClickListener);
        showLoading();

        if (TwmApplication.getDataManager() != null) {
            url = TwmApplication.getDataManager().getUrl();
        }
    }

    private void loadImage(){
        Bitmap bitmap = QrCodeGenerator.generateQrCode(url);
        qrCodeImage.setImageBitmap(bitmap);
        hideLoading();
    }

    /**
     * The resume, back and destroy overrides only defer to the base class.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.p0);

        initBase();
        initViews();
        loadImage();
    }
}
