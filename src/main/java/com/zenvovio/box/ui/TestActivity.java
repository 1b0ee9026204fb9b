/*
 * Shows a CircleBarView bound to a TextView and set with setProgressNum(50, 0). Its animation
 * listener leaves the progress paint unchanged and returns the same label for every frame.
 */
package com.zenvovio.box.ui;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.TextView;

import com.zenvovio.box.R;
import com.zenvovio.box.view.CircleBarView;

public class TestActivity extends Activity{

    private CircleBarView waveProgressView;
    private TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        waveProgressView =  (CircleBarView) findViewById(R.id.wpv);
        waveProgressView.setProgressNum(50, 0);
        tv = (TextView) findViewById(R.id.tv);
        waveProgressView.setTextView(tv);
        waveProgressView.setOnAnimationListener(new CircleBarView.OnAnimationListener() {
            // Left empty, so the progress colour stays as the view sets it.
            @Override public void howTiChangeProgressColor(Paint progressPaint, float progress, float maxProgress, float currentPrograess) {

            }

            @Override public String howToChangeText(float offsetTime, float interpolatedTime, float currentPrograess) {
                // Ignores the time and progress arguments, so the label never changes during the
                // animation.
                return "启动游戏";
            }

        });
    }
}
