/*
 * Binds the three views of the earnings screen to fields of an EarningsActivity and clears them
 * again. inject looks up each id in the given source, fails if the view is absent, and casts it to
 * the field's type; reset nulls the same fields and so undoes a prior inject.
 */
package com.nornefen.driver.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.getafrocab.nornefen.driver.R;

public class EarningsActivity$$ViewInjector<T extends EarningsActivity>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.top_toolbar, "field 'top_toolbar'");
        target.top_toolbar = finder.castView(view, R.id.top_toolbar, "field 'top_toolbar'");
        view = finder.findRequiredView(source, R.id.smooth_bar_one, "field 'smooth_bar_one'");
        target.smooth_bar_one = finder.castView(view, R.id.smooth_bar_one, "field 'smooth_bar_one'");
        view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
        target.webView = finder.castView(view, R.id.webView, "field 'webView'");
    }

    @Override
    public void reset(T target) {
        // Nulling the fields drops the references to the views, so they are no longer held through
        // the activity's fields.
        target.top_toolbar = null;
        target.smooth_bar_one = null;
        target.webView = null;
    }
}
