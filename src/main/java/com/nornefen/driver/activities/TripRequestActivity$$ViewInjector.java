/*
 * Binds the ride request screen's toolbar and request list onto a TripRequestActivity's fields by
 * id, failing with the field name if either view is missing or of the wrong type, and nulls both
 * fields on reset.
 */
package com.nornefen.driver.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.getafrocab.nornefen.driver.R;

public class TripRequestActivity$$ViewInjector<T extends TripRequestActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_toolbar, "field 'top_toolbar'");
    target.top_toolbar = finder.castView(view, R.id.top_toolbar, "field 'top_toolbar'");

    view = finder.findRequiredView(source, R.id.ride_request_list, "field 'rideListRecycler'");
    target.rideListRecycler = finder.castView(view, R.id.ride_request_list, "field 'rideListRecycler'");
  }

  @Override public void reset(T target) {
    target.top_toolbar = null;
    target.rideListRecycler = null;
  }
}
