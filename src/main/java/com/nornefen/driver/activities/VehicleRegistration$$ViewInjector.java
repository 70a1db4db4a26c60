/*
 * Binds the views of a VehicleRegistration screen to its fields and later clears them. inject
 * looks up each view by resource id in the source through the finder, casts it to the declared
 * field type and stores it on the target. reset sets the same fourteen fields back to null. Both
 * methods walk the same field list, so a field added to one must also be added to the other.
 */
package com.nornefen.driver.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.getafrocab.nornefen.driver.R;

/**
 * Generic over T so that a subclass of VehicleRegistration is bound through the same field
 * assignments.
 */
public class VehicleRegistration$$ViewInjector<T extends VehicleRegistration> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // One View local is reused for every lookup. The quoted field description is what the
        // finder reports when a required id is absent or the cast to the field type fails, so a
        // layout missing any of these ids stops injection at that field.
        View view;
        // Lookups follow the field declaration order. No lookup depends on another, so the order
        // can change freely.
        view = finder.findRequiredView(source, R.id.drivers_license_number, "field 'drivers_license_number'");
        target.drivers_license_number = finder.castView(view, R.id.drivers_license_number, "field 'drivers_license_number'");
        view = finder.findRequiredView(source, R.id.vehicle_plate_number, "field 'vehicle_plate_number'");
        target.vehicle_plate_number = finder.castView(view, R.id.vehicle_plate_number, "field 'vehicle_plate_number'");
        view = finder.findRequiredView(source, R.id.drivers_license_image, "field 'drivers_license_image'");
        target.drivers_license_image = finder.castView(view, R.id.drivers_license_image, "field 'drivers_license_image'");
        view = finder.findRequiredView(source, R.id.vehicle_photo, "field 'vehicle_photo'");
        target.vehicle_photo = finder.castView(view, R.id.vehicle_photo, "field 'vehicle_photo'");
        view = finder.findRequiredView(source, R.id.driver_photo, "field 'driver_photo'");
        target.driver_photo = finder.castView(view, R.id.driver_photo, "field 'driver_photo'");
        view = finder.findRequiredView(source, R.id.btn_proceed, "field 'btn_proceed'");
        target.btn_proceed = finder.castView(view, R.id.btn_proceed, "field 'btn_proceed'");
        view = finder.findRequiredView(source, R.id.smooth_bar_one, "field 'smooth_bar_one'");
        target.smooth_bar_one = finder.castView(view, R.id.smooth_bar_one, "field 'smooth_bar_one'");
        view = finder.findRequiredView(source, R.id.top_toolbar, "field 'top_toolbar'");
        target.top_toolbar = finder.castView(view, R.id.top_toolbar, "field 'top_toolbar'");
        view = finder.findRequiredView(source, R.id.select_vehicle, "field 'select_vehicle'");
        target.select_vehicle = finder.castView(view, R.id.select_vehicle, "field 'select_vehicle'");
        view = finder.findRequiredView(source, R.id.select_licence, "field 'select_licence'");
        target.select_licence = finder.castView(view, R.id.select_licence, "field 'select_licence'");
        view = finder.findRequiredView(source, R.id.year, "field 'year'");
        target.year = finder.castView(view, R.id.year, "field 'year'");
        view = finder.findRequiredView(source, R.id.manufacturer, "field 'manufacturer'");
        target.manufacturer = finder.castView(view, R.id.manufacturer, "field 'manufacturer'");
        view = finder.findRequiredView(source, R.id.car_type, "field 'car_type'");
        target.car_type = finder.castView(view, R.id.car_type, "field 'car_type'");
        view = finder.findRequiredView(source, R.id.add_photo, "field 'add_photo'");
        target.add_photo = finder.castView(view, R.id.add_photo, "field 'add_photo'");
    }

    /**
     * Clears every field that inject set, so the target no longer holds references to the old view
     * hierarchy.
     */
    @Override public void reset(T target) {
        target.drivers_license_number = null;
        target.vehicle_plate_number = null;
        target.drivers_license_image = null;
        target.vehicle_photo = null;
        target.driver_photo = null;
        target.btn_proceed = null;
        target.smooth_bar_one = null;
        target.top_toolbar = null;
        target.select_vehicle = null;
        target.select_licence = null;
        target.year = null;
        target.manufacturer = null;
        target.car_type = null;
        target.add_photo = null;
    }
}
