/*
 * Driver login screen with an email and password form plus Facebook and Google sign-in buttons.
 * onCreate binds the views, styles the buttons, attaches click listeners and registers a receiver
 * for social-login broadcasts, which onDestroy unregisters. A valid form posts the credentials to
 * the login endpoint. On success the driver fields go into the default SharedPreferences, and
 * savingOtherUserData stores payment methods, trip history and vehicles on a background thread,
 * then opens the main screen on the UI thread and finishes. The progress dialog shown by
 * authenticateUser is shared state that each response path cancels through cancelDialog.
 */
package com.nornefen.driver.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nornefen.driver.models.SaveModels;
import com.nornefen.driver.reusables.LoadFonts;
import com.nornefen.driver.reusables.Utilities;
import com.nornefen.driver.social.AuthenticateLogin;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.getafrocab.nornefen.driver.R;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
	@InjectView(R.id.top_toolbar)
	Toolbar top_toolbar;

	@InjectView(R.id.btn_login)
	Button btn_login;

	@InjectView(R.id.facebook)
	Button btn_facebook;

	@InjectView(R.id.google)
	Button btn_google;

	@InjectView(R.id.btn_forget_password)
	Button btn_forget_password;

	@InjectView(R.id.or)
	TextView or;

	@InjectView(R.id.email)
	EditText email;

	@InjectView(R.id.password)
	EditText password;

	/**
	 * Set to this in onCreate and used by every listener and callback below.
	 */
	Context context;
	/**
	 * Created only in authenticateUser; cancelDialog dereferences it, so cancelDialog must only
	 * run after a login request has started.
	 */
	ProgressDialog progressDialog;
	SharedPreferences sharedPreferences;


	@InjectView(R.id.txtPrivacyTerms)
	TextView loginPrivacyTerms;


	/**
	 * Created only when the Facebook button is clicked; onActivityResult forwards non-Google
	 * results to it only if it exists.
	 */
	private CallbackManager callbackManager;

	private GoogleApiClient mGoogleApiClient;
	/**
	 * Request code that onActivityResult treats as the Google sign-in result; every other code
	 * goes to the Facebook callback manager.
	 */
	private static final int RC_SIGN_IN = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		context = this;
		// Must follow setContentView, because the injector looks up each view in the inflated
		// layout and fails on any missing id.
		ButterKnife.inject(this);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

		if (top_toolbar != null) {
			setSupportActionBar(top_toolbar);
			getSupportActionBar().setTitle("Login");
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		mRegular(btn_facebook);
		mRegular(btn_google);
		mRegular(btn_login);
		mRegular(btn_forget_password);

		or.setTypeface(LoadFonts.mregular(context));
		// Runs after injection because every listener is attached to an injected field.
		setClickEvent();
		// Register BroadcastReceiver
		context.registerReceiver(mHandleMessageReceiver,
				new IntentFilter("com.getafrocab.nornefen.driver_SOCIAL_LOGIN"), Utilities.BROADCAST_PERMISSION, null);
	}

	private void setClickEvent() {
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The request is sent only when validation passes and the device is online; when
				// either check fails, nothing is sent.
				if (validateField())
					if (Utilities.isOnline(context))
						authenticateUser();
			}
		});

		btn_facebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utilities.isOnline(context)) {
					// Each click initializes the SDK and creates a fresh CallbackManager; storing
					// it in the field lets onActivityResult hand the Facebook result to it.
					FacebookSdk.sdkInitialize(context);
					callbackManager = CallbackManager.Factory.create();
					AuthenticateLogin authenticateLogin = new AuthenticateLogin(context);
					authenticateLogin.setUpFacebook(callbackManager);
					authenticateLogin.startFacebookLogin();
				}
			}
		});

		btn_google.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utilities.isOnline(context)) {
					AuthenticateLogin authenticateLogin = new AuthenticateLogin(context);
					// The client is kept so onActivityResult can connect it once the RC_SIGN_IN
					// result returns.
					mGoogleApiClient = authenticateLogin.setUpGoogle();
					authenticateLogin.syncGoogleAccount();
				}
			}
		});

		btn_forget_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ForgetPassword.class);
				startActivity(intent);
			}
		});

		/**
		 * Launch About Activity
		 */
		loginPrivacyTerms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AboutActivity.class);
				startActivity(intent);
			}
		});


	}

	/**
	 * Applies the shared regular font to a button.
	 */
	private void mRegular(Button button) {
		button.setTypeface(LoadFonts.mregular(context));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The toolbar's up arrow closes the login screen.
				finish();
				break;
		}

		return super.onOptionsItemSelected(item);
	}


	/**
	 * The email is checked first, and a bad email stops there, so the password background is only
	 * updated once the email passes. Example: with a valid email, the password "ab" (length 2,
	 * below 3) gets the error background and the method returns false, while "abc" returns true.
	 */
	private boolean validateField() {
		boolean valid = false;

		if (TextUtils.isEmpty(email.getText().toString()) || !Utilities.isValidEmail(email.getText().toString()))
			email.setBackgroundResource(R.drawable.edit_text_error);
		else {
			email.setBackgroundResource(R.drawable.edit_text_normal);

			if (TextUtils.isEmpty(password.getText().toString()) || password.getText().toString().length() < 3)
				password.setBackgroundResource(R.drawable.edit_text_error);
			else {
				password.setBackgroundResource(R.drawable.edit_text_normal);

				if (Utilities.isValidEmail(email.getText().toString()) && password.getText().toString().length() >= 3)
					valid = true;

			}
		}

		return valid;
	}

	private void authenticateUser() {

		// Not cancelable by the user, so it stays on screen until cancelDialog runs on one of the
		// response paths.
		progressDialog = ProgressDialog.show(context, null, getResources().getString(R.string.authenticating), false, false);

		String tag = "login";

		final String url = "https://backend.example/DriverServiceApi/login";

		StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				try {
					// The token, id, email, first_name, last_name and display_name keys use
					// getString, which throws JSONException if the key is absent; the optString
					// fields fall back to an empty string instead.
					JSONObject baseObject = new JSONObject(response);
					final boolean status = baseObject.getBoolean("success");

					if (status) {
						SharedPreferences.Editor editor = sharedPreferences.edit();
						JSONObject driverObject = baseObject.getJSONObject("Driver");
						editor.putString("com.getafrocab.nornefen.driver_TOKEN", baseObject.getString("token"));
						editor.putString(Utilities.USER_ID, driverObject.getString("id"));
						editor.putString(Utilities.USER_EMAIL, driverObject.getString("email"));
						editor.putString(Utilities.USER_FIRST_NAME, driverObject.getString("first_name"));
						editor.putString(Utilities.USER_LAST_NAME, driverObject.getString("last_name"));
						editor.putString(Utilities.USER_FULL_NAME, driverObject.getString("display_name"));
						editor.putString(Utilities.USER_PHONE, driverObject.optString("phone_number"));
						editor.putString(Utilities.USER_REFERRAL_CODE, driverObject.optString("my_referral_code"));
						editor.putString(Utilities.USER_COUNTRY_CODE, driverObject.optString("country_code"));
						editor.putString(Utilities.USER_DOB, driverObject.optString("date_of_birth"));
						editor.putString(Utilities.USER_WALLET_BALANCE, driverObject.optString("wallet_balance"));
						editor.putString(Utilities.USER_AVATAR, driverObject.optString("avatar"));
						editor.putString(Utilities.USER_AVAILABILITY, driverObject.optString("availability"));
						// commit writes synchronously, so the values are stored before the
						// follow-up save of the other data starts.
						editor.commit();
						// The dialog stays open here; savingOtherUserData cancels it after the
						// three saves.
						savingOtherUserData(baseObject);

					} else {
						// success false: the server's message is shown and the user stays on the
						// form.
						cancelDialog();
						Utilities.showAlert(context, baseObject.getString("message"), false);
					}

				} catch (JSONException e) {
					cancelDialog();
					Utilities.showAlert(context, getResources().getString(R.string.unknown_error) + e.toString(), false);
				}

				btn_login.setEnabled(true);

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network and HTTP failures end here; with zero retries, this runs after the first
				// failed attempt.
				VolleyLog.d("login account", "Error: login " + error.getMessage());
				cancelDialog();
				Utilities.showAlert(context, getResources().getString(R.string.unknown_error) + " " + error.getMessage(), false);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// Volley calls this when it builds the request body, so the email and password are
				// read from the fields at that moment and added to the shared parameters from
				// Utilities.getDatas.
				Map<String, String> params = Utilities.getDatas(getApplicationContext());
				params.put("email", email.getText().toString());
				params.put("password", password.getText().toString());
				return params;
			}
		};

		// Adding request to request queue
		int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
		// Uses Volley's default timeout with zero retries, so a slow login is never submitted
		// twice.
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		strReq.setRetryPolicy(policy);
		AppController.getInstance().addToRequestQueue(strReq, tag);

	}

	//Saving data from available fields locally

	private void savingOtherUserData(final JSONObject baseObject) {

		// Created on the thread that handles the response, so handler.post later runs the
		// navigation on the UI thread.
		final Handler handler = new Handler();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				SaveModels saveModels = new SaveModels(context);

				// Each save has its own try, so a missing array (getJSONArray throws) or a failed
				// save does not stop the other saves.
				try {
					saveModels.savePaymentOptions(baseObject.getJSONArray("payment_methods"));
				} catch (Exception e) {
					Utilities.log("savePaymentOptions Data", e.toString());
					cancelDialog();
				}

				try {
					saveModels.saveTripHistory(baseObject.getJSONArray("history"));
				} catch (Exception e) {
					Utilities.log("saveTripHistory Data", e.toString());
					cancelDialog();
				}

				try {
					saveModels.saveVehicles(baseObject.getJSONArray("vehicles"));
				} catch (Exception e) {
					Utilities.log("saveVehicles Data", e.toString());
					cancelDialog();
				}


				// After all three attempts, marks the user as logged in and starts the main
				// screen. NEW_TASK together with CLEAR_TASK removes the login screen from the back
				// stack.
				handler.post(new Runnable() {
					@Override
					public void run() {
						cancelDialog();
						Utilities.userLoggedIn(context, true);
						Intent intent = new Intent(context, MainActivityDoubleImplementation.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						finish();
					}
				});

			}
		});
		thread.start();

	}

	/**
	 * Cancels the progress dialog only if it is still visible, so calling this more than once has
	 * no further effect.
	 */
	private void cancelDialog() {
		if (progressDialog.isShowing())
			progressDialog.cancel();
	}

	/**
	 * Opens SocialLogin with the broadcast token as access_token, along with its login_type, when
	 * status is true; otherwise it shows the broadcast message as a toast. getExtras() is
	 * dereferenced directly, so each broadcast on this action must carry extras.
	 */
	public final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			boolean status = intent.getExtras().getBoolean("status");
			String token = intent.getExtras().getString("token");
			String message = intent.getExtras().getString("message");
			String login_type = intent.getExtras().getString("login_type");

			if (status) {
				Intent socialLoginIntent = new Intent(context, SocialLogin.class);
				socialLoginIntent.putExtra("access_token", token);
				socialLoginIntent.putExtra("login_type", login_type);
				startActivity(socialLoginIntent);
			} else {
				Utilities.toast(context, message);
			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; without it the registered receiver would
		// outlive the destroyed activity.
		unregisterReceiver(mHandleMessageReceiver);
	}


	/**
	 * Receives the result of the Google account picker or of the Facebook login
	 */

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		// A Google result triggers a connect unless the client is already connecting or was never
		// created.
		if (requestCode == RC_SIGN_IN) {
			if (mGoogleApiClient != null && !mGoogleApiClient.isConnecting()) {
				mGoogleApiClient.connect();
			}
		} else if (callbackManager != null) {
			callbackManager.onActivityResult(requestCode, responseCode, intent);
		}
	}


}
