/*
 * Collects a driver's vehicle registration: three photos taken through a square-camera screen,
 * licence and plate numbers, and a year, manufacturer and vehicle class picked from spinners. On
 * creation it posts a Volley request for base data (year range, manufacturers, vehicle classes),
 * stores the lists in the local database and fills the spinners. Photo URIs returned to
 * onActivityResult are kept in static fields, which validateFields checks before
 * startUploadProcess reads them on a background thread. The upload thread does not report back. A
 * registered broadcast receiver closes the progress dialog when a result broadcast arrives, then
 * either leaves the screen or shows the message.
 */
package com.nornefen.driver.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nornefen.driver.connectors.LocalDatabase;
import com.nornefen.driver.models.Manufacturer;
import com.nornefen.driver.models.VehicleClass;
import com.nornefen.driver.reusables.HttpFileUpload;
import com.nornefen.driver.reusables.Utilities;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.desmond.squarecamera.CameraActivity;
import com.getafrocab.nornefen.driver.R;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleRegistration extends AppCompatActivity {
    /**
     * Request codes for the camera screen. onActivityResult switches on them to decide which photo
     * slot the returned URI fills.
     */
    public static final int SELECT_DRIVER_PHOTO = 1;
    public static final int SELECT_DRIVER_LICENCE = 2;
    public static final int SELECT_VEHICLE_PHOTO = 3;
    /**
     * Set by each photo click handler just before TakePhoto, which passes it as the request code.
     */
    public static int SELECTED_PHOTO_TYPE = 0;
    /**
     * Static, so the picks outlive this instance. onCreate clears them only when there is no saved
     * state, so a recreated screen keeps photos already taken.
     */
    public static Uri URI_DRIVER_PHOTO = null;
    public static Uri URI_DRIVER_LICENCE = null;
    public static Uri URI_VEHICLE_PHOTO = null;
    @InjectView(R.id.drivers_license_number)
    EditText drivers_license_number;
    @InjectView(R.id.vehicle_plate_number)
    EditText vehicle_plate_number;
    @InjectView(R.id.drivers_license_image)
    ImageView drivers_license_image;
    @InjectView(R.id.vehicle_photo)
    ImageView vehicle_photo;
    @InjectView(R.id.driver_photo)
    ImageView driver_photo;
    @InjectView(R.id.btn_proceed)
    Button btn_proceed;
    @InjectView(R.id.smooth_bar_one)
    SmoothProgressBar smooth_bar_one;
    @InjectView(R.id.top_toolbar)
    Toolbar top_toolbar;
    @InjectView(R.id.select_vehicle)
    RelativeLayout select_vehicle;
    @InjectView(R.id.select_licence)
    RelativeLayout select_licence;
    @InjectView(R.id.year)
    Spinner year;
    @InjectView(R.id.manufacturer)
    Spinner manufacturer;
    @InjectView(R.id.car_type)
    Spinner car_type;
    @InjectView(R.id.add_photo)
    FloatingActionButton add_photo;
    Context context;
    LocalDatabase localDatabase;
    ArrayList<String> years;
    /**
     * Inclusive year range from the base data, turned into year spinner entries by
     * showSpinnerData.
     */
    int year_from = 0;
    int year_to = 0;
    ArrayList<Manufacturer> manufacturerArrayList = new ArrayList<>();
    ArrayList<VehicleClass> cartypeArrayList = new ArrayList<>();
    ProgressDialog progressDialog;
    /**
     * Read from the "back" extra. It controls the up arrow, whether the back key closes the
     * screen, and whether a successful upload finishes or opens the main screen.
     */
    boolean enableBack = false;
    // The base data is asked for again once after a failure, then the failure is shown.
    boolean basicDataRetried = false;
    /**
     * Receives the upload outcome as "status" and "message" extras. The dialog is closed first,
     * whatever the outcome.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean status = intent.getExtras().getBoolean("status");
            String message = intent.getExtras().getString("message");
            cancelDialog();
            if (status) {
                if (enableBack) {
                    finish();
                } else {
                    // CLEAR_TASK with NEW_TASK starts the main screen as the only activity in a
                    // fresh task, so back cannot return to registration.
                    Intent intents = new Intent(context, MainActivityDoubleImplementation.class);
                    intents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intents);
                }
            } else {
                Utilities.showAlert(context, message, false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) URI_DRIVER_PHOTO = URI_DRIVER_LICENCE = URI_VEHICLE_PHOTO = null;
        setContentView(R.layout.activity_vehicle_register);
        context = this;
        ButterKnife.inject(this);
        localDatabase = new LocalDatabase(context);
        // getExtras() is null when the intent carries no extras. The catch turns that case into
        // the default of false.
        try {
            enableBack = getIntent().getExtras().getBoolean("back");
        } catch (Exception e) {
            enableBack = false;
        }
        if (top_toolbar != null) {
            setSupportActionBar(top_toolbar);
            getSupportActionBar().setTitle("Add Vehicle");
            getSupportActionBar().setDisplayHomeAsUpEnabled(enableBack);
        }
        setClickEvent();
        fetchBasicData();
        // The permission argument means only senders holding Utilities.BROADCAST_PERMISSION are
        // delivered to this receiver.
        registerReceiver(broadcastReceiver, new IntentFilter("com.getafrocab.nornefen.driver_CREATING_ACCOUNT"), Utilities.BROADCAST_PERMISSION, null);
    }

    /**
     * Each of the three photo targets records its slot in SELECTED_PHOTO_TYPE before launching the
     * camera, so the result is routed back to that slot.
     */
    private void setClickEvent() {
        select_vehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SELECTED_PHOTO_TYPE = SELECT_VEHICLE_PHOTO;
                TakePhoto();
            }
        });
        select_licence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SELECTED_PHOTO_TYPE = SELECT_DRIVER_LICENCE;
                TakePhoto();
            }
        });
        add_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SELECTED_PHOTO_TYPE = SELECT_DRIVER_PHOTO;
                TakePhoto();
            }
        });

        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isOnline reports false, this handler does nothing further.
                if (Utilities.isOnline(context)) {
                    if (validateFields()) {
                        startUploadProcess();
                    }
                }
            }
        });
    }

    /**
     * Checks run in a fixed order, and only the first failure is toasted. The number fields need
     * at least three characters: "AB" fails and "ABC" passes. The last check fails until base data
     * has loaded, because years stays null before showSpinnerData runs.
     */
    private boolean validateFields() {
        boolean isValidate = false;
        if (URI_VEHICLE_PHOTO == null) {
            Utilities.toast(context, getResources().getString(R.string.missing_vehicle_photo));
        } else if (URI_DRIVER_LICENCE == null) {
            Utilities.toast(context, getResources().getString(R.string.missing_license_photo));
        } else if (URI_DRIVER_PHOTO == null) {
            Utilities.toast(context, getResources().getString(R.string.missing_driver_photo));
        } else if (TextUtils.isEmpty(drivers_license_number.getText().toString()) || drivers_license_number.getText().toString().length() < 3) {
            Utilities.toast(context, getResources().getString(R.string.missing_driver_licence_number));
        } else if (TextUtils.isEmpty(vehicle_plate_number.getText().toString()) || vehicle_plate_number.getText().toString().length() < 3) {
            Utilities.toast(context, getResources().getString(R.string.missing_vehicle_plate_number));
        } else if (years == null || years.size() < 1 || manufacturerArrayList.size() < 1) {
            Utilities.toast(context, getResources().getString(R.string.missing_vehicle_year_and_manufacturer));
        } else {
            isValidate = true;
        }
        return isValidate;
    }

    /**
     * Uses the current SELECTED_PHOTO_TYPE as the request code, so it must be set before this
     * call.
     */
    private void TakePhoto() {
        Intent startCustomCameraIntent = new Intent(this, CameraActivity.class);
        startActivityForResult(startCustomCameraIntent, SELECTED_PHOTO_TYPE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture leaves the previous URI and image in place.
        if (resultCode == RESULT_OK) {
            final Uri photoUri = data.getData();
            Utilities.log("photoUri", photoUri);
            switch (requestCode) {
                case VehicleRegistration.SELECT_DRIVER_PHOTO:
                    URI_DRIVER_PHOTO = photoUri;
                    // The driver photo goes through Glide with a center crop and is then wrapped
                    // in a circular drawable. The licence and vehicle images below are set
                    // straight from the URI.
                    Glide.with(context).load(photoUri).asBitmap().centerCrop().into(new BitmapImageViewTarget(driver_photo) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            driver_photo.setImageDrawable(circularBitmapDrawable);
                        }
                    });
                    break;
                case VehicleRegistration.SELECT_DRIVER_LICENCE:
                    URI_DRIVER_LICENCE = photoUri;
                    drivers_license_image.setImageURI(photoUri);
                    break;
                case VehicleRegistration.SELECT_VEHICLE_PHOTO:
                    URI_VEHICLE_PHOTO = photoUri;
                    vehicle_photo.setImageURI(photoUri);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Shows the loader, then posts the request. A failed response or a network error triggers the
     * single repeat allowed by basicDataRetried. A JSON parse error is not repeated and is shown
     * at once.
     */
    private void fetchBasicData() {
        showLoader(true);
        String tag = "getVehicleBaseData";
        String url = "https://driver-api.example/DriverServiceApi/getVehicleBaseData";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The raw response is written to a file whose name ends in today's date before it
                // is parsed.
                Utilities.writeToSDFile(response, "getVehicleBaseData_" + Utilities.getToday());
                showLoader(false);
                try {
                    JSONObject baseObject = new JSONObject(response);
                    boolean status = baseObject.getBoolean("success");
                    if (status) {
                        year_from = baseObject.getInt("year_from");
                        year_to = baseObject.getInt("year_to");
                        // Manufacturers are saved before classes. Each save refills the spinners,
                        // so the second refill shows both lists.
                        saveManufacturer(baseObject.getJSONArray("manufacturers"));
                        saveVehicleClasses(baseObject.getJSONArray("vehicleClasses"));
                    } else {
                        showLoader(false);
                        if (!basicDataRetried) {
                            basicDataRetried = true;
                            fetchBasicData();
                        } else {
                            Utilities.showAlert(context, baseObject.getString("message"), false);
                        }
                    }
                } catch (JSONException e) {
                    showLoader(false);
                    Utilities.showAlert(
                            context,
                            getResources().getString(R.string.unknown_error)
                                    + e.toString(), false);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("getVehicleBaseData", "Error: login " + error.getMessage());
                showLoader(false);
                if (!basicDataRetried) {
                    basicDataRetried = true;
                    fetchBasicData();
                } else {
                    Utilities.showAlert(context,
                            getResources().getString(R.string.unknown_error)
                                    + " " + error.getMessage(), false);
                }
            }
        }
        ) {

            @Override
            protected Map<String, String> getParams() {

                // The POST body is whatever map Utilities.getDatas builds for this application.
                Map<String, String> params = Utilities.getDatas(getApplicationContext());
                return params;
            }

        };
        // Volley's own retries are set to zero because repeats are handled by basicDataRetried.
        // With the default timeout, at most two requests are sent in total.
        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag lets onDestroy cancel this request by name.
        AppController.getInstance().addToRequestQueue(strReq,
                tag);
    }

    /**
     * Each element is expected to look like {"VehicleClass":{"id":..,"name":..}}. An element that
     * fails to parse is logged and skipped, so the list may be shorter than the array.
     */
    private void saveVehicleClasses(JSONArray vehicleClasses) {
        cartypeArrayList.clear();
        for (int y = 0; y < vehicleClasses.length(); y++) {
            try {
                JSONObject jsonObject = vehicleClasses.getJSONObject(y).getJSONObject("VehicleClass");
                cartypeArrayList.add(new VehicleClass(jsonObject.getString("id"), jsonObject.getString("name")));
            } catch (Exception e) {
                Utilities.log("saveManufacturer", e.toString());
            }
        }
        // The database is closed right after each save, and the next save runs on the same
        // instance.
        localDatabase.saveVehicleClass(cartypeArrayList);
        localDatabase.close();
        showSpinnerData();
    }


    /**
     * Same flow as saveVehicleClasses, but reads the "Manufacturer" object and takes the display
     * name from its "manufacturer" key.
     */
    private void saveManufacturer(JSONArray manufacturers) {
        manufacturerArrayList.clear();
        for (int y = 0; y < manufacturers.length(); y++) {
            try {
                JSONObject jsonObject = manufacturers.getJSONObject(y).getJSONObject("Manufacturer");
                manufacturerArrayList.add(new Manufacturer(jsonObject.getString("id"), jsonObject.getString("manufacturer")));
            } catch (Exception e) {
                Utilities.log("saveManufacturer", e.toString());
            }
        }
        localDatabase.saveManufacturer(manufacturerArrayList);
        localDatabase.close();
        showSpinnerData();
    }


    /**
     * Rebuilds all three adapters from the current lists. For year_from 2005 and year_to 2008 the
     * loop adds "2005", "2006", "2007" and "2008". If year_to is below year_from the list is
     * empty, and validateFields rejects submission.
     */
    private void showSpinnerData() {
        ArrayAdapter<Manufacturer> manufacturerArrayAdapter = new ArrayAdapter<Manufacturer>(context, R.layout.spinneritem_left, manufacturerArrayList);
        manufacturer.setAdapter(manufacturerArrayAdapter);
        ArrayAdapter<VehicleClass> vehicleClassArrayAdapter = new ArrayAdapter<VehicleClass>(context, R.layout.spinneritem_left, cartypeArrayList);
        car_type.setAdapter(vehicleClassArrayAdapter);
        years = new ArrayList<>();

        for (int y = year_from; y <= year_to; y++) {
            years.add(String.valueOf(y));
        }
        ArrayAdapter<String> yearsAdapter = new ArrayAdapter<String>(context, R.layout.spinneritem_left, years);

        year.setAdapter(yearsAdapter);
    }

    /**
     * progressiveStart/Stop animate the bar in or out, while visibility toggles its space in the
     * layout.
     */
    private void showLoader(boolean status) {
        if (status) {
            smooth_bar_one.progressiveStart();
            smooth_bar_one.setVisibility(View.VISIBLE);
        } else {
            smooth_bar_one.progressiveStop();
            smooth_bar_one.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate and cancels any pending base data
        // request, so its callbacks are not delivered after destruction.
        unregisterReceiver(broadcastReceiver);
        AppController.getInstance().getRequestQueue().cancelAll("getVehicleBaseData");
    }

    /**
     * The dialog is not cancelable, so the user cannot dismiss it. It stays up until the receiver
     * calls cancelDialog.
     */
    private void startUploadProcess() {
        progressDialog = ProgressDialog.show(context, null,
                getResources().getString(R.string.processing_request), false, false);
        final Handler handler = new Handler();
        Thread uploadThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Files are built from each URI's path, so the URIs must point at local files.
                // validateFields has already ensured none of them is null.
                File licence_photo_file = new File(URI_DRIVER_LICENCE.getPath());
                File vehicle_image = new File(URI_VEHICLE_PHOTO.getPath());
                File driver_image = new File(URI_DRIVER_PHOTO.getPath());
                Utilities.log("URI_DRIVER_LICENCE.toString()", licence_photo_file.getAbsolutePath());
                String licence_photo_file_name = licence_photo_file.getName();
                String vehicle_photo_file_name = vehicle_image.getName();
                String driver_photo_file_name = driver_image.getName();

                Utilities.log("licence_photo_file_name", licence_photo_file.length() + "--"
                        + licence_photo_file.getPath());
                Utilities.log("vehicle_photo", vehicle_image.length() + "--"
                        + vehicle_image.getPath());
                Utilities.log("driver_photo_file_name", driver_image.length() + "--"
                        + driver_image.getPath());

                FileInputStream vehicleLicenceStream = null;
                FileInputStream vehiclePhotoStream = null;
                FileInputStream driverImageStream = null;
                // Each stream is opened on its own. A missing file is logged and leaves that
                // stream null, and the upload is still sent.
                try {
                    vehicleLicenceStream = new FileInputStream(licence_photo_file.getAbsoluteFile());
                } catch (FileNotFoundException e) {
                    Utilities.log("vehicleLicenceStream", e.toString());
                }
                try {
                    vehiclePhotoStream = new FileInputStream(vehicle_image.getAbsolutePath());
                } catch (FileNotFoundException e) {
                    Utilities.log("vehiclePhotoStream", e.toString());
                }
                try {
                    driverImageStream = new FileInputStream(driver_image.getAbsolutePath());
                } catch (FileNotFoundException e) {
                    Utilities.log("driverPhotoStream", e.toString());
                }

                // Empty strings are the fallback values. With nothing selected,
                // getSelectedItemPosition returns -1, get(-1) throws, the exception is swallowed
                // and the id stays "".
                String manufacturer_id = "";
                String year_selected = "";
                String vehicle_class_id = "";
                try {
                    manufacturer_id = manufacturerArrayList.get(manufacturer.getSelectedItemPosition()).getId();
                } catch (Exception e1) {
                }
                try {
                    vehicle_class_id = cartypeArrayList.get(car_type.getSelectedItemPosition()).getId();
                } catch (Exception e) {
                }
                try {
                    year_selected = year.getSelectedItem().toString();

                } catch (Exception e) {
                }

                // Sends the typed numbers, the three file names and the selected manufacturer,
                // year and class ids to the addVehicle endpoint.
                HttpFileUpload httpFileUpload = new HttpFileUpload(context, "https://driver-api.example/DriverServiceApi/addVehicle", drivers_license_number.getText().toString(),
                        vehicle_plate_number.getText().toString(), licence_photo_file_name,
                        vehicle_photo_file_name, driver_photo_file_name, manufacturer_id, year_selected, vehicle_class_id);

                // Streams are passed in licence, vehicle, driver order, matching the order of the
                // file names given to the constructor.
                httpFileUpload.Send_Now(vehicleLicenceStream, vehiclePhotoStream, driverImageStream);
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });

        uploadThread.start();
    }

    /**
     * progressDialog is null if no upload was started, and the catch absorbs that case as well as
     * any failure while cancelling.
     */
    private void cancelDialog() {
        try {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        } catch (Exception e) {
        }
    }

    /**
     * When enableBack is false, the back key is ignored and the screen stays open.
     */
    @Override
    public void onBackPressed() {
        if (enableBack) {
            finish();
        }
    }

}
