/*
 * A started service with no start logic of its own. Binding to it throws
 * UnsupportedOperationException.
 */
package com.nornefen.driver.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class UploadVehicleDetails extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
