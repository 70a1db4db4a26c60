/*
 * Template page: onCreate builds the toolbar and body and fills them from pageTitle and pageText,
 * which HelpActivity and SupportActivity override; the Up arrow closes the page.
 */
package com.nornefen.driver.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.getafrocab.nornefen.driver.R;

/**
 * A page of text under a toolbar: About here; Help and Support give their own title and text.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_page);
        setSupportActionBar(findViewById(R.id.top_toolbar));
        // setSupportActionBar must come first; before it, getSupportActionBar has no toolbar to
        // return.
        getSupportActionBar().setTitle(pageTitle());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.info_text)).setText(pageText());
    }

    protected String pageTitle() {
        return "About";
    }

    /**
     * Returns a string resource id, not text; setText(int) resolves it.
     */
    protected int pageText() {
        return R.string.about_text;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishing rather than navigating to a parent returns to whichever screen opened the
            // page.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
