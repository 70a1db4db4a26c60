/*
 * Wraps the map's own view in a TouchableWrapper returned from onCreateView, while getView still
 * returns the inner map view. setTouchListener forwards to the wrapper, so it works only after
 * onCreateView has run; before that, mTouchView is null.
 */
package com.nornefen.driver.maplisteners;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * A map fragment whose view sits inside a TouchableWrapper, so touches on the map can be heard.
 */
public class TouchableMapFragment extends SupportMapFragment {

    private View mOriginalContentView;
    private TouchableWrapper mTouchView;

    public void setTouchListener(TouchableWrapper.OnTouchListener onTouchListener) {
        mTouchView.setTouchListener(onTouchListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        mOriginalContentView = super.onCreateView(inflater, parent, savedInstanceState);
        mTouchView = new TouchableWrapper(getActivity());
        mTouchView.addView(mOriginalContentView);
        return mTouchView;
    }

    /**
     * Returns the unwrapped map view, so callers of getView do not see the wrapper.
     */
    @Override
    public View getView() {
        return mOriginalContentView;
    }
}
