/*
 * Full-screen image viewer over the URLs passed in the Intent, with one ImageView page per URL in
 * a ViewPager and an "n/total" counter kept in step through the page-change listener; tapping any
 * image closes the activity.
 */
package com.zenvovio.box.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvovio.box.R;

/**
 * 全屏看图：extra "imgurl"（String[]）中的图片，从 "index" 那张开始，可左右滑动，点击关闭。
 */
public class ImageActivity extends Activity {

    private String[] imgurl;
    private TextView tvIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        imgurl = getIntent().getStringArrayExtra("imgurl");
        // A missing extra becomes an empty array, so getCount and the counter can read its length
        // without a null check.
        if (imgurl == null) {
            imgurl = new String[0];
        }
        tvIndex = (TextView) findViewById(R.id.image_index);
        ViewPager viewPager = (ViewPager) findViewById(R.id.image_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgurl.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so a view matches
                // its key by identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are built only when the pager asks for them and removed again in
                // destroyItem, so views exist only for the pages the pager currently keeps.
                ImageView imageView = new ImageView(ImageActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                Glide.with(ImageActivity.this).load(imgurl[position]).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // The starting page defaults to the first; the counter is set directly because
        // onPageSelected fires only when the page changes, which does not happen for index 0.
        int index = getIntent().getIntExtra("index", 0);
        viewPager.setCurrentItem(index);
        showIndex(index);
    }

    private void showIndex(int position) {
        // The counter is one-based: position 2 with five images shows "3/5".
        tvIndex.setText((position + 1) + "/" + imgurl.length);
    }
}
