/*
 * Lets a driver request a password reset by sending an email and a desired new password. onCreate
 * binds the views, sets up the toolbar and wires the button. A click runs validateField and, only
 * when it passes and the device is online, calls updatePassword. That method opens a progress
 * dialog and posts both fields together with the shared device data. Every reply or error closes
 * the dialog through cancelDialog, which needs progressDialog to have been created by
 * updatePassword first.
 */
package com.nornefen.driver.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nornefen.driver.reusables.Utilities;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.getafrocab.nornefen.driver.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassword extends AppCompatActivity {
    Context context;
    ProgressDialog progressDialog;
    SharedPreferences sharedPreferences;
    @InjectView(R.id.top_toolbar)
    Toolbar top_toolbar;
    @InjectView(R.id.btn_retrieve_password)
    Button btn_retrieve_password;
    @InjectView(R.id.desired_password)
    EditText desired_password;
    @InjectView(R.id.email)
    EditText email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        context = this;
        // ButterKnife.inject fills the view fields, so it must run before setClickEvent touches
        // btn_retrieve_password.
        ButterKnife.inject(this);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        //setSupport Toolbar
        if (top_toolbar != null) {
            setSupportActionBar(top_toolbar);
            getSupportActionBar().setTitle("Reset Password");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setClickEvent();
    }

    private void setClickEvent() {
        btn_retrieve_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because of the short-circuit &&, validation runs first and marks bad fields even
                // when offline; the online check happens only for valid input.
                if (validateField() && Utilities.isOnline(context)) {
                    updatePassword();
                }
            }
        });
    }

    private void updatePassword() {
        // The final false makes the dialog non-cancelable, so the user cannot dismiss it; only
        // cancelDialog closes it once a reply or error arrives.
        progressDialog = ProgressDialog.show(context, null, getResources().getString(R.string.processing_request), false, false);
        // Tag used to cancel the request
        String tag = "forget_password";
        String url = "https://api.example/DriverServiceApi/forgotPassword";

        StringRequest strReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Utilities.log(tag, response);
                        cancelDialog();
                        try {
                            JSONObject baseObject = new JSONObject(response);
                            boolean status = baseObject.getBoolean("success");
                            if (status) {
                                // The success path passes true to showAlert, while every failure
                                // path passes false.
                                Utilities.showAlert(context, baseObject.getString("message"), true);
                            } else {
                                // Calling cancelDialog a second time does nothing, because the
                                // dialog is already hidden and cancelDialog checks isShowing.
                                cancelDialog();
                                Utilities.showAlert(context, getResources().getString(R.string.update_fail) + " " + baseObject.getString("message"), false);
                            }
                        } catch (JSONException e) {
                            // JSON error
                            cancelDialog();
                            Utilities.showAlert(context, getResources().getString(R.string.update_fail), false);
                        }
                        btn_retrieve_password.setEnabled(true);


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the failure path above, a network error shows only the generic
                // update_fail text and not the server message.
                VolleyLog.d(tag, "Error: login " + error.getMessage());
                cancelDialog();
                Utilities.showAlert(context, getResources().getString(R.string.update_fail), false);

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = Utilities.getDatas(getApplicationContext());

                // Map.put replaces any value under the same key, so these two fields take
                // precedence over entries returned by getDatas.
                params.put("email", email.getText().toString());
                params.put("desired_password", desired_password.getText().toString());

                return params;
            }

        };

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, tag);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks email first and reaches the password only when email passes, so a bad email leaves
     * the password background unchanged. Each field needs at least two characters: "a" fails and
     * "ab" passes. Returns true only when both fields pass.
     */
    private boolean validateField() {
        boolean result = false;

        if (TextUtils.isEmpty(email.getText().toString()) || !(email.getText().toString().length() >= 2)) {
            email.setBackgroundResource(R.drawable.edit_text_error);
        } else {
            email.setBackgroundResource(R.drawable.edit_text_normal);
            if (TextUtils.isEmpty(desired_password.getText().toString()) || !(desired_password.getText().toString().length() >= 2)) {
                desired_password.setBackgroundResource(R.drawable.edit_text_error);
            } else {
                desired_password.setBackgroundResource(R.drawable.edit_text_normal);
                result = true;
            }
        }
        return result;
    }

    private void cancelDialog() {
        // The isShowing check means only the first call after a reply does anything; later calls
        // do nothing.
        if (progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

}
