/*
 * Binds SearchLocationActivity's toolbar and address field to the views with ids top_toolbar and
 * search_address in the given source. reset clears both fields to null when the views are
 * released.
 */
package com.nornefen.driver.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.getafrocab.nornefen.driver.R;

public class SearchLocationActivity$$ViewInjector<T extends SearchLocationActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_toolbar, "field 'top_toolbar'");
    target.top_toolbar = finder.castView(view, R.id.top_toolbar, "field 'top_toolbar'");
    view = finder.findRequiredView(source, R.id.search_address, "field 'search_address'");
    target.search_address = finder.castView(view, R.id.search_address, "field 'search_address'");
  }

  @Override public void reset(T target) {
    target.top_toolbar = null;
    target.search_address = null;
  }
}
