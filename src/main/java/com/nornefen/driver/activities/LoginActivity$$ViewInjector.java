/*
 * Binds the login screen's widgets to the fields of a LoginActivity, and clears those fields
 * again. inject looks up each view by its resource id in the given source, casts it to the field's
 * declared type and stores it on the target. reset sets the same fields back to null. Each lookup
 * passes a text naming the target field, so a view missing from the layout makes ButterKnife fail
 * with a message that names the field that could not be bound.
 */
package com.nornefen.driver.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.getafrocab.nornefen.driver.R;

public class LoginActivity$$ViewInjector<T extends LoginActivity> implements ButterKnife.Injector<T> {
    /**
     * The facebook, google and txtPrivacyTerms ids are stored in fields with other names
     * (btn_facebook, btn_google, loginPrivacyTerms), so the description strings carry the field
     * name rather than the id.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = finder.findRequiredView(source, R.id.top_toolbar, "field 'top_toolbar'");
      target.top_toolbar = finder.castView(view, R.id.top_toolbar, "field 'top_toolbar'");
      view = finder.findRequiredView(source, R.id.btn_login, "field 'btn_login'");
      target.btn_login = finder.castView(view, R.id.btn_login, "field 'btn_login'");
      view = finder.findRequiredView(source, R.id.facebook, "field 'btn_facebook'");
      target.btn_facebook = finder.castView(view, R.id.facebook, "field 'btn_facebook'");
      view = finder.findRequiredView(source, R.id.google, "field 'btn_google'");
      target.btn_google = finder.castView(view, R.id.google, "field 'btn_google'");
      view = finder.findRequiredView(source, R.id.btn_forget_password, "field 'btn_forget_password'");
      target.btn_forget_password = finder.castView(view, R.id.btn_forget_password, "field 'btn_forget_password'");
      view = finder.findRequiredView(source, R.id.or, "field 'or'");
      target.or = finder.castView(view, R.id.or, "field 'or'");
      view = finder.findRequiredView(source, R.id.email, "field 'email'");
      target.email = finder.castView(view, R.id.email, "field 'email'");
      view = finder.findRequiredView(source, R.id.password, "field 'password'");
      target.password = finder.castView(view, R.id.password, "field 'password'");
      view = finder.findRequiredView(source, R.id.txtPrivacyTerms, "field 'loginPrivacyTerms'");
      target.loginPrivacyTerms = finder.castView(view, R.id.txtPrivacyTerms, "field 'loginPrivacyTerms'");
    }

    /**
     * Nulls exactly the nine fields that inject assigned, so the target stops holding references
     * to the views.
     */
    @Override public void reset(T target) {
      target.top_toolbar = null;
      target.btn_login = null;
      target.btn_facebook = null;
      target.btn_google = null;
      target.btn_forget_password = null;
      target.or = null;
      target.email = null;
      target.password = null;
      target.loginPrivacyTerms = null;
    }
  }
