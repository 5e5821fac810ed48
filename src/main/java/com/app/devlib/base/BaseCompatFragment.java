/*
 * Base for fragments whose subclass supplies a layout id and three setup hooks. onCreateView keeps
 * the inflated root in view, so the hooks and findViewById can reach its children before the
 * fragment manager attaches it.
 */
package com.app.devlib.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Inflates getContentView(), then calls initViews(), initListeners() and initDatas() in that order.
 */
public abstract class BaseCompatFragment extends Fragment {
    public View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself, and a view that already has a parent cannot be added again.
        view = inflater.inflate(getContentView(), container, false);
        initViews();
        initListeners();
        initDatas();
        return view;
    }

    /**
     * Works only once onCreateView has set view; before that, view is null and the lookup throws a
     * NullPointerException.
     */
    public <T extends View> T findViewById(int res) {
        return view.findViewById(res);
    }

    public abstract int getContentView();

    public abstract void initViews();

    public abstract void initListeners();

    public abstract void initDatas();
}
