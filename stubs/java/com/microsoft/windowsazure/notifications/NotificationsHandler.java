// Stand-in for NotificationsHandler of the Azure notifications-handler library (com.microsoft.windowsazure.notifications), not served here: only the member the app overrides.
package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.os.Bundle;

/**
 * Receives the push messages that NotificationsManager delivers.
 */
public class NotificationsHandler {

    /**
     * Called with each push message.
     */
    public void onReceive(Context context, Bundle bundle) {
    }
}
