/*
 * Binds the vehicle screen's card container, toolbar, vehicle list and empty-state text onto a
 * VehicleActivity by id, stopping with the field name in the message if a view is absent or of the
 * wrong type. reset sets all four fields back to null.
 */
package com.nornefen.driver.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.getafrocab.nornefen.driver.R;

public class VehicleActivity$$ViewInjector<T extends VehicleActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.card_views, "field 'card_views'");
    target.card_views = finder.castView(view, R.id.card_views, "field 'card_views'");

    view = finder.findRequiredView(source, R.id.top_toolbar, "field 'top_toolbar'");
    target.top_toolbar = finder.castView(view, R.id.top_toolbar, "field 'top_toolbar'");

    view = finder.findRequiredView(source, R.id.payment_options, "field 'payment_options'");
    target.payment_options = finder.castView(view, R.id.payment_options, "field 'payment_options'");

    view = finder.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty = finder.castView(view, R.id.empty, "field 'empty'");
  }

  @Override public void reset(T target) {
    target.card_views = null;
    target.top_toolbar = null;
    target.payment_options = null;
    target.empty = null;
  }
}
