package com.mivonia.obstetrics.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.microsoft.windowsazure.notifications.NotificationsManager;
import com.mivonia.obstetrics.utils.StorageUtil;

/**
 * Registers this device for push messages and keeps the registration id in StorageUtil under
 * "registrationID".
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        StorageUtil.getInstance(getApplicationContext()).setString("registrationID", NotificationsManager.register(this));
    }
}
