/*
 * Opens the About, Help and Support screens in turn and checks that each shows its own action-bar
 * title and its own text resource in the shared info_text view.
 */
package com.nornefen.driver.activities;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.nornefen.driver.AppTest;
import com.getafrocab.nornefen.driver.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutActivityTest extends AppTest {

    @Test
    public void aboutHelpAndSupportEachShowTheirOwnTitleAndText() {
        check(Robolectric.buildActivity(AboutActivity.class).setup().get(), "About", R.string.about_text);
        check(Robolectric.buildActivity(HelpActivity.class).setup().get(), "Help", R.string.help_text);
        check(Robolectric.buildActivity(SupportActivity.class).setup().get(), "Support", R.string.support_text);
    }

    /**
     * The title is compared as a literal while the body is compared with the resolved string
     * resource. A screen wired to the wrong text resource therefore fails even when its title is
     * right.
     */
    private static void check(AppCompatActivity page, String title, int text) {
        assertEquals(title, page.getSupportActionBar().getTitle());
        assertEquals(page.getString(text), ((TextView) page.findViewById(R.id.info_text)).getText().toString());
    }
}
