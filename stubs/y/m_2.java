// Stand-in for androidx.core's NotificationCompat.Builder: e title, f text, h subtext, i priority,
// j show-when, k category, o the template that carries icon and flags; a() builds the notification.
package y;

import android.app.Notification;
import android.content.Context;

public final class m_2 {
    private final Context context;
    private final String channelId;
    public CharSequence e;
    public CharSequence f;
    public CharSequence h;
    public int i;
    public boolean j = true;
    public String k;
    public final Notification o = new Notification();

    public m_2(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /** Limits a text to 5120 characters, as notifications do. */
    public static CharSequence b(CharSequence text) {
        return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
    }

    /** Sets a flag on the notification. */
    public void c(int flag) {
        o.flags |= flag;
    }

    public Notification a() {
        Notification notification = new Notification.Builder(context, channelId)
            .setContentTitle(e)
            .setContentText(f)
            .setSubText(h)
            .setPriority(i)
            .setShowWhen(j)
            .setCategory(k)
            .setSmallIcon(o.icon)
            .build();
        notification.flags |= o.flags;
        return notification;
    }
}
