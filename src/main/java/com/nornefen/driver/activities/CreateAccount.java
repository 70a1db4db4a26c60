/*
 * Runs the driver sign-up screen: onCreate binds the views, fills the date-of-birth and
 * country-code spinners, wires the buttons and registers a receiver for social-login broadcasts.
 * Create Account validates the form and POSTs it to the register endpoint. On success the driver's
 * fields are written to default SharedPreferences, a worker thread saves payment methods and trip
 * history, and the main thread then opens AddCardsActivity. The Facebook and Google buttons hand
 * off to AuthenticateLogin, whose results come back through onActivityResult and the broadcast
 * that opens SocialLogin. getParams reads spinner positions through the years, days and months
 * lists and reads the country code from the field the country spinner's listener fills.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nornefen.driver.adapters.CountryCodeAdapter;
import com.nornefen.driver.models.CountryInfo;
import com.nornefen.driver.models.SaveModels;
import com.nornefen.driver.reusables.CountryCodes;
import com.nornefen.driver.reusables.LoadFonts;
import com.nornefen.driver.reusables.TelephonyInfo;
import com.nornefen.driver.reusables.Utilities;
import com.nornefen.driver.social.AuthenticateLogin;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.getafrocab.nornefen.driver.R;
import com.google.android.gms.common.api.GoogleApiClient;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateAccount extends AppCompatActivity {

	@InjectView(R.id.top_toolbar)
	Toolbar top_toolbar;
	@InjectView(R.id.btn_create_account)
	Button btn_create_account;
	@InjectView(R.id.facebook)
	Button btn_facebook;
	@InjectView(R.id.google)
	Button btn_google;
	@InjectView(R.id.or)
	TextView or;
	@InjectView(R.id.email)
	EditText email;
	@InjectView(R.id.code)
	EditText code;
	@InjectView(R.id.confirm_code)
	EditText confirm_code;
	@InjectView(R.id.txtPrivacyTerms)
	TextView loginPrivacyTerms;
	@InjectView(R.id.country_code)
	Spinner country_code;
	@InjectView(R.id.last_name)
	EditText last_name;
	@InjectView(R.id.first_name)
	EditText first_name;
	@InjectView(R.id.phone)
	EditText phone;
	@InjectView(R.id.referral_code)
	EditText referral_code;
	@InjectView(R.id.year)
	Spinner year;
	@InjectView(R.id.month)
	Spinner month;
	@InjectView(R.id.day)
	Spinner day;
	/**
	 * years, days and months run parallel to the year, day and month spinners, so a spinner's
	 * selected position indexes straight into its list when building the request.
	 */
	ArrayList<String> years;
	ArrayList<String> days;
	ArrayList<String> months;
	ArrayList<String> months_label;
	Context context;
	SharedPreferences sharedPreferences;
	/**
	 * Indexed by the country spinner's position; the adapter and the selection listener must use
	 * this same list instance.
	 */
	ArrayList<CountryInfo> countryInfo = new ArrayList<CountryInfo>();
	ProgressDialog progressDialog;
	TelephonyInfo telephonyInfo;
	// Callback for facebook
	private CallbackManager callbackManager;

	// Callback for google plus
	private static final int RC_SIGN_IN = 0;
	private GoogleApiClient mGoogleApiClient;

	/**
	 * Filled only by the country spinner's selection listener and sent as country_code; it stays
	 * null until that listener has run.
	 */
	String selected_phone_code;
	String countryISO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_account);
		context = this;
		// Must come after setContentView because the injector searches the inflated content;
		// before this call every @InjectView field is null.
		ButterKnife.inject(this);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		if (top_toolbar != null) {
			setSupportActionBar(top_toolbar);
			getSupportActionBar().setTitle("Create Account");
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		mRegular(btn_facebook);
		mRegular(btn_google);
		mRegular(btn_create_account);
		or.setTypeface(LoadFonts.mregular(context));
		setClickEvent();
		LoadDOBData();
		LoadCountryCode();
		// Only broadcasts sent with Utilities.BROADCAST_PERMISSION reach this receiver; onDestroy
		// unregisters it, so the two calls must stay paired.
		context.registerReceiver(mHandleMessageReceiver, new IntentFilter(
				"com.getafrocab.nornefen.driver_SOCIAL_LOGIN"), Utilities.BROADCAST_PERMISSION, null);
	}

	/**
	 * With current year Y, the year list runs from Y-70 up to Y-19, because the loop stops before
	 * Y-18, which gives 52 entries. Months and days are plain numbers stored separately from what
	 * the spinners display.
	 */
	private void LoadDOBData() {
		years = new ArrayList<String>();
		days = new ArrayList<String>();
		months = new ArrayList<String>();
		int presentYear = Calendar.getInstance(TimeZone.getDefault()).get(
				Calendar.YEAR);
		int lastYear = presentYear - 70;
		int limitYearadults = presentYear - 18;
		for (int g = lastYear; g < (limitYearadults); g++) {
			years.add(String.valueOf(g));
		}
		ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(context,
				R.layout.spinneritem, years);
		year.setAdapter(yearAdapter);
		for (int g = 1; g <= 12; g++) {
			months.add(String.valueOf(g));
		}
		// getShortMonths returns 13 entries for the Gregorian calendar, the last one empty, so the
		// copy keeps 12. Position p then shows a month name while months.get(p) gives the number
		// p+1.
		String[] smonths = Arrays.copyOf(new DateFormatSymbols(Locale.getDefault())
				.getShortMonths(), 12);
		ArrayAdapter<String> monthAdapter = new ArrayAdapter<String>(context,
				R.layout.spinneritem, smonths);
		month.setAdapter(monthAdapter);
		// The day list is always 1 to 31, whatever month is chosen.
		for (int g = 1; g <= 31; g++) {
			days.add(String.valueOf(g));
		}
		ArrayAdapter<String> dayAdapter = new ArrayAdapter<String>(context,
				R.layout.spinneritem, days);
		day.setAdapter(dayAdapter);
	}

	/**
	 * Reads the device's country ISO, fills the spinner from CountryCodes and attaches the
	 * listener before preselecting, so that the preselected country can reach selected_phone_code.
	 */
	private void LoadCountryCode() {
		telephonyInfo = TelephonyInfo.getInstance(context);
		countryISO = telephonyInfo.getcountryISO();
		CountryCodes country = new CountryCodes();
		countryInfo = country.getCountryInfo();
		CountryCodeAdapter countryCodeAdapter = new CountryCodeAdapter(context,
				countryInfo);
		country_code.setAdapter(countryCodeAdapter);

		country_code.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int pos, long id) {
				selected_phone_code = countryInfo.get(pos).getCode();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		setSelectedCountry();
	}

	/**
	 * Scans the whole list, so the last entry whose shortname matches wins. If nothing matches,
	 * including when countryISO is null, position stays 0 and the first country is selected.
	 */
	private void setSelectedCountry() {
		int position = 0;
		for (int y = 0; y < countryInfo.size(); y++) {
			if (countryInfo.get(y).getShortname()
					.equalsIgnoreCase(countryISO)) {
				position = y;
			}
		}
		country_code.setSelection(position);
	}

	private void setClickEvent() {
		btn_create_account.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Because of short-circuiting, the online check runs only after every field passes
				// validation, and nothing is sent unless both checks return true.
				if (validateField() && Utilities.isOnline(context))
					createAccount();
			}
		});

		btn_facebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utilities.isOnline(context)) {
					// Each tap initialises the SDK and replaces callbackManager. The field keeps
					// the latest manager so that onActivityResult can forward non-Google results
					// to it.
					FacebookSdk.sdkInitialize(context);
					callbackManager = CallbackManager.Factory.create();
					AuthenticateLogin authenticateLogin = new AuthenticateLogin(
							context);
					authenticateLogin.setUpFacebook(callbackManager);
					authenticateLogin.startFacebookLogin();
				}
			}
		});

		btn_google.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utilities.isOnline(context)) {
					AuthenticateLogin authenticateLogin = new AuthenticateLogin(
							context);
					// Kept in the field so that onActivityResult can reconnect this client when
					// the RC_SIGN_IN result arrives.
					mGoogleApiClient = authenticateLogin.setUpGoogle();
					authenticateLogin.syncGoogleAccount();
				}
			}
		});

		loginPrivacyTerms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AboutActivity.class);
				startActivity(intent);
			}
		});
	}

	private void createAccount() {
		// The last false makes the dialog non-cancelable, so it only closes through cancelDialog
		// on a failure path or after the background save finishes.
		progressDialog = ProgressDialog.show(context, null, getResources()
				.getString(R.string.creating_account), false, false);
		String tag = "create_account";
		String url = "https://api.example/DriverServiceApi/register";
		StringRequest strReq = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Utilities.log("Driver Response", response);
						try {
							JSONObject baseObject = new JSONObject(response);
							// getBoolean throws if "success" is missing, which sends a malformed
							// reply into the JSONException branch.
							boolean status = baseObject.getBoolean("success");
							if (status) {
								SharedPreferences.Editor editor = sharedPreferences.edit();
								// Required fields use getString and throw if absent, which aborts
								// before commit so nothing is stored. Optional ones use optString,
								// which yields an empty string when the key is missing.
								// wallet_balance is read from the top-level object, not from
								// Driver.
								JSONObject driverObject = baseObject.getJSONObject("Driver");
								editor.putString("com.getafrocab.nornefen.driver_TOKEN", baseObject.getString("token"));
								editor.putString(Utilities.USER_ID, driverObject.getString("id"));
								editor.putString(Utilities.USER_EMAIL, driverObject.getString("email"));
								editor.putString(Utilities.USER_FIRST_NAME, driverObject.getString("first_name"));
								editor.putString(Utilities.USER_LAST_NAME, driverObject.getString("last_name"));
								editor.putString(Utilities.USER_FULL_NAME, driverObject.getString("display_name"));
								editor.putString(Utilities.USER_PHONE, driverObject.getString("phone_number"));
								editor.putString(Utilities.USER_COUNTRY_CODE, driverObject.optString("country_code"));
								editor.putString(Utilities.USER_REFERRAL_CODE, driverObject.optString("my_referral_code"));
								editor.putString(Utilities.USER_DOB, driverObject.optString("date_of_birth"));
								editor.putString(Utilities.USER_WALLET_BALANCE, baseObject.optString("wallet_balance"));
								editor.putString(Utilities.USER_AVATAR, driverObject.optString("avatar"));
								editor.putString(Utilities.USER_AVAILABILITY, driverObject.optString("availability"));
								// commit writes synchronously, so the credentials are stored
								// before the background save and the navigation that follows.
								editor.commit();
								savingOtherUserData(baseObject);
							} else {
								cancelDialog();
								Utilities.showAlert(
										context,
										baseObject.getString("message"),
										false);
							}
						} catch (JSONException e) {
							cancelDialog();
							Utilities.showAlert(
									context,
									getResources()
											.getString(
													R.string.unknown_error)
											+ e.toString(), false);
						}
						// Runs after both the success and the failure outcome of a parseable
						// reply, but not from the network error listener below.
						btn_create_account.setEnabled(true);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d("create account",
						"Error: login " + error.getMessage());
				cancelDialog();
				Utilities.showAlert(
						context,
						getResources().getString(R.string.unknown_error) + " "
								+ error.getMessage(), false);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = Utilities.getDatas(getApplicationContext());
				params.put("email", email.getText().toString());
				params.put("password", code.getText().toString());
				params.put("first_name", first_name.getText().toString());
				params.put("last_name", last_name.getText().toString());
				params.put("city_id","1");
				// Each spinner position maps back through its parallel list; for example, month
				// position 2 gives "3", which is padded by Utilities.pad into year-month-day form.
				String y = years.get(year.getSelectedItemPosition());
				String d = days.get(day.getSelectedItemPosition());
				String m = months.get(month.getSelectedItemPosition());
				params.put("date_of_birth", y + "-"
						+ Utilities.pad(Integer.parseInt(m)) + "-"
						+ Utilities.pad(Integer.parseInt(d)));
				String user_phone = phone.getText().toString();
				params.put("phone_number", user_phone);
				params.put("referral_code", referral_code.getText().toString());
				params.put("country_code", selected_phone_code);

				return params;
			}
		};
		// Zero retries means a timed-out registration POST is not sent a second time; the default
		// timeout and backoff are kept.
		strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		AppController.getInstance().addToRequestQueue(strReq,
				tag);
	}

	private void mRegular(Button button) {
		button.setTypeface(LoadFonts.mregular(context));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The toolbar's up arrow closes the screen rather than navigating to a parent
			// activity.
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Checks the fields in a fixed order (last name, first name, email, password, phone, then
	 * password match) and stops at the first failure. Only that field gets the error background,
	 * while the fields before it are reset to normal. Names need at least 2 characters and the
	 * password at least 3, so a last name of "L" fails and "Li" passes. A mismatch marks code, not
	 * confirm_code.
	 */
	private boolean validateField() {
		boolean succeed = false;
		if (TextUtils.isEmpty(last_name.getText().toString())
				|| last_name.getText().toString().length() < 2) {
			last_name.setBackgroundResource(R.drawable.edit_text_error);
		} else {
			last_name.setBackgroundResource(R.drawable.edit_text_normal);
			if (TextUtils.isEmpty(first_name.getText().toString())
					|| first_name.getText().toString().length() < 2) {
				first_name.setBackgroundResource(R.drawable.edit_text_error);
			} else {
				first_name.setBackgroundResource(R.drawable.edit_text_normal);
				if (TextUtils.isEmpty(email.getText().toString())
						|| !Utilities.isValidEmail(email.getText().toString())) {
					email.setBackgroundResource(R.drawable.edit_text_error);
				} else {
					email.setBackgroundResource(R.drawable.edit_text_normal);
					if (TextUtils.isEmpty(code.getText().toString())
							|| code.getText().toString().length() < 3) {
						code.setBackgroundResource(R.drawable.edit_text_error);
					} else {
						code.setBackgroundResource(R.drawable.edit_text_normal);
						if (TextUtils.isEmpty(phone.getText().toString())) {
							phone.setBackgroundResource(R.drawable.edit_text_error);
						} else {
							phone.setBackgroundResource(R.drawable.edit_text_normal);
							if (!code.getText().toString()
									.equals(confirm_code.getText().toString())) {
								code.setBackgroundResource(R.drawable.edit_text_error);
								code.setError(getResources().getString(
										R.string.wrong_password));
							} else {
								phone.setBackgroundResource(R.drawable.edit_text_normal);
								succeed = true;
							}
						}
					}
				}
			}
		}
		return succeed;
	}

	/**
	 * Assumes createAccount has already created progressDialog; every call in this class comes
	 * from that request's callbacks or from the save that follows it.
	 */
	private void cancelDialog() {
		if (progressDialog.isShowing())
			progressDialog.cancel();
	}

	/**
	 * Expects extras to be present. status true opens SocialLogin with the token and login type;
	 * status false shows the message as a toast.
	 */
	public final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean status = intent.getExtras().getBoolean("status");
			String token = intent.getExtras().getString("token");
			String message = intent.getExtras().getString("message");
			String login_type = intent.getExtras().getString("login_type");
			if (status) {
				Intent in = new Intent(context, SocialLogin.class);
				in.putExtra("access_token", token);
				in.putExtra("login_type", login_type);
				startActivity(in);
			} else {
				Utilities.toast(context, message);
			}
		}
	};

	/**
	 * The Handler is created on the calling thread, which is the Volley response thread here, so
	 * the posted block runs there while the saving runs on the worker. If saving throws, including
	 * when "payment_methods" or "history" is missing, the error is logged and the dialog is
	 * cancelled. The posted block still runs, so the user is marked logged in either way.
	 */
	private void savingOtherUserData(final JSONObject baseObject) {
		final Handler handler = new Handler();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					SaveModels saveModels = new SaveModels(context);
					saveModels.savePaymentOptions(baseObject.getJSONArray("payment_methods"));
					saveModels.saveTripHistory(baseObject.getJSONArray("history"));
				} catch (Exception e) {
					Utilities.log("Saving Data", e.toString());
					cancelDialog();
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						cancelDialog();
						Utilities.userLoggedIn(context, true);
						Intent intent = new Intent(context, AddCardsActivity.class);
						intent.putExtra("tovehicle", true);
						startActivity(intent);
						// finish removes this screen, so going back from AddCardsActivity does not
						// return to the sign-up form.
						finish();
					}
				});
			}
		});
		thread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mHandleMessageReceiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
									Intent intent) {
		// Request code 0 is the Google sign-in result: the stored client reconnects unless it is
		// already connecting. Every other code goes to the Facebook callback manager, if a
		// Facebook login has created one.
		switch (requestCode) {
			case RC_SIGN_IN:
				if (mGoogleApiClient != null && !mGoogleApiClient.isConnecting()) {
					mGoogleApiClient.connect();
				}
				break;
			default:
				if (callbackManager != null) callbackManager.onActivityResult(requestCode, responseCode,
						intent);
				break;
		}
	}

}
