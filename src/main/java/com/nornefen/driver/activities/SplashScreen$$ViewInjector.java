/*
 * Binds SplashScreen's two buttons to its fields for ButterKnife. inject finds each required view
 * by id and casts it into the target, and reset clears both fields to null. SplashScreen triggers
 * this from onCreate after setContentView.
 */
package com.nornefen.driver.activities;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.getafrocab.nornefen.driver.R;

public class SplashScreen$$ViewInjector<T extends SplashScreen> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btn_login'");
    target.btn_login = finder.castView(view, R.id.btn_login, "field 'btn_login'");
    view = finder.findRequiredView(source, R.id.btn_create_account, "field 'btn_create_account'");
    target.btn_create_account = finder.castView(view, R.id.btn_create_account, "field 'btn_create_account'");
  }

  @Override public void reset(T target) {
    target.btn_login = null;
    target.btn_create_account = null;
  }
}
