package com.zenvovio.box.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * Base of the app's screens: keeps the context and sets up the title bar.
 */
public class BaseActivity extends AppCompatActivity {

    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    /**
     * Shows title in the TextView titleId; tapping the view backId closes the screen.
     */
    protected void initTitle(int titleId, int backId, String title) {
        ((TextView) findViewById(titleId)).setText(title);
        findViewById(backId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
