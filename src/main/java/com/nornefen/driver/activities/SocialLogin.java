/*
 * Completes a social sign-in by collecting a phone number, dialling code and birth date, then
 * posting them with the login type and access token from the launching intent. onCreate binds the
 * views, wires the proceed button and fills the spinners. A click must pass validateField and the
 * online check before createAccount sends the request. A successful reply stores the token and
 * driver details in default shared preferences. savingOtherUserData then saves payment methods and
 * trip history on a worker thread and opens VehicleRegistration; progressDialog is shared across
 * these steps.
 */
package com.nornefen.driver.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nornefen.driver.adapters.CountryCodeAdapter;
import com.nornefen.driver.models.CountryInfo;
import com.nornefen.driver.models.SaveModels;
import com.nornefen.driver.reusables.CountryCodes;
import com.nornefen.driver.reusables.LoadFonts;
import com.nornefen.driver.reusables.TelephonyInfo;
import com.nornefen.driver.reusables.Utilities;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.getafrocab.nornefen.driver.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialLogin extends AppCompatActivity {
    String login_type;
    String access_token;

    Context context;

    /**
     * The selection listener indexes this list with the spinner position, so it has to stay the
     * same list the adapter was built from.
     */
    ArrayList<CountryInfo> countryInfo = new ArrayList<>();

    SharedPreferences sharedPreferences;

    String selected_phone_code;

    TelephonyInfo telephonyInfo;
    String countryISO;

    ProgressDialog progressDialog;

    /**
     * These lists run parallel to the year, day and month spinners, because createAccount reads
     * the entry at each spinner's selected position. months holds the numbers 1 to 12 while the
     * month spinner shows short names, and the shared position maps one to the other.
     */
    ArrayList<String> years,days,months;
    ArrayList<String> months_label;

    @InjectView(R.id.top_toolbar) Toolbar top_toolbar;
    @InjectView(R.id.btn_social_login_proceed) Button btn_social_login_proceed;
    @InjectView(R.id.country_code) Spinner country_code;
    @InjectView(R.id.phone) EditText phone;

    @InjectView(R.id.year) Spinner year;
    @InjectView(R.id.month) Spinner month;
    @InjectView(R.id.day) Spinner day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_login_account);

        context = this;
        // This call must come after setContentView so the bound ids exist, and before any use of
        // the @InjectView fields, which are null until then.
        ButterKnife.inject(this);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (top_toolbar != null) {
            setSupportActionBar(top_toolbar);
            getSupportActionBar().setTitle("Continue");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // getExtras returns null when the intent has no extras, so this screen must be started
        // with login_type and access_token extras.
        Bundle extras = getIntent().getExtras();
        login_type = extras.getString("login_type");
        access_token = extras.getString("access_token");

        mRegular(btn_social_login_proceed);

        setClickEvent();
        LoadDOBData();
        LoadCountryCode();
    }

    private void LoadDOBData() {
        years = new ArrayList<>();
        days = new ArrayList<>();
        months = new ArrayList<>();

        // The loop stops before presentYear - 18, so the list runs from presentYear - 70 up to
        // presentYear - 19. That gives 52 entries, oldest first.
        int presentYear = Calendar.getInstance(TimeZone.getDefault()).get(Calendar.YEAR);
        int minimumAge = 18;
        int maximumAge = 70;

        //start from minimum year
        for(int g = (presentYear - maximumAge); g < (presentYear - minimumAge);g++){
            years.add(String.valueOf(g));
        }

        //add years to dropdown spinner
        ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(context, R.layout.spinneritem, years);
        year.setAdapter(yearAdapter);

        //load months
        for(int g = 1; g <= 12;g++){
            months.add(String.valueOf(g));
        }

        //only the 12 real months; the symbols may hold an empty 13th entry
        String[] smonths = Arrays.copyOf(new DateFormatSymbols(java.util.Locale.getDefault()).getShortMonths(), 12);

        // Labels come from the default locale, but the value sent is taken from months at the same
        // position. For example, position 0 shows the first short month name and sends 1.
        ArrayAdapter<String> monthAdapter = new ArrayAdapter<>(context, R.layout.spinneritem, smonths);
        month.setAdapter(monthAdapter);

        //load days
        for(int g = 1; g <= 31;g++){
            days.add(String.valueOf(g));
        }

        ArrayAdapter<String> dayAdapter = new ArrayAdapter<>(context, R.layout.spinneritem, days);
        day.setAdapter(dayAdapter);
    }

    /**
     * Loads the country codes into the spinner and preselects the device's country
     */
    private void LoadCountryCode() {
        telephonyInfo = TelephonyInfo.getInstance(context);
        countryISO = telephonyInfo.getcountryISO();

        //loading country code
        CountryCodes country = new CountryCodes();
        countryInfo = country.getCountryInfo();

        CountryCodeAdapter countryCodeAdapter = new CountryCodeAdapter(context, countryInfo);
        country_code.setAdapter(countryCodeAdapter);

        // Keeps selected_phone_code in step with the spinner by reading the code at the chosen
        // position in countryInfo; it stays null until this fires.
        country_code.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
                selected_phone_code = countryInfo.get(pos).getCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //not important
            }
        });

        //setSelected country
        setSelectedCountry();
    }

    /**
     * Selects the country whose short name matches the device's country ISO
     */
    private void setSelectedCountry() {
        // If no short name matches, position stays 0 and the first country is selected. If several
        // match, the loop keeps the last one. A null countryISO matches nothing.
        int position = 0;
        for(int y = 0; y < countryInfo.size();y++){
            if(countryInfo.get(y).getShortname().equalsIgnoreCase(countryISO)){
                position = y;
            }
        }
        country_code.setSelection(position);
    }

    /**
     * Sets the click listener of the proceed button
     */
    private void setClickEvent() {
        btn_social_login_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // && stops at validateField, so the online check runs only for a valid phone, and
                // createAccount runs only when both checks pass.
                if(validateField() && Utilities.isOnline(context)){
                    createAccount();
                }
            }
        });
    }

    private void createAccount() {
        // The user cannot cancel this dialog, so it stays until cancelDialog runs from a response
        // path or from the background save.
        progressDialog = ProgressDialog.show(context, null, getResources().getString(R.string.authenticating), false,false);

        String tag = "create_account";
        String url = "https://driver-api.example/DriverServiceApi/socialLogin";
        // Volley delivers these callbacks on the main thread, which lets savingOtherUserData
        // create its Handler there.
        StringRequest strReq = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Utilities.log("Register Response",response);
                try {
                    //parse the response
                    JSONObject baseObject = new JSONObject(response);
                    boolean status = baseObject.getBoolean("success");

                    if(status){
                        // The token and driver fields are committed synchronously, so they are
                        // already stored when the background save begins.
                        SharedPreferences.Editor editor = sharedPreferences.edit();

                        //get user details
                        JSONObject driverObject = baseObject.getJSONObject("Driver");

                        //save user data
                        editor.putString("com.getafrocab.nornefen.driver_TOKEN", baseObject.getString("token"));
                        editor.putString(Utilities.USER_ID, driverObject.getString("id"));
                        editor.putString(Utilities.USER_EMAIL, driverObject.getString("email"));
                        editor.putString(Utilities.USER_FIRST_NAME, driverObject.getString("first_name"));
                        editor.putString(Utilities.USER_LAST_NAME, driverObject.getString("last_name"));
                        editor.putString(Utilities.USER_FULL_NAME, driverObject.getString("display_name"));
                        editor.putString(Utilities.USER_PHONE, driverObject.getString("phone_number"));

                        editor.commit();

                        savingOtherUserData(baseObject);

                    }
                    else{
                        // A reply with success false closes the dialog and shows the server's
                        // message. If message is missing, a JSONException is thrown and handled by
                        // the catch below.
                        cancelDialog();
                        Utilities.showAlert(context, baseObject.getString("message"),false);
                    }
                }catch (JSONException e){
                    cancelDialog();
                    // Parse failures, including a missing Driver object or field, show the generic
                    // error text followed by the exception text.
                    Utilities.showAlert(context, getResources().getString(R.string.unknown_error)+e.toString(),false);
                }
                btn_social_login_proceed.setEnabled(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelDialog();
                // Network and HTTP errors arrive here instead of in onResponse. Their message is
                // appended after a space and may be null.
                Utilities.showAlert(context, getResources().getString(R.string.unknown_error)+" "+error.getMessage(),false);
            }
        })
                //adding parameters
        {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the POST body, so the phone text and
                // spinner positions are read at send time, not at click time.
                Map<String, String> params = Utilities.getDatas(getApplicationContext());

                //other parameters required
                params.put("access_token",access_token);
                params.put("login_type",login_type);

                String user_phone = phone.getText().toString();

                params.put("city_id", "1");
                String y = years.get(year.getSelectedItemPosition());
                String d = days.get(day.getSelectedItemPosition());
                String m = months.get(month.getSelectedItemPosition());

                // The string is built as year, then month, then day. For example, year "1990", month
                // position 2 and day position 4 give "1990-" + pad(3) + "-" + pad(5).
                params.put("dob", y+"-"+Utilities.pad(Integer.parseInt(m))+"-"+Utilities.pad(Integer.parseInt(d)));
                params.put("phone_number", user_phone);
                params.put("country_code", selected_phone_code);

                return params;
            }
        };

        //retry
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(strReq,tag);
    }


    /**
     * Applies the regular font to the given button
     */
    private void mRegular(Button button) {
        button.setTypeface(LoadFonts.mregular(context));
    }

    //handle the toolbar home (up) button
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes this screen; super is still called for every item.
            case android.R.id.home: finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Validates the phone field; returns true if it is valid
     */
    private boolean validateField() {
        boolean valid = false;
        //validate all fields
        if(TextUtils.isEmpty(phone.getText().toString())){
            Utilities.toast(context, getResources().getString(R.string.invalid_phone));
            phone.setBackgroundResource(R.drawable.edit_text_error);
        }
        //check if phone is a valid phone format
        else if(!TextUtils.isDigitsOnly(phone.getText().toString())){
            phone.setBackgroundResource(R.drawable.edit_text_error);
        }
        else{
            phone.setBackgroundResource(R.drawable.edit_text_normal);
            valid = true;
        }
        return valid;
    }

    /**
     * Cancels the progress dialog if it is showing
     */
    private void cancelDialog() {
        // progressDialog is assigned only in createAccount, so this method must not run before a
        // request has started.
        if(progressDialog.isShowing()){
            progressDialog.cancel();
        }
    }

    /**
     * Saves payment options and trip history in the background, then opens vehicle registration
     */
    private void savingOtherUserData(final JSONObject baseObject){
        // The Handler binds to the calling thread, which is the main thread for a Volley response,
        // so the posted block runs there.
        final Handler handler = new Handler();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SaveModels saveModels = new SaveModels(context);
                    saveModels.savePaymentOptions(baseObject.getJSONArray("payment_methods"));
                    saveModels.saveTripHistory(baseObject.getJSONArray("history"));
                }catch (Exception e){
                    Utilities.log("Saving Data", e.toString());
                    cancelDialog();
                }
                // Closing the dialog, marking the login and starting VehicleRegistration are
                // posted back to the main thread. finish then removes this screen from the back
                // stack.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //notify

                        cancelDialog();

                        Utilities.userLoggedIn(context, true);

                        Intent intent = new Intent(context, VehicleRegistration.class);
                        startActivity(intent);
                        finish();

                    }
                });
            }
        });
        thread.start();
    }

}
