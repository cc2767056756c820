/*
 * Implements a template for fragments. onCreateView inflates the layout id supplied by the
 * subclass, then calls initializeControls and then setupControls, so setup code can use the views
 * found in the first hook. A layout id of -1 falls back to the default Fragment view and skips
 * both hooks.
 */
package com.drarero.android.placeprops.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    private View mFragmentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final int layout = getFragmentLayoutId();

        if (layout == -1) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        mFragmentView = inflater.inflate(layout, container, false);
        initializeControls(mFragmentView);
        setupControls();

        return mFragmentView;
    }

    protected View getFragmentView() {
        return mFragmentView;
    }

    protected void initializeControls(View fragmentView) {
    }

    protected abstract int getFragmentLayoutId();

    protected void setupControls() {
    }

    /**
     * Uses INVISIBLE, so the view keeps its layout space. It needs the view to have been inflated,
     * because mFragmentView is null before that or when the layout id is -1.
     */
    public void setVisibility(boolean isVisible) {
        int visibility = isVisible ? View.VISIBLE : View.INVISIBLE;
        mFragmentView.setVisibility(visibility);
    }
}
