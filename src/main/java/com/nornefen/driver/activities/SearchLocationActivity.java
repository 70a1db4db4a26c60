/*
 * Screen where the driver edits an address passed in by the caller. onCreate binds the views and
 * sets up the toolbar with an up arrow. It then prefills the text field with the intent's
 * "address" extra and places the cursor after its last character.
 */
package com.nornefen.driver.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nornefen.driver.reusables.LoadFonts;
import com.getafrocab.nornefen.driver.R;

public class SearchLocationActivity extends AppCompatActivity
{
    @InjectView(R.id.search_address)
    EditText search_address;
    @InjectView(R.id.top_toolbar)
    Toolbar top_toolbar;

    String address = "";
    SharedPreferences sharedPreferences;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location);

        context = this;
        ButterKnife.inject(this);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (top_toolbar != null) {
            setSupportActionBar(top_toolbar);
            // Get a support ActionBar corresponding to this toolbar
            getSupportActionBar().setTitle("Enter Address");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The starting intent must carry extras with an "address" string. With no extras, or with
        // a null address, setSelection below throws.
        address = getIntent().getExtras().getString("address");
        search_address.setText(address);
        // Selecting at the text length puts the cursor at the end, so for "12 Main St" it lands at
        // index 10 and typing appends.
        search_address.setSelection(address.length());

    }


    private void mRegular(Button button) {
        button.setTypeface(LoadFonts.mregular(context));
    }
}
