/*
 * Binds the CreateAccount layout's views to the activity's fields and unbinds them again,
 * following ButterKnife's Injector contract. ButterKnife.inject in CreateAccount.onCreate calls
 * inject after the content view is set. Each view is looked up by id in source and then cast to
 * the declared type of its field. reset nulls the same seventeen fields, so the activity stops
 * holding those views.
 */
package com.nornefen.driver.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.getafrocab.nornefen.driver.R;

public class CreateAccount$$ViewInjector<T extends CreateAccount> implements ButterKnife.Injector<T> {
  /**
   * Every lookup is required: findRequiredView throws if the id is absent from source, and
   * castView throws if the view is not of the field's type, and both errors name the quoted field.
   * Ids and field names do not always match (R.id.facebook fills btn_facebook,
   * R.id.txtPrivacyTerms fills loginPrivacyTerms), so renaming an id means changing it here as
   * well as in the layout.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single view local is reused for every lookup; its value only matters between each find
    // and the cast that follows it.
    view = finder.findRequiredView(source, R.id.top_toolbar, "field 'top_toolbar'");
    target.top_toolbar = finder.castView(view, R.id.top_toolbar, "field 'top_toolbar'");
    view = finder.findRequiredView(source, R.id.btn_create_account, "field 'btn_create_account'");
    target.btn_create_account = finder.castView(view, R.id.btn_create_account, "field 'btn_create_account'");
    view = finder.findRequiredView(source, R.id.facebook, "field 'btn_facebook'");
    target.btn_facebook = finder.castView(view, R.id.facebook, "field 'btn_facebook'");
    view = finder.findRequiredView(source, R.id.google, "field 'btn_google'");
    target.btn_google = finder.castView(view, R.id.google, "field 'btn_google'");
    view = finder.findRequiredView(source, R.id.or, "field 'or'");
    target.or = finder.castView(view, R.id.or, "field 'or'");
    view = finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = finder.castView(view, R.id.email, "field 'email'");
    view = finder.findRequiredView(source, R.id.code, "field 'code'");
    target.code = finder.castView(view, R.id.code, "field 'code'");
    view = finder.findRequiredView(source, R.id.confirm_code, "field 'confirm_code'");
    target.confirm_code = finder.castView(view, R.id.confirm_code, "field 'confirm_code'");
    view = finder.findRequiredView(source, R.id.txtPrivacyTerms, "field 'loginPrivacyTerms'");
    target.loginPrivacyTerms = finder.castView(view, R.id.txtPrivacyTerms, "field 'loginPrivacyTerms'");
    view = finder.findRequiredView(source, R.id.country_code, "field 'country_code'");
    target.country_code = finder.castView(view, R.id.country_code, "field 'country_code'");
    view = finder.findRequiredView(source, R.id.last_name, "field 'last_name'");
    target.last_name = finder.castView(view, R.id.last_name, "field 'last_name'");
    view = finder.findRequiredView(source, R.id.first_name, "field 'first_name'");
    target.first_name = finder.castView(view, R.id.first_name, "field 'first_name'");
    view = finder.findRequiredView(source, R.id.phone, "field 'phone'");
    target.phone = finder.castView(view, R.id.phone, "field 'phone'");
    view = finder.findRequiredView(source, R.id.referral_code, "field 'referral_code'");
    target.referral_code = finder.castView(view, R.id.referral_code, "field 'referral_code'");
    view = finder.findRequiredView(source, R.id.year, "field 'year'");
    target.year = finder.castView(view, R.id.year, "field 'year'");
    view = finder.findRequiredView(source, R.id.month, "field 'month'");
    target.month = finder.castView(view, R.id.month, "field 'month'");
    view = finder.findRequiredView(source, R.id.day, "field 'day'");
    target.day = finder.castView(view, R.id.day, "field 'day'");
  }

  /**
   * Clears exactly the fields that inject sets, so a field added to inject needs a matching null
   * assignment here.
   */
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
