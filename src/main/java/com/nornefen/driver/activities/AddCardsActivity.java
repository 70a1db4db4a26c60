/*
 * Checks the typed card number, stores it with the selected type through LocalDatabase, then
 * proceed picks the next screen. The "tovehicle" extra, read once in onCreate, is the only switch
 * between opening VehicleRegistration and just finishing. The Up arrow also goes through proceed,
 * so leaving without a card still reaches vehicle registration.
 */
package com.nornefen.driver.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.nornefen.driver.connectors.LocalDatabase;
import com.nornefen.driver.models.CardData;
import com.nornefen.driver.reusables.Utilities;
import com.getafrocab.nornefen.driver.R;

import java.util.ArrayList;

/**
 * Saves a card's number and type on the device. Opened with "tovehicle" (right after an account
 * is created) it goes on to vehicle registration; otherwise it returns to Payments.
 */
public class AddCardsActivity extends AppCompatActivity {

    EditText card_number;
    Spinner card_type;
    /**
     * False when the launching intent has no "tovehicle" extra.
     */
    boolean toVehicle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cards);
        setSupportActionBar(findViewById(R.id.top_toolbar));
        getSupportActionBar().setTitle("Add Card");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toVehicle = getIntent().getBooleanExtra("tovehicle", false);
        card_number = findViewById(R.id.card_number);
        card_type = findViewById(R.id.card_type);
        card_type.setAdapter(new ArrayAdapter<>(this, R.layout.spinneritem_left, getResources().getStringArray(R.array.card_types)));

        findViewById(R.id.btn_add_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCard();
            }
        });
    }

    private void saveCard() {
        // Spaces are stripped first, so "1234 5678 9012 3456" counts as 16 digits.
        String number = card_number.getText().toString().replace(" ", "");
        // Accepts 12 to 19 digits only. An empty field fails on length, and dashes fail
        // isDigitsOnly; either way nothing is saved.
        if (number.length() < 12 || number.length() > 19 || !TextUtils.isDigitsOnly(number)) {
            card_number.setBackgroundResource(R.drawable.edit_text_error);
            Utilities.toast(this, getString(R.string.invalid_card_number));
            return;
        }
        // Clears the error background left by an earlier failed attempt.
        card_number.setBackgroundResource(R.drawable.edit_text_normal);
        ArrayList<CardData> cards = new ArrayList<>();
        // saveCardData takes a list, so the single card is wrapped in one.
        cards.add(new CardData(number, number, card_type.getSelectedItem().toString()));
        LocalDatabase localDatabase = new LocalDatabase(this);
        localDatabase.saveCardData(cards);
        // A database helper is opened for each save and closed right after it.
        localDatabase.close();
        Utilities.toast(this, getString(R.string.card_added));
        proceed();
    }

    private void proceed() {
        if (toVehicle) {
            startActivity(new Intent(this, VehicleRegistration.class));
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            proceed();
        }
        return super.onOptionsItemSelected(item);
    }
}
