package com.nornefen.driver;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.nornefen.driver.activities.AppController;
import com.nornefen.driver.activities.LoginActivity;
import com.nornefen.driver.activities.TripRequestActivity;
import com.nornefen.driver.connectors.LocalDatabase;
import com.nornefen.driver.models.TripRequest;
import com.nornefen.driver.reusables.Utilities;
import com.nornefen.driver.services.ServerPollingService;
import com.getafrocab.nornefen.driver.R;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app under Robolectric against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Context context;

    /**
     * The requests the app has finished, newest last, each as its URL with its form fields as the query.
     */
    protected final List<Uri> sent = Collections.synchronizedList(new ArrayList<Uri>());

    @Before
    public void startApp() throws Exception {
        Backend.start();
        context = RuntimeEnvironment.getApplication();
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                try {
                    byte[] body = request.getBody();
                    sent.add(Uri.parse(request.getUrl() + "?" + (body == null ? "" : new String(body, "UTF-8"))));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * The newest finished request to the named endpoint, or null.
     */
    protected Uri lastSent(String endpoint) {
        synchronized (sent) {
            for (int i = sent.size() - 1; i >= 0; i--) {
                if (endpoint.equals(sent.get(i).getLastPathSegment())) {
                    return sent.get(i);
                }
            }
        }
        return null;
    }

    @After
    public void stopQueue() {
        AppController.getInstance().getRequestQueue().stop();
    }

    /**
     * Runs the steps with the app pointed at a server that takes connections and never answers.
     */
    protected static void withSilentServer(Runnable steps) throws Exception {
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty("driver.api", "http://127.0.0.1:" + silent.getLocalPort());
            steps.run();
        } finally {
            Backend.start();
        }
    }

    /**
     * Runs the main looper, where Volley and the app's threads deliver, until the condition holds.
     */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The message of the newest alert still showing (progress dialogs aside), or null.
     */
    protected static String alert() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            TextView message = (TextView) dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && !(dialog instanceof ProgressDialog) && message != null) {
                return message.getText().toString();
            }
        }
        return null;
    }

    /**
     * Presses a button of the newest dialog and lets its handler run.
     */
    protected static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /**
     * Signs the driver in through LoginActivity, as a user would.
     */
    protected void signIn(Backend.Driver driver) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.email, driver.email);
        type(login, R.id.password, driver.password);
        click(login, R.id.btn_login);
        waitUntil(login::isFinishing);
        nextStarted(login);
        driver.token = PreferenceManager.getDefaultSharedPreferences(context).getString(Utilities.USER_TOKEN, "");
    }

    /**
     * Runs the polling service once and waits until the given requests are stored (the server may
     * offer others still open from earlier tests).
     */
    protected void pollTripRequests(String... trips) {
        Robolectric.buildService(ServerPollingService.class).create().startCommand(0, 1);
        waitUntil(() -> {
            for (String trip : trips) {
                if (new LocalDatabase(context).getTriprequests(trip).isEmpty()) {
                    return false;
                }
            }
            return true;
        });
        startedServices();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    /**
     * The position of a stored request in the request list, which shows them in the stored order.
     */
    protected int positionOf(String trip) {
        List<TripRequest> requests = new LocalDatabase(context).getTriprequests();
        for (int i = 0; i < requests.size(); i++) {
            if (requests.get(i).getTrip_id().equals(trip)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Accepts a stored request in the request list, as the driver would.
     */
    protected void acceptRequest(String trip) {
        TripRequestActivity requests = Robolectric.buildActivity(TripRequestActivity.class).setup().get();
        rowOf((RecyclerView) requests.findViewById(R.id.ride_request_list), positionOf(trip)).findViewById(R.id.accept_ride).performClick();
        waitUntil(requests::isFinishing);
        startedServices();
    }

    /**
     * The view of a RecyclerView row, after laying the list out.
     */
    protected static View rowOf(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Turns location on and gives the device a position.
     */
    protected void gpsFix(double latitude, double longitude) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
    }

    /**
     * Fires the armed alarm that wakes the given receiver, and runs the services it starts.
     */
    protected void fireAlarm(Class<? extends BroadcastReceiver> receiver) throws Exception {
        startedServices();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            if (receiver.getName().equals(fired.getComponent().getClassName())) {
                receiver.getDeclaredConstructor().newInstance().onReceive(context, fired);
                runStartedServices();
                return;
            }
        }
        fail("no alarm wakes " + receiver.getSimpleName());
    }

    /**
     * Runs the services started since the last call, as Android would.
     */
    protected void runStartedServices() throws Exception {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent).create().startCommand(0, 1);
        }
    }

    protected void locationOff() {
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The class names of the services started since the last call.
     */
    protected List<String> startedServices() {
        List<String> names = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }
}
