/*
 * Binds the nine view fields of a ProfileActivity to the views with matching ids in a layout
 * source, and clears them again. inject looks up each id through the Finder, casts the view to the
 * field's declared type and stores it on the target. reset sets the same fields back to null. Call
 * inject before the fields are used, and call reset when the views are released.
 */
package com.nornefen.driver.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.getafrocab.nornefen.driver.R;

public class ProfileActivity$$ViewInjector<T extends ProfileActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup also passes a string naming the field, so a missing id or a wrong view type is
   * reported against that field rather than against a bare id.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_toolbar, "field 'top_toolbar'");
    target.top_toolbar = finder.castView(view, R.id.top_toolbar, "field 'top_toolbar'");
    view = finder.findRequiredView(source, R.id.last_name, "field 'last_name'");
    target.last_name = finder.castView(view, R.id.last_name, "field 'last_name'");
    view = finder.findRequiredView(source, R.id.phone, "field 'phone'");
    target.phone = finder.castView(view, R.id.phone, "field 'phone'");
    view = finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = finder.castView(view, R.id.email, "field 'email'");
    view = finder.findRequiredView(source, R.id.referral_code, "field 'referral_code'");
    target.referral_code = finder.castView(view, R.id.referral_code, "field 'referral_code'");
    view = finder.findRequiredView(source, R.id.first_name, "field 'first_name'");
    target.first_name = finder.castView(view, R.id.first_name, "field 'first_name'");
    view = finder.findRequiredView(source, R.id.driver_photo, "field 'driver_photo'");
    target.driver_photo = finder.castView(view, R.id.driver_photo, "field 'driver_photo'");
    view = finder.findRequiredView(source, R.id.add_photo, "field 'add_photo'");
    target.add_photo = finder.castView(view, R.id.add_photo, "field 'add_photo'");
    view = finder.findRequiredView(source, R.id.btn_proceed, "field 'btn_proceed'");
    target.btn_proceed = finder.castView(view, R.id.btn_proceed, "field 'btn_proceed'");
  }

  @Override public void reset(T target) {
    target.top_toolbar = null;
    target.last_name = null;
    target.phone = null;
    target.email = null;
    target.referral_code = null;
    target.first_name = null;
    target.driver_photo = null;
    target.add_photo = null;
    target.btn_proceed = null;
  }
}
