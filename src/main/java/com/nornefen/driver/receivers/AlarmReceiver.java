package com.nornefen.driver.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nornefen.driver.services.SyncDriverLocationToServer;

/**
 * Woken by the location alarm; sends the driver's position again.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, SyncDriverLocationToServer.class));
    }
}
