/*
 * Shows a driver's earnings as HTML built by the server, inside a WebView. onCreate binds the
 * views, sets up the toolbar, configures the WebView and starts the progress bar. If the device is
 * online, it then posts a request whose reply either loads the HTML or raises an alert. The
 * request and onDestroy share the tag "myEarnings", so leaving the screen cancels a request still
 * in flight.
 */
package com.nornefen.driver.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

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

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EarningsActivity extends AppCompatActivity {

    @InjectView(R.id.top_toolbar)
    Toolbar top_toolbar;
    @InjectView(R.id.smooth_bar_one)
    SmoothProgressBar smooth_bar_one;
    Context context;
    @InjectView(R.id.webView)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earnings);

        // The injected fields stay null until this call, so it must come before any use of the
        // toolbar, progress bar or WebView.
        ButterKnife.inject(this);
        context = this;
        if (top_toolbar != null) {
            setSupportActionBar(top_toolbar);
            getSupportActionBar().setTitle("Earnings");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

        }

        setUpWebView();
        // The bar is shown before the request goes out; both the success and error callbacks hide
        // it through showLoader(false).
        showLoader(true);
        fetchEarningsIfOnline();
    }

    /**
     * When true, makes the bar visible and starts its animation; when false, hides it and stops
     * the animation.
     */
    private void showLoader(boolean status) {
        if (status) {
            smooth_bar_one.setVisibility(View.VISIBLE);
            smooth_bar_one.progressiveStart();
        } else {
            smooth_bar_one.setVisibility(View.GONE);
            smooth_bar_one.progressiveStop();
        }
    }

    private void setUpWebView() {
        final WebSettings websettings = webView.getSettings();
        websettings.setAllowFileAccess(true);
        websettings.setCacheMode(WebSettings.LOAD_NORMAL);
        websettings.setPluginState(WebSettings.PluginState.ON);
        websettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        websettings.setBuiltInZoomControls(false);
        // JavaScript is enabled so that any script inside the HTML returned by the server can run
        // once showEarnings loads it.
        websettings.setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);

    }

    /**
     * Sends the request only when Utilities.isOnline reports a connection; otherwise nothing is
     * sent and no alert is shown.
     */
    private void fetchEarningsIfOnline() {
        if (Utilities.isOnline(context)) {
            fetchMyEarnings();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate arrives as android.R.id.home and closes this screen.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void fetchMyEarnings() {
        // Tag used to cancel the request
        String tag = "myEarnings";
        String url = "https://api.example/DriverServiceApi/myEarnings";

        StringRequest strReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {


                    @Override
                    public void onResponse(String response) {
                        Utilities.log(tag, response);
                        showLoader(false);
                        try {
                            JSONObject baseObject = new JSONObject(response);
                            // getBoolean throws JSONException if "success" is missing or not a
                            // boolean, which falls through to the catch and its unknown_error
                            // alert.
                            boolean status = baseObject.getBoolean("success");
                            if (status) {
                                // On success the reply must carry an "html" string; if it is
                                // missing, the catch below shows the error instead.
                                showEarnings(baseObject.getString("html"));
                            } else {
                                // On failure the server's "message" text is shown as it is.
                                Utilities.showAlert(context, baseObject.getString("message"), false);
                            }
                        } catch (JSONException e) {
                            // JSON error
                            Utilities.showAlert(context, getResources().getString(R.string.unknown_error) + e.toString(), false);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(tag, "Error: login " + error.getMessage());
                showLoader(false);
                Utilities.showAlert(context, getResources().getString(R.string.unknown_error) + " " + error.getMessage(), false);

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = Utilities.getDatas(getApplicationContext());
                // Only the shared fields from Utilities.getDatas are posted; this request adds no
                // fields of its own.
                return params;
            }

        };

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The retry policy set just above allows zero retries, so a timeout goes straight to
        // onErrorResponse. The tag must match the one cancelled in onDestroy.
        AppController.getInstance().addToRequestQueue(strReq, tag);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by tag keeps Volley from delivering a reply to the listeners after the
        // activity is destroyed.
        AppController.getInstance().getRequestQueue().cancelAll("myEarnings");
    }

    private void showEarnings(String earnings) {
        showLoader(false);
        // A null base URL with the "text/html" and "UTF-8" arguments makes the WebView render the
        // string directly as the page.
        webView.loadDataWithBaseURL(null, earnings, "text/html", "UTF-8", null);
    }
}
