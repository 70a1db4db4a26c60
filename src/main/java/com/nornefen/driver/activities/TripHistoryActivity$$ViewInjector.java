package com.nornefen.driver.activities;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.getafrocab.nornefen.driver.R;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class TripHistoryActivity$$ViewInjector<T extends TripHistoryActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_toolbar, "field 'top_toolbar'");
    target.top_toolbar = (Toolbar) finder.castView(view, R.id.top_toolbar, "field 'top_toolbar'");

    view = finder.findRequiredView(source, R.id.smooth_bar_one, "field 'smooth_bar_one'");
    target.smooth_bar_one = (SmoothProgressBar) finder.castView(view, R.id.smooth_bar_one, "field 'smooth_bar_one'");

    view = finder.findRequiredView(source, R.id.trip_list, "field 'triplist'");
    target.triplist = (RecyclerView) finder.castView(view, R.id.trip_list, "field 'triplist'");

    view = finder.findRequiredView(source, R.id.loading_image, "field 'loading_image_layout'");
    target.loading_image_layout = (RelativeLayout) finder.castView(view, R.id.loading_image, "field 'loading_image_layout'");
  }

  /**
   * Drops the references to the bound views.
   */
  @Override public void reset(T target) {
    target.top_toolbar = null;
    target.smooth_bar_one = null;
    target.triplist = null;
    target.loading_image_layout = null;
  }
}
