/*
 * Binds the trip history screen's toolbar, progress bar, trip list and loading layout onto the
 * matching fields of a TripHistoryActivity, and clears those fields again on reset. Each view is
 * looked up by id in the source and cast to the field's type.
 */
package com.nornefen.driver.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.getafrocab.nornefen.driver.R;

public class TripHistoryActivity$$ViewInjector<T extends TripHistoryActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails with the quoted field name in its message when the id is absent from
   * the layout, and castView does the same when the view is not of the field's type, so binding
   * never leaves a field silently null.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_toolbar, "field 'top_toolbar'");
    target.top_toolbar = finder.castView(view, R.id.top_toolbar, "field 'top_toolbar'");

    view = finder.findRequiredView(source, R.id.smooth_bar_one, "field 'smooth_bar_one'");
    target.smooth_bar_one = finder.castView(view, R.id.smooth_bar_one, "field 'smooth_bar_one'");

    view = finder.findRequiredView(source, R.id.trip_list, "field 'triplist'");
    target.triplist = finder.castView(view, R.id.trip_list, "field 'triplist'");

    view = finder.findRequiredView(source, R.id.loading_image, "field 'loading_image_layout'");
    target.loading_image_layout = finder.castView(view, R.id.loading_image, "field 'loading_image_layout'");
  }

  /**
   * Sets all four bound fields to null so the activity no longer holds its views.
   */
  @Override public void reset(T target) {
    target.top_toolbar = null;
    target.smooth_bar_one = null;
    target.triplist = null;
    target.loading_image_layout = null;
  }
}
