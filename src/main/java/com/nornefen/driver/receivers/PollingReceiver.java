package com.nornefen.driver.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nornefen.driver.services.ServerPollingService;

/**
 * Woken by the polling alarm; asks the server for trip requests again.
 */
public class PollingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, ServerPollingService.class));
    }
}
