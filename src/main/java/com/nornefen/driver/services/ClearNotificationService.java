/*
 * Cancels one notification three minutes after the service is started, then stops the service.
 * onStartCommand reads the id from the "notification_id" extra and hands it to
 * cancelNotificationLater. That method schedules the cancel on a Handler.
 */
package com.nornefen.driver.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class ClearNotificationService extends Service {


    int notification = 0;
    /**
     * Delay in milliseconds: 180000 ms = 180 s = three minutes.
     */
    int THREE_MINUTES = 180000;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        notification= intent.getExtras().getInt("notification_id");
        cancelNotificationLater(notification);
        // The system will not recreate this service if it is killed, so a pending cancel is lost.
        return Service.START_NOT_STICKY;
    }

    private void cancelNotificationLater(final int notification) {

        // A no-argument Handler binds to the current thread's Looper. onStartCommand runs on the
        // main thread, so the Runnable runs there too.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                try {
                    String ns = Context.NOTIFICATION_SERVICE;
                    NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(ns);
                    nMgr.cancel(notification);
                } catch (Exception e) {

                }
                // Runs whether or not cancel threw. Each start schedules its own stopSelf.
                stopSelf();
            }
        }, THREE_MINUTES);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

}
