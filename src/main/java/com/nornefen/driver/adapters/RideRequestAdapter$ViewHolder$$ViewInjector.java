/*
 * Binds the eight views of a ride-request row to the fields of RideRequestAdapter.ViewHolder and
 * later clears them. inject looks up each id in the source through the ButterKnife finder and
 * casts the view into the matching field. reset sets the same eight fields to null, so the holder
 * no longer references its views.
 */
package com.nornefen.driver.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.getafrocab.nornefen.driver.R;

public class RideRequestAdapter$ViewHolder$$ViewInjector<T extends com.nornefen.driver.adapters.RideRequestAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Each id goes through findRequiredView, which fails with the given field description when the
   * layout lacks that view. castView then casts the view to the field's declared type: TextView
   * for the six labels and Button for accept_ride and reject_ride.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.request_from, "field 'request_from'");
    target.request_from = finder.castView(view, R.id.request_from, "field 'request_from'");
    view = finder.findRequiredView(source, R.id.ride_earning, "field 'ride_earning'");
    target.ride_earning = finder.castView(view, R.id.ride_earning, "field 'ride_earning'");
    view = finder.findRequiredView(source, R.id.pickup_location, "field 'pickup_location'");
    target.pickup_location = finder.castView(view, R.id.pickup_location, "field 'pickup_location'");
    view = finder.findRequiredView(source, R.id.destination, "field 'destination'");
    target.destination = finder.castView(view, R.id.destination, "field 'destination'");
    view = finder.findRequiredView(source, R.id.distance, "field 'distance'");
    target.distance = finder.castView(view, R.id.distance, "field 'distance'");
    view = finder.findRequiredView(source, R.id.payment_method, "field 'payment_method'");
    target.payment_method = finder.castView(view, R.id.payment_method, "field 'payment_method'");
    view = finder.findRequiredView(source, R.id.accept_ride, "field 'accept_ride'");
    target.accept_ride = finder.castView(view, R.id.accept_ride, "field 'accept_ride'");
    view = finder.findRequiredView(source, R.id.reject_ride, "field 'reject_ride'");
    target.reject_ride = finder.castView(view, R.id.reject_ride, "field 'reject_ride'");
  }

  /**
   * Undoes inject for exactly the same eight fields, so the holder must be injected again before
   * any of these views is read.
   */
  @Override public void reset(T target) {
    target.request_from = null;
    target.ride_earning = null;
    target.pickup_location = null;
    target.destination = null;
    target.distance = null;
    target.payment_method = null;
    target.accept_ride = null;
    target.reject_ride = null;
  }
}
