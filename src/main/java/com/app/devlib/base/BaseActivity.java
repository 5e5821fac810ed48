package com.app.devlib.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.app.devlib.app.App;

/**
 * Measures the screen when created and turns design units (a 1920 x 1080 design) into pixels.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getScreenSize(this);
    }

    public float getViewWidth(int width) {
        return App.width * width / 1920f;
    }

    public float getViewHeight(int height) {
        return App.height * height / 1080f;
    }
}
