/*
 * Binds the bank details screen's views to the fields of a BankDetailsActivity. inject looks up
 * each required view by its resource id and casts it into the matching field. reset sets those
 * same five fields back to null, so the target no longer holds the views.
 */
package com.nornefen.driver.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.getafrocab.nornefen.driver.R;

public class BankDetailsActivity$$ViewInjector<T extends BankDetailsActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup is required, so findRequiredView fails when the id is absent from source, and the
   * quoted field name identifies the failing binding. The single local view is reused for every
   * lookup.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_toolbar, "field 'top_toolbar'");
    target.top_toolbar = finder.castView(view, R.id.top_toolbar, "field 'top_toolbar'");
    view = finder.findRequiredView(source, R.id.bank_account_name, "field 'bank_account_name'");
    target.bank_account_name = finder.castView(view, R.id.bank_account_name, "field 'bank_account_name'");
    view = finder.findRequiredView(source, R.id.bank_account_number, "field 'bank_account_number'");
    target.bank_account_number = finder.castView(view, R.id.bank_account_number, "field 'bank_account_number'");
    view = finder.findRequiredView(source, R.id.banks_spinner, "field 'banks_spinner'");
    target.banks_spinner = finder.castView(view, R.id.banks_spinner, "field 'banks_spinner'");
    view = finder.findRequiredView(source, R.id.btn_bank_proceed, "field 'btn_bank_proceed'");
    target.btn_bank_proceed = finder.castView(view, R.id.btn_bank_proceed, "field 'btn_bank_proceed'");
  }

  /**
   * Clears exactly the fields that inject assigned.
   */
  @Override public void reset(T target) {
    target.top_toolbar = null;
    target.bank_account_name = null;
    target.bank_account_number = null;
    target.banks_spinner = null;
    target.btn_bank_proceed = null;
  }
}
