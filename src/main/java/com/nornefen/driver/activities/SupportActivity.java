/*
 * Support page: AboutActivity's layout and Up handling with its own title and text.
 */
package com.nornefen.driver.activities;

import com.getafrocab.nornefen.driver.R;

public class SupportActivity extends AboutActivity {

    @Override
    protected String pageTitle() {
        return "Support";
    }

    @Override
    protected int pageText() {
        return R.string.support_text;
    }
}
