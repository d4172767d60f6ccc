package com.pelrito.app;

import com.google.firebase.messaging.FirebaseMessagingService;

/** Receives new FCM tokens and hands them to {@link Push}. */
public class PushService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        Push.onTokenChanged(this, token);
    }
}
