package com.nornefen.driver.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.getafrocab.nornefen.driver.R;

public class CreateAccount$$ViewInjector<T extends CreateAccount> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.top_toolbar, "field 'top_toolbar'");
    target.top_toolbar = (Toolbar) finder.castView(view, R.id.top_toolbar, "field 'top_toolbar'");
    view = (View) finder.findRequiredView(source, R.id.btn_create_account, "field 'btn_create_account'");
    target.btn_create_account = (Button) finder.castView(view, R.id.btn_create_account, "field 'btn_create_account'");
    view = (View) finder.findRequiredView(source, R.id.facebook, "field 'btn_facebook'");
    target.btn_facebook = (Button) finder.castView(view, R.id.facebook, "field 'btn_facebook'");
    view = (View) finder.findRequiredView(source, R.id.google, "field 'btn_google'");
    target.btn_google = (Button) finder.castView(view, R.id.google, "field 'btn_google'");
    view = (View) finder.findRequiredView(source, R.id.or, "field 'or'");
    target.or = (TextView) finder.castView(view, R.id.or, "field 'or'");
    view = (View) finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = (EditText) finder.castView(view, R.id.email, "field 'email'");
    view = (View) finder.findRequiredView(source, R.id.code, "field 'code'");
    target.code = (EditText) finder.castView(view, R.id.code, "field 'code'");
    view = (View) finder.findRequiredView(source, R.id.confirm_code, "field 'confirm_code'");
    target.confirm_code = (EditText) finder.castView(view, R.id.confirm_code, "field 'confirm_code'");
    view = (View) finder.findRequiredView(source, R.id.txtPrivacyTerms, "field 'loginPrivacyTerms'");
    target.loginPrivacyTerms = (TextView) finder.castView(view, R.id.txtPrivacyTerms, "field 'loginPrivacyTerms'");
    view = (View) finder.findRequiredView(source, R.id.country_code, "field 'country_code'");
    target.country_code = (Spinner) finder.castView(view, R.id.country_code, "field 'country_code'");
    view = (View) finder.findRequiredView(source, R.id.last_name, "field 'last_name'");
    target.last_name = (EditText) finder.castView(view, R.id.last_name, "field 'last_name'");
    view = (View) finder.findRequiredView(source, R.id.first_name, "field 'first_name'");
    target.first_name = (EditText) finder.castView(view, R.id.first_name, "field 'first_name'");
    view = (View) finder.findRequiredView(source, R.id.phone, "field 'phone'");
    target.phone = (EditText) finder.castView(view, R.id.phone, "field 'phone'");
    view = (View) finder.findRequiredView(source, R.id.referral_code, "field 'referral_code'");
    target.referral_code = (EditText) finder.castView(view, R.id.referral_code, "field 'referral_code'");
    view = (View) finder.findRequiredView(source, R.id.year, "field 'year'");
    target.year = (Spinner) finder.castView(view, R.id.year, "field 'year'");
    view = (View) finder.findRequiredView(source, R.id.month, "field 'month'");
    target.month = (Spinner) finder.castView(view, R.id.month, "field 'month'");
    view = (View) finder.findRequiredView(source, R.id.day, "field 'day'");
    target.day = (Spinner) finder.castView(view, R.id.day, "field 'day'");
  }

  @Override public void reset(T target) {
    target.top_toolbar = null;
    target.btn_create_account = null;
    target.btn_facebook = null;
    target.btn_google = null;
    target.or = null;
    target.email = null;
    target.code = null;
    target.confirm_code = null;
    target.loginPrivacyTerms = null;
    target.country_code = null;
    target.last_name = null;
    target.first_name = null;
    target.phone = null;
    target.referral_code = null;
    target.year = null;
    target.month = null;
    target.day = null;
  }
}
