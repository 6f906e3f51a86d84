/*
 * Builds the service's ongoing, low-importance notification, recreates its channel on each call,
 * and posts the notification through startForeground. Calling show again with new text replaces
 * the notification, because the id stays 1.
 */
package service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;

import androidx.core.app.NotificationCompat;

import com.norvavan.osase_app.Application;
import com.norvavan.osase_app.R;
import com.norvavan.osase_app.bg.VPNService;

/**
 * The service's foreground notification.
 */
public final class ServiceNotification {

    public static final int id = 1;
    private static final String CHANNEL = "osase_service";

    private final VPNService service;

    public ServiceNotification(VPNService service) {
        this.service = service;
    }

    /**
     * Shows the text and keeps the service in the foreground.
     */
    public void show(String text) {
        NotificationManager manager = (NotificationManager) Application.notificationManager.getValue();
        // Creating an existing channel again leaves its importance as first set; only its name may
        // change.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Service", NotificationManager.IMPORTANCE_LOW));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, CHANNEL);
        builder.mContentTitle = "Osase";
        builder.mContentText = text;
        builder.mNotification.icon = R.drawable.ic_menu;
        // FLAG_ONGOING_EVENT keeps the user from swiping the notification away while the service
        // runs.
        builder.setFlag(Notification.FLAG_ONGOING_EVENT);
        service.startForeground(id, builder.build());
    }
}
