/*
 * Binds the payments screen's toolbar and two list views to a PaymentsActivity by resource id,
 * casting each to its field type. reset nulls the same three fields. A missing view makes
 * ButterKnife fail with a message naming the field.
 */
package com.nornefen.driver.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.getafrocab.nornefen.driver.R;

public class PaymentsActivity$$ViewInjector<T extends PaymentsActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = finder.findRequiredView(source, R.id.top_toolbar, "field 'top_toolbar'");
      target.top_toolbar = finder.castView(view, R.id.top_toolbar, "field 'top_toolbar'");
      view = finder.findRequiredView(source, R.id.cards_added, "field 'cards_added'");
      target.cards_added = finder.castView(view, R.id.cards_added, "field 'cards_added'");
      view = finder.findRequiredView(source, R.id.payment_options, "field 'payment_options'");
      target.payment_options = finder.castView(view, R.id.payment_options, "field 'payment_options'");
    }

    /**
     * Nulls exactly the three fields that inject assigned.
     */
    @Override public void reset(T target) {
      target.top_toolbar = null;
      target.cards_added = null;
      target.payment_options = null;
    }
  }
