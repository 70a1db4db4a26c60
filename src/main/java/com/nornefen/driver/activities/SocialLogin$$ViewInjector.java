/*
 * Binds the SocialLogin screen's views to its fields for ButterKnife. inject looks up each
 * required view by resource id in the source, casts it to the field's type and assigns it to the
 * target. reset sets the same seven fields back to null. ButterKnife.inject(this) in
 * SocialLogin.onCreate reaches this class, so it must run after setContentView has put these ids
 * in place.
 */
package com.nornefen.driver.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.getafrocab.nornefen.driver.R;

public class SocialLogin$$ViewInjector<T extends SocialLogin> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description names the field, so a missing id or a view of the wrong type is
    // reported against that field rather than a bare id.
    view = finder.findRequiredView(source, R.id.top_toolbar, "field 'top_toolbar'");
    target.top_toolbar = finder.castView(view, R.id.top_toolbar, "field 'top_toolbar'");
    view = finder.findRequiredView(source, R.id.btn_social_login_proceed, "field 'btn_social_login_proceed'");
    target.btn_social_login_proceed = finder.castView(view, R.id.btn_social_login_proceed, "field 'btn_social_login_proceed'");
    view = finder.findRequiredView(source, R.id.country_code, "field 'country_code'");
    target.country_code = finder.castView(view, R.id.country_code, "field 'country_code'");
    view = finder.findRequiredView(source, R.id.phone, "field 'phone'");
    target.phone = finder.castView(view, R.id.phone, "field 'phone'");
    view = finder.findRequiredView(source, R.id.year, "field 'year'");
    target.year = finder.castView(view, R.id.year, "field 'year'");
    view = finder.findRequiredView(source, R.id.month, "field 'month'");
    target.month = finder.castView(view, R.id.month, "field 'month'");
    view = finder.findRequiredView(source, R.id.day, "field 'day'");
    target.day = finder.castView(view, R.id.day, "field 'day'");
  }

  @Override public void reset(T target) {
    target.top_toolbar = null;
    target.btn_social_login_proceed = null;
    target.country_code = null;
    target.phone = null;
    target.year = null;
    target.month = null;
    target.day = null;
  }
}
