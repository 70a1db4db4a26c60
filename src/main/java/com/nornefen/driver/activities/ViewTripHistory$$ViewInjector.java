/*
 * Binds the trip-detail screen's views to the matching fields of a ViewTripHistory instance, and
 * later clears them. inject looks up each of the seventeen views by resource id in the given
 * source, casts it to the field's declared type and stores it on the target. reset sets the same
 * seventeen fields back to null. The layout must already be in place before inject runs, because
 * every lookup is required and none is optional.
 */
package com.nornefen.driver.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.getafrocab.nornefen.driver.R;

public class ViewTripHistory$$ViewInjector<T extends com.nornefen.driver.activities.ViewTripHistory> implements ButterKnife.Injector<T> {
  /**
   * Each field takes two calls. findRequiredView fails, reporting the quoted field description, if
   * the id is absent from the source. castView then converts the found View to the target field's
   * type, such as Toolbar, ImageView or TextView. The quoted string only names the field in
   * failure messages, so it follows the field name rather than the id.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.trip_map, "field 'trip_map'");
    target.trip_map = finder.castView(view, R.id.trip_map, "field 'trip_map'");
    view = finder.findRequiredView(source, R.id.date, "field 'date'");
    target.date = finder.castView(view, R.id.date, "field 'date'");
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = finder.castView(view, R.id.price, "field 'price'");
    view = finder.findRequiredView(source, R.id.address, "field 'address'");
    target.address = finder.castView(view, R.id.address, "field 'address'");
    view = finder.findRequiredView(source, R.id.pickup, "field 'pickup'");
    target.pickup = finder.castView(view, R.id.pickup, "field 'pickup'");
    view = finder.findRequiredView(source, R.id.distance, "field 'distance'");
    target.distance = finder.castView(view, R.id.distance, "field 'distance'");
    view = finder.findRequiredView(source, R.id.payment_method, "field 'payment_method'");
    target.payment_method = finder.castView(view, R.id.payment_method, "field 'payment_method'");
    view = finder.findRequiredView(source, R.id.date_label, "field 'date_label'");
    target.date_label = finder.castView(view, R.id.date_label, "field 'date_label'");
    view = finder.findRequiredView(source, R.id.price_label, "field 'price_label'");
    target.price_label = finder.castView(view, R.id.price_label, "field 'price_label'");
    view = finder.findRequiredView(source, R.id.address_label, "field 'address_label'");
    target.address_label = finder.castView(view, R.id.address_label, "field 'address_label'");
    view = finder.findRequiredView(source, R.id.distance_label, "field 'distance_label'");
    target.distance_label = finder.castView(view, R.id.distance_label, "field 'distance_label'");
    // The id here is payment_options_label while the field is payment_method_label, so the
    // description string follows the field name, not the id.
    view = finder.findRequiredView(source, R.id.payment_options_label, "field 'payment_method_label'");
    target.payment_method_label = finder.castView(view, R.id.payment_options_label, "field 'payment_method_label'");
    view = finder.findRequiredView(source, R.id.pickup_label, "field 'pickup_label'");
    target.pickup_label = finder.castView(view, R.id.pickup_label, "field 'pickup_label'");
    view = finder.findRequiredView(source, R.id.vehicle_plate_number, "field 'vehicle_plate_number'");
    target.vehicle_plate_number = finder.castView(view, R.id.vehicle_plate_number, "field 'vehicle_plate_number'");
    view = finder.findRequiredView(source, R.id.driver_name, "field 'driver_name'");
    target.driver_name = finder.castView(view, R.id.driver_name, "field 'driver_name'");
    // The collapsing toolbar is bound last. The activity attaches its touch listener and title
    // colour right after injection returns.
    view = finder.findRequiredView(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'");
    target.collapsingToolbarLayout = finder.castView(view, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'");
  }

  /**
   * Drops every view reference that inject set, using the same field list, so the target holds no
   * views after reset. Any field added to inject must also be cleared here.
   */
  @Override public void reset(T target) {
    target.toolbar = null;
    target.trip_map = null;
    target.date = null;
    target.price = null;
    target.address = null;
    target.pickup = null;
    target.distance = null;
    target.payment_method = null;
    target.date_label = null;
    target.price_label = null;
    target.address_label = null;
    target.distance_label = null;
    target.payment_method_label = null;
    target.pickup_label = null;
    target.vehicle_plate_number = null;
    target.driver_name = null;
    target.collapsingToolbarLayout = null;
  }
}
