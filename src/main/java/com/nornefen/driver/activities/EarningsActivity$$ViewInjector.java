package com.nornefen.driver.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.getafrocab.nornefen.driver.R;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class EarningsActivity$$ViewInjector<T extends EarningsActivity>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.top_toolbar, "field 'top_toolbar'");
        target.top_toolbar = (Toolbar) finder.castView(view, R.id.top_toolbar, "field 'top_toolbar'");
        view = (View) finder.findRequiredView(source, R.id.smooth_bar_one, "field 'smooth_bar_one'");
        target.smooth_bar_one = (SmoothProgressBar) finder.castView(view, R.id.smooth_bar_one, "field 'smooth_bar_one'");
        view = (View) finder.findRequiredView(source, R.id.webView, "field 'webView'");
        target.webView = (WebView) finder.castView(view, R.id.webView, "field 'webView'");
    }

    @Override
    public void reset(T target) {
        target.top_toolbar = null;
        target.smooth_bar_one = null;
        target.webView = null;
    }
}
