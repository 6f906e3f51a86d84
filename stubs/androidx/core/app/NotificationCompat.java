// Stand-in for androidx.core's NotificationCompat.Builder, with open fields, since the app sets
// them itself: mNotification is the template that carries the icon and the flags.
package androidx.core.app;

import android.app.Notification;
import android.content.Context;

public final class NotificationCompat {
    private NotificationCompat() {
    }

    public static final class Builder {
        private final Context context;
        private final String channelId;
        public CharSequence mContentTitle;
        public CharSequence mContentText;
        public CharSequence mSubText;
        public int mPriority;
        public boolean mShowWhen = true;
        public String mCategory;
        public final Notification mNotification = new Notification();

        public Builder(Context context, String channelId) {
            this.context = context;
            this.channelId = channelId;
        }

        /** Limits a text to 5120 characters, as notifications do. */
        public static CharSequence limitCharSequenceLength(CharSequence text) {
            return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
        }

        /** Sets a flag on the notification. */
        public void setFlag(int flag) {
            mNotification.flags |= flag;
        }

        public Notification build() {
            Notification notification = new Notification.Builder(context, channelId)
                .setContentTitle(mContentTitle)
                .setContentText(mContentText)
                .setSubText(mSubText)
                .setPriority(mPriority)
                .setShowWhen(mShowWhen)
                .setCategory(mCategory)
                .setSmallIcon(mNotification.icon)
                .build();
            notification.flags |= mNotification.flags;
            return notification;
        }
    }
}
