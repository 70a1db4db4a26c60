/*
 * Help page: AboutActivity's layout and Up handling with its own title and text.
 */
package com.nornefen.driver.activities;

import com.getafrocab.nornefen.driver.R;

public class HelpActivity extends AboutActivity {

    @Override
    protected String pageTitle() {
        return "Help";
    }

    @Override
    protected int pageText() {
        return R.string.help_text;
    }
}
