/*
 * Posts a core notification from a coroutine. It first creates the channel named by the
 * notification's identifier, then shows the built notification under that identifier as its tag
 * and the type ID as its id.
 */
package service;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import androidx.core.app.NotificationCompat;

import com.norvavan.osase_app.Application;

import io.ralsavo.core.libbox.Notification;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Posts a notification of the core on the channel that its identifier names.
 */
public final class NotifyTask implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    private final Notification notification;
    private final NotificationCompat.Builder builder;

    public NotifyTask(Notification notification, NotificationCompat.Builder builder, Object continuation) {
        this.notification = notification;
        this.builder = builder;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        NotificationManager manager = (NotificationManager) Application.notificationManager.getValue();
        // If the channel already exists, creating it again only updates its name, so the
        // importance stays as first set.
        manager.createNotificationChannel(new NotificationChannel(notification.getIdentifier(), notification.getTypeName(), NotificationManager.IMPORTANCE_HIGH));
        // Because the tag and id are used together, a later notification with the same identifier
        // and type replaces this one, while other types appear beside it.
        manager.notify(notification.getIdentifier(), notification.getTypeID(), builder.build());
        return Unit.INSTANCE;
    }
}
