/*
 * Payments screen listing the stored payment options and saved cards from LocalDatabase. onResume
 * reloads both lists each time the screen becomes visible, so cards added through the add_card
 * menu appear on return. Long-pressing any option not named cash offers Delete. Delete posts a
 * removeCard request, and only a success reply removes the row from the local table and from the
 * in-memory list before the adapter is rebuilt. The progress dialog created in deleteCard is
 * shared with cancelDialog.
 */
package com.nornefen.driver.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nornefen.driver.adapters.PaymentsAdapter;
import com.nornefen.driver.connectors.LocalDatabase;
import com.nornefen.driver.models.CardData;
import com.nornefen.driver.models.PaymentOption;
import com.nornefen.driver.reusables.Utilities;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.getafrocab.nornefen.driver.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentsActivity extends AppCompatActivity {
	@InjectView(R.id.top_toolbar)
	Toolbar top_toolbar;

	@InjectView(R.id.cards_added)
	ListView cards_added;

	@InjectView(R.id.payment_options)
	ListView payment_options;

	/**
	 * Backs the payment_options list and is indexed by list position in the long-click handler, so
	 * it must stay the same list instance the current adapter shows.
	 */
	ArrayList<PaymentOption> paymentoptions = new ArrayList<>();
	LocalDatabase localDatabase;
	Context context;
	PaymentsAdapter paymentsAdapter;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payments);
		ButterKnife.inject(this);
		context = this;
		localDatabase = new LocalDatabase(context);

		if (top_toolbar != null) {
			setSupportActionBar(top_toolbar);
			getSupportActionBar().setTitle("Payments");
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloaded on every resume rather than once in onCreate, so changes made in other screens
		// show up.
		paymentoptions = localDatabase.getPaymentoptions();
		localDatabase.close();
		setupAdapter();

		ArrayList<PaymentOption> cards = new ArrayList<>();
		for (CardData card : localDatabase.getCarddatas()) {
			// Each saved card is wrapped as a PaymentOption built from its id, type, id again and
			// card number, so the same adapter class can show it.
			cards.add(new PaymentOption(card.getId(), card.getType(), card.getId(), card.getCard_number()));
		}
		cards_added.setAdapter(new PaymentsAdapter(context, cards));
	}

	/**
	 * Creates a new adapter and reattaches the long-click listener; it runs after loading and
	 * again after each delete.
	 */
	private void setupAdapter() {
		paymentsAdapter = new PaymentsAdapter(context, paymentoptions);
		payment_options.setAdapter(paymentsAdapter);

		payment_options.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// Options named cash in any letter case get no menu. Returning false reports the
				// long press as not consumed.
				if (!paymentoptions.get(position).getName().toLowerCase().equals("cash")) {

					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(paymentoptions.get(position).getName());

					final String[] items = {"Delete"};

					builder.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
							if (items[item].toString() == "Delete") {
								deleteCard(paymentoptions.get(position));
							}
						}
					});

					Dialog dialog = builder.create();
					dialog.show();

				}
				return false;
			}
		});

	}

	private void deleteCard(final PaymentOption paymentOption) {

		// Not cancelable, so the dialog stays open until one of the response paths calls
		// cancelDialog.
		progressDialog = ProgressDialog.show(context, null, getString(R.string.processing_request), false, false);

		final String url = "https://backend.example/DriverServiceApi/removeCard";

		StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Cancelled before parsing, so the dialog closes for both success and failure
				// replies.
				cancelDialog();
				Utilities.log("removeCard Response", response);
				try {
					JSONObject baseObject = new JSONObject(response);
					boolean status = baseObject.getBoolean("success");

					if (status) {
						deleteCardFromDB(paymentOption);
					} else {
						Utilities.showAlert(context, baseObject.getString("message"), false);
					}

				} catch (JSONException e) {
					cancelDialog();
					Utilities.showAlert(context, getResources().getString(R.string.unknown_error) + e.toString(), false);
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				cancelDialog();
				Utilities.showAlert(context, getResources().getString(R.string.unknown_error) + " " + error.getMessage(), false);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = Utilities.getDatas(getApplicationContext());
				// The server identifies the card by the option's id, the same id deleteCardFromDB
				// uses for the local row.
				params.put("payment_detail_id", paymentOption.getId());
				return params;
			}
		};
		// Adding request to request queue
		int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
		// Volley's default timeout with zero retries, so a removal request is never sent twice.
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		strReq.setRetryPolicy(policy);
		AppController.getInstance().addToRequestQueue(strReq, "removeCard");

	}

	private void deleteCardFromDB(PaymentOption paymentOption) {
		// Removes the row whose id column matches. The same object is then dropped from the list,
		// and the adapter is rebuilt so positions match the list again.
		localDatabase.deleteFromTable("paymentoptions", "id", paymentOption.getId());
		localDatabase.close();
		paymentoptions.remove(paymentOption);
		setupAdapter();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_payments, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// Up closes the screen; add_card opens AddCardsActivity, whose new cards appear through
		// onResume on return.
		if (id == android.R.id.home) {
			finish();
		} else if (id == R.id.add_card) {
			Intent intent = new Intent(context, AddCardsActivity.class);
			startActivity(intent);
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Requires deleteCard to have run, since progressDialog is only created there.
	 */
	private void cancelDialog() {
		if (progressDialog.isShowing())
			progressDialog.cancel();
	}

}
