/*
 * Binds the six views of a trip-history row to the fields of TripHistoryAdapter.ViewHolder and
 * clears them again. inject finds each id in the source and casts it into the matching field.
 * reset nulls the same six fields.
 */
package com.nornefen.driver.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.getafrocab.nornefen.driver.R;

public class TripHistoryAdapter$ViewHolder$$ViewInjector<T extends com.nornefen.driver.adapters.TripHistoryAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails with the field description when an id is missing. castView yields
   * TextView for the four labels and ImageView for driver_photo and map_distance.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.driver_name, "field 'driver_name'");
    target.driver_name = finder.castView(view, R.id.driver_name, "field 'driver_name'");
    view = finder.findRequiredView(source, R.id.vehicle_plate_number, "field 'vehicle_plate_number'");
    target.vehicle_plate_number = finder.castView(view, R.id.vehicle_plate_number, "field 'vehicle_plate_number'");
    view = finder.findRequiredView(source, R.id.trip_distance, "field 'trip_distance'");
    target.trip_distance = finder.castView(view, R.id.trip_distance, "field 'trip_distance'");
    view = finder.findRequiredView(source, R.id.trip_price, "field 'trip_price'");
    target.trip_price = finder.castView(view, R.id.trip_price, "field 'trip_price'");
    view = finder.findRequiredView(source, R.id.driver_photo, "field 'driver_photo'");
    target.driver_photo = finder.castView(view, R.id.driver_photo, "field 'driver_photo'");
    view = finder.findRequiredView(source, R.id.map_distance, "field 'map_distance'");
    target.map_distance = finder.castView(view, R.id.map_distance, "field 'map_distance'");
  }

  /**
   * Clears the same six fields; the holder has to be injected again before they are used.
   */
  @Override public void reset(T target) {
    target.driver_name = null;
    target.vehicle_plate_number = null;
    target.trip_distance = null;
    target.trip_price = null;
    target.driver_photo = null;
    target.map_distance = null;
  }
}
