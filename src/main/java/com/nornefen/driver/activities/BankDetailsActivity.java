/*
 * Shows and edits a driver's bank account details. onCreate binds the views, wires the proceed
 * button and POSTs a request for the current details. That response fills a spinner of banks and
 * the two text fields, and each spinner selection records the chosen bank key in selectedBank.
 * Pressing proceed validates the fields, checks connectivity and POSTs an update, and a successful
 * update closes the screen. One progressDialog field covers each request and is closed through
 * cancelDialog by the response, error and broadcast paths. A receiver registered in onCreate and
 * unregistered in onDestroy turns profile-update broadcasts into alerts.
 */
package com.nornefen.driver.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nornefen.driver.reusables.Utilities;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.getafrocab.nornefen.driver.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BankDetailsActivity extends AppCompatActivity {

    @InjectView(R.id.top_toolbar)
    Toolbar top_toolbar;
    @InjectView(R.id.bank_account_name)
    EditText bank_account_name;
    @InjectView(R.id.bank_account_number)
    EditText bank_account_number;
    @InjectView(R.id.banks_spinner)
    Spinner banks_spinner;

    @InjectView(R.id.btn_bank_proceed)
    Button btn_bank_proceed;

    SharedPreferences sharedPreferences;
    /**
     * Set in onCreate to this activity, and used as the context for dialogs, alerts and the
     * connectivity check.
     */
    Context context;
    /**
     * Holds whichever dialog was shown last, because both requests assign it, so cancelDialog
     * closes only the most recent one.
     */
    ProgressDialog progressDialog;

    /**
     * Key from the response's banks object for the chosen spinner row, sent as payment_bank_id. It
     * stays null until the spinner reports a selection.
     */
    String selectedBank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_details);
        // Must follow setContentView so the lookups find views in the inflated layout, because
        // every injected field is null before this call.
        ButterKnife.inject(this);

        context = this;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if(top_toolbar != null ) {
            setSupportActionBar(top_toolbar);
            getSupportActionBar().setTitle("Bank Account Details");
            // The up arrow enabled here arrives as android.R.id.home in onOptionsItemSelected,
            // which finishes the activity.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setClickEvents();
        // The dialog shown by this request is not cancelable, so the form stays covered until a
        // response or an error closes it.
        retrieveBankDetails();
        // Accepts only broadcasts with this action from senders holding
        // Utilities.BROADCAST_PERMISSION. The null handler makes onReceive run on the main thread.
        registerReceiver(broadcastReceiver, new IntentFilter("com.getafrocab.nornefen.driver_UPDATING_PROFILE"), Utilities.BROADCAST_PERMISSION, null);
    }

    private void setClickEvents(){

        btn_bank_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs first, so field highlighting updates even when offline, and no
                // request is sent unless both checks pass.
                if(validateField() && Utilities.isOnline(BankDetailsActivity.this.context)){
                    updateBankDetails();
                }
            }
        });
    }

    private void updateBankDetails(){

        // The two false arguments make the dialog determinate and not cancelable by the user.
        progressDialog = ProgressDialog.show(context, null, getString(R.string.processing_request), false, false);

        String url = "https://backend.example/DriverServiceApi/updateBankDetails";

        // Volley delivers both listeners on the main thread, so they can touch dialogs and views
        // directly.
        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                cancelDialog();
                Utilities.log("updateBankDetails Driver", response);

                try {
                    JSONObject jObj = new JSONObject(response);
                    // A missing success key throws JSONException into the catch below. True leads
                    // to saveBankDetails with finishOnSave true, which toasts and closes the
                    // screen, and false shows the server's message.
                    if(jObj.getBoolean("success")){
                        saveBankDetails(jObj.getJSONObject("bank_details"), true);
                    }
                    else{
                        Utilities.showAlert(context, jObj.getString("message"), false);
                    }
                } catch (JSONException e) {
                    cancelDialog();
                    Utilities.showAlert(BankDetailsActivity.this.context, getResources().getString(R.string.unknown_error)+e.toString(), false);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelDialog();
                Utilities.showAlert(context, getResources().getString(R.string.unknown_error)+" "+error.getMessage(), false);
            }
        }){
            // Called when the request body is built, so the form values sent are the ones read at
            // that moment, added on top of the shared map from Utilities.getDatas.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post URL
                Map<String, String> params = Utilities.getDatas(getApplicationContext());
                params.put("payment_bank_id", selectedBank);
                params.put("bank_account_name", bank_account_name.getText().toString());
                params.put("bank_account_number", bank_account_number.getText().toString());

                return params;
            }
        };

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(strReq, "updateBankDetails");
    }

    /**
     * Requires a name of at least two characters (length below 2 also covers empty) and a number
     * of at least one character. Checks stop at the first failure: with name "A", only the name is
     * marked and the number background is left unchanged. With name "Jo" and an empty number, the
     * name turns normal, the number is marked, and the method returns false.
     */
    private boolean validateField(){
        boolean valid = false;

        if(TextUtils.isEmpty(bank_account_name.getText().toString()) || bank_account_name.getText().toString().length()<2){
            bank_account_name.setBackgroundResource(R.drawable.edit_text_error);
            return false;
        }
        else{
            bank_account_name.setBackgroundResource(R.drawable.edit_text_normal);

            Utilities.log("Bank account number", bank_account_number.getText().toString());

            if(bank_account_number.getText().toString().length() < 1){
                bank_account_number.setBackgroundResource(R.drawable.edit_text_error);
                return false;
            }
            else{
                bank_account_number.setBackgroundResource(R.drawable.edit_text_normal);
                valid = true;
            }

        }

        return  valid;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the action bar shows no menu items.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate, since each registration needs exactly
        // one unregister.
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Closes any open dialog first, then shows the broadcast's message, passing the status extra
     * through as showAlert's last argument.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {

            boolean status = intent.getExtras().getBoolean("status");
            String message = intent.getExtras().getString("message");

            cancelDialog();

            if(status)
                Utilities.showAlert(ctx, message, true);
            else
                Utilities.showAlert(ctx, message, false);

        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.

        switch (item.getItemId()){

            case android.R.id.home:
                finish();
                break;

            default:
                break;

        }

        // After the home case finishes the activity, control still reaches the superclass handler
        // and returns its result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any exception is swallowed, and isShowing guards a second cancel, so the JSON error paths
     * can call this again after onResponse already closed the dialog.
     */
    private void cancelDialog(){
        try{
            if(progressDialog.isShowing())
                progressDialog.cancel();
        }
        catch(Exception e){

        }
    }

    /**
     * Acts only when finishOnSave is true by toasting and finishing. The retrieve path passes
     * false, so nothing happens there.
     */
    private void saveBankDetails(JSONObject bankDetails, boolean finishOnSave){

        if(finishOnSave){
            Toast.makeText(getBaseContext(), "Bank Details Updated Successfully", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Posts only the shared parameters. On success, the whole response goes to populateBankForm,
     * which reads both bank_details and banks from it.
     */
    private void retrieveBankDetails(){
        progressDialog = ProgressDialog.show(context, null, getString(R.string.retrieving_bank_information), false, false);

        String url = "https://backend.example/DriverServiceApi/retrieveBankDetails";

        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                cancelDialog();
                Utilities.log("retrieveBankDetails Driver", response);

                try {
                    JSONObject jObj = new JSONObject(response);
                    if(jObj.getBoolean("success")){
                        // getJSONObject throws here if bank_details is missing, before
                        // populateBankForm runs.
                        saveBankDetails(jObj.getJSONObject("bank_details"), false);
                        populateBankForm(jObj);

                    }
                    else{
                        Utilities.showAlert(context, jObj.getString("message"), false);
                    }
                } catch (JSONException e) {
                    cancelDialog();
                    Utilities.showAlert(context, getResources().getString(R.string.unknown_error)+e.toString(), false);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelDialog();
                Utilities.showAlert(context, getResources().getString(R.string.unknown_error)+" "+error.getMessage(), false);
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post URL
                Map<String, String> params = Utilities.getDatas(getApplicationContext());
                return params;
            }
        };

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(strReq, "retrieveBankDetails");
    }

    /**
     * Builds two parallel lists from the banks object, with display names in spinnerArray and keys
     * in spinnerArrayMap at the same index, so a spinner position maps back to a key. For example,
     * banks {"3":"Alpha","7":"Beta"} gives names [Alpha, Beta] and keys [3, 7], so choosing
     * position 1 sets selectedBank to "7". Order follows whatever keys() yields.
     */
    void populateBankForm(JSONObject bankData){


        try {

            final JSONObject currentDetails = bankData.getJSONObject("bank_details");
            final JSONObject possibleBanks = bankData.getJSONObject("banks");

            Iterator<String> iter = possibleBanks.keys();
            ArrayList<String> spinnerArray = new ArrayList<String>();
            final ArrayList<String> spinnerArrayMap = new ArrayList<String>();

            int index = 0;

            while (iter.hasNext()) {

                String key = iter.next();

                try {
                    // If get fails, the entry is skipped and index is not advanced, which keeps
                    // both lists aligned.
                    Object value = possibleBanks.get(key);
                    spinnerArray.add(index, value.toString());
                    spinnerArrayMap.add(index, key);
                    index ++;

                } catch (JSONException e) {
                }

            }


            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerArray);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            // Once an adapter is set, the spinner reports its initial selection (position 0) to
            // the listener, so selectedBank gets the first key even when no current bank is
            // stored.
            banks_spinner.setAdapter(spinnerArrayAdapter);

            banks_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    selectedBank = spinnerArrayMap.get(position);

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Select current bank details
            currentDetails.get("payment_bank_id").toString();
            final String currentSelectedBankName = currentDetails.get("bank_name").toString();
            // Fills the form only when the stored bank_name has more than one character. The
            // spinner row is found by matching that name against the display names, so it must
            // equal a banks value exactly.
            if(currentSelectedBankName.length() > 1){
                banks_spinner.setSelection(spinnerArrayAdapter.getPosition(currentSelectedBankName));
                bank_account_name.setText(currentDetails.get("bank_account_name").toString());
                bank_account_number.setText(currentDetails.get("bank_account_number").toString());
            }

        } catch (JSONException e) {
            // Reached when banks, bank_details or one of the detail keys is missing, and reports
            // the JSON error text.
            cancelDialog();
            Utilities.showAlert(context, getResources().getString(R.string.unknown_error)+e.toString(), false);
        }
    }

}
