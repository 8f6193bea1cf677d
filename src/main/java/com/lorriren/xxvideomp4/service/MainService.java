package com.lorriren.xxvideomp4.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound service for the TV lists; its binder starts the loading tasks.
 */
public class MainService extends Service {
    private ServiceBinder binder = new ServiceBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
