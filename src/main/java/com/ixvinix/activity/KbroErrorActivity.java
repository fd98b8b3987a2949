/*
 * Shows fixed Chinese title and message text with one button. The button restarts the app by
 * launching newTwm as the only activity of a fresh task, then closes this screen.
 */
package com.ixvinix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvinix.myVideotv.R;
import com.ixvinix.myVideotv.newTwm;

public class KbroErrorActivity extends SearchBaseActivity {

    private TextView titleView;
    private TextView messageView;
    private Button restartButton;

    private void setupViews() {
        titleView = findViewById(R.id.N1);
        messageView = findViewById(R.id.M1);

        titleView.setText("設定成功!");
        messageView.setText("我們將重啟MyVideo，讓您的帳號更新為最新狀態");
        restartButton = findViewById(R.id.L1);
        restartButton.setOnClickListener(restartClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g0);
        setupViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    View.OnClickListener restartClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(KbroErrorActivity.this, newTwm.class);
            // CLEAR_TASK together with NEW_TASK removes every activity in the existing task, so
            // newTwm starts alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    };

}
