/*
 * Binds each view that MainActivityNewImplementation marks with @InjectView to the matching view
 * in a layout, and clears those references again. inject looks up every view by its resource id in
 * the source, casts it to the field's declared type and assigns it to the target. reset sets the
 * same 25 fields back to null. Both methods list the same fields, so a field added to or removed
 * from one has to be matched in the other.
 */
package com.nornefen.driver.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.getafrocab.nornefen.driver.R;

/**
 * The type parameter lets this injector fill MainActivityNewImplementation or any subclass of it.
 * Fields are assigned directly, so they must stay non-private and visible from this package.
 */
public class MainActivityNewImplementation$$ViewInjector<T extends MainActivityNewImplementation> implements ButterKnife.Injector<T> {
  /**
   * Must be called after the activity's layout has been set, because each lookup searches the
   * views already inflated into the source.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; it only carries the found view from findRequiredView
    // to castView.
    View view;
    // A required lookup reports the quoted field description when the id is absent, so a layout
    // missing any of these ids fails here instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolBar'");
    // castView converts to the field's declared type, Toolbar here. The same description string
    // names the field if the view found is of another class.
    target.toolBar = finder.castView(view, R.id.toolbar, "field 'toolBar'");
    view = finder.findRequiredView(source, R.id.my_location, "field 'my_location'");
    target.my_location = finder.castView(view, R.id.my_location, "field 'my_location'");
    view = finder.findRequiredView(source, R.id.navigate_button, "field 'navigate_button'");
    target.navigate_button = finder.castView(view, R.id.navigate_button, "field 'navigate_button'");
    view = finder.findRequiredView(source, R.id.drawer, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, R.id.drawer, "field 'drawerLayout'");
    view = finder.findRequiredView(source, R.id.nav_view, "field 'navigationView'");
    target.navigationView = finder.castView(view, R.id.nav_view, "field 'navigationView'");
    view = finder.findRequiredView(source, R.id.sliding_layout, "field 'sliding_layout'");
    target.sliding_layout = finder.castView(view, R.id.sliding_layout, "field 'sliding_layout'");
    view = finder.findRequiredView(source, R.id.fab_toggle_view, "field 'fab_toggle_view'");
    target.fab_toggle_view = finder.castView(view, R.id.fab_toggle_view, "field 'fab_toggle_view'");
    view = finder.findRequiredView(source, R.id.view_request, "field 'view_request'");
    target.view_request = finder.castView(view, R.id.view_request, "field 'view_request'");
    view = finder.findRequiredView(source, R.id.in_trip_layout, "field 'in_trip_layout'");
    target.in_trip_layout = finder.castView(view, R.id.in_trip_layout, "field 'in_trip_layout'");
    view = finder.findRequiredView(source, R.id.navigator_layout, "field 'navigator_layout'");
    target.navigator_layout = finder.castView(view, R.id.navigator_layout, "field 'navigator_layout'");
    view = finder.findRequiredView(source, R.id.start_ride, "field 'start_ride'");
    target.start_ride = finder.castView(view, R.id.start_ride, "field 'start_ride'");
    view = finder.findRequiredView(source, R.id.complete_ride, "field 'complete_ride'");
    target.complete_ride = finder.castView(view, R.id.complete_ride, "field 'complete_ride'");
    view = finder.findRequiredView(source, R.id.available, "field 'available'");
    target.available = finder.castView(view, R.id.available, "field 'available'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.display_name, "field 'display_name'");
    target.display_name = finder.castView(view, R.id.display_name, "field 'display_name'");
    view = finder.findRequiredView(source, R.id.balance, "field 'balance'");
    target.balance = finder.castView(view, R.id.balance, "field 'balance'");
    view = finder.findRequiredView(source, R.id.top_title, "field 'top_title'");
    target.top_title = finder.castView(view, R.id.top_title, "field 'top_title'");
    // The id and the field name differ here: the view with id onlineStatus fills the field
    // onlineStatusText.
    view = finder.findRequiredView(source, R.id.onlineStatus, "field 'onlineStatusText'");
    target.onlineStatusText = finder.castView(view, R.id.onlineStatus, "field 'onlineStatusText'");
    view = finder.findRequiredView(source, R.id.rider_address, "field 'rider_address'");
    target.rider_address = finder.castView(view, R.id.rider_address, "field 'rider_address'");
    view = finder.findRequiredView(source, R.id.rider_name, "field 'rider_name'");
    target.rider_name = finder.castView(view, R.id.rider_name, "field 'rider_name'");
    view = finder.findRequiredView(source, R.id.call_rider, "field 'call_rider'");
    target.call_rider = finder.castView(view, R.id.call_rider, "field 'call_rider'");
    view = finder.findRequiredView(source, R.id.cancel_ride, "field 'cancel_ride'");
    target.cancel_ride = finder.castView(view, R.id.cancel_ride, "field 'cancel_ride'");
    view = finder.findRequiredView(source, R.id.decided_fare, "field 'decided_fare'");
    target.decided_fare = finder.castView(view, R.id.decided_fare, "field 'decided_fare'");
    view = finder.findRequiredView(source, R.id.rider_destination, "field 'rider_destination'");
    target.rider_destination = finder.castView(view, R.id.rider_destination, "field 'rider_destination'");
    view = finder.findRequiredView(source, R.id.enroute_payment_method, "field 'enroute_payment_method'");
    target.enroute_payment_method = finder.castView(view, R.id.enroute_payment_method, "field 'enroute_payment_method'");
  }

  /**
   * Undoes inject by dropping every view reference held by the target, so the activity no longer
   * points at the old view hierarchy.
   */
  @Override public void reset(T target) {
    target.toolBar = null;
    target.my_location = null;
    target.navigate_button = null;
    target.drawerLayout = null;
    target.navigationView = null;
    target.sliding_layout = null;
    target.fab_toggle_view = null;
    target.view_request = null;
    target.in_trip_layout = null;
    target.navigator_layout = null;
    target.start_ride = null;
    target.complete_ride = null;
    target.available = null;
    target.avatar = null;
    target.display_name = null;
    target.balance = null;
    target.top_title = null;
    target.onlineStatusText = null;
    target.rider_address = null;
    target.rider_name = null;
    target.call_rider = null;
    target.cancel_ride = null;
    target.decided_fare = null;
    target.rider_destination = null;
    target.enroute_payment_method = null;
  }
}
