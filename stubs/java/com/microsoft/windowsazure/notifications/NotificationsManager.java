// Stand-in for NotificationsManager of the Azure notifications-handler library (com.microsoft.windowsazure.notifications) and for the GCM push service behind it, neither served here: it keeps the handler class, registers the device, and lets a caller in the push service's place deliver a message Bundle to the handler.
package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

public class NotificationsManager {

    private static String senderId;
    private static Class<? extends NotificationsHandler> handlerClass;

    /**
     * Keeps the handler class that later messages go to.
     */
    public static void handleNotifications(Context context, String gcmAppId, Class<? extends NotificationsHandler> notificationsHandlerClass) {
        senderId = gcmAppId;
        handlerClass = notificationsHandlerClass;
    }

    /**
     * Stands in for the push registration: the id under which this device receives the messages
     * of the sender given to handleNotifications, or null before that.
     */
    public static String register(Context context) {
        if (senderId == null) {
            return null;
        }
        return senderId + ":" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Delivers a push message to a new instance of the handler class, as the push service would.
     */
    public static void deliver(Context context, Bundle message) {
        if (handlerClass == null) {
            throw new IllegalStateException("handleNotifications was not called");
        }
        try {
            handlerClass.getDeclaredConstructor().newInstance().onReceive(context, message);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
