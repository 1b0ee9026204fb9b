package com.zenvovio.box.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Builds the screen in a fixed order: beforeLayout, then inflating and showing the layout id from
 * setLayout, then implement. findViewByIdSelf searches that inflated root.
 */
public abstract class WishesBaseActivity extends AppCompatActivity {

    public static final String TAG = "BaseActivity";

    private View view;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        beforeLayout();
        LayoutInflater inflater = LayoutInflater.from(this);
        view = inflater.inflate(setLayout(), null);
        setContentView(view);

        implement();
    }

    protected abstract int setLayout();

    /**
     * The result is cast to whatever type the caller expects; a wrong type fails with
     * ClassCastException at the caller.
     */
    protected <V extends View> V findViewByIdSelf(int id){
        return (V) view.findViewById(id);
    }

    protected void beforeLayout() {

    }

    protected void implement() {

    }


}
