/*
 * Binds the four views of the password reset screen to fields of a ForgetPassword activity and
 * clears them again. inject finds each view by id in the source, fails when a required view is
 * missing, and casts it to the field's declared type. reset sets the same four fields to null, so
 * it only makes sense after inject.
 */
package com.nornefen.driver.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.getafrocab.nornefen.driver.R;

public class ForgetPassword$$ViewInjector<T extends ForgetPassword>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.top_toolbar, "field 'top_toolbar'");
        target.top_toolbar = finder.castView(view, R.id.top_toolbar, "field 'top_toolbar'");
        // The cast here follows the declared type of btn_retrieve_password, a Button.
        view = finder.findRequiredView(source, R.id.btn_retrieve_password, "field 'btn_retrieve_password'");
        target.btn_retrieve_password = finder.castView(view, R.id.btn_retrieve_password, "field 'btn_retrieve_password'");
        view = finder.findRequiredView(source, R.id.desired_password, "field 'desired_password'");
        target.desired_password = finder.castView(view, R.id.desired_password, "field 'desired_password'");
        view = finder.findRequiredView(source, R.id.email, "field 'email'");
        target.email = finder.castView(view, R.id.email, "field 'email'");
    }

    @Override
    public void reset(T target) {
        // The nulled fields match the ones assigned in inject.
        target.top_toolbar = null;
        target.btn_retrieve_password = null;
        target.desired_password = null;
        target.email = null;
    }
}
