package com.pelrito.app.engine;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CallDetectionService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
