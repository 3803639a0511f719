package com.NorriRen.Admin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The start: does the device's push client's part and no more. It sends the message given as
 * system properties (title, body, and optionally soundtype and imgurl) as the push broadcast
 * that Firebase's receiver takes, runs the service that the receiver starts, and prints the
 * notification posted. Robolectric is the Android host, so JUnit runs it:
 * mvn -q test -Dtest=PushExample -Dtitle=Hello -Dbody=World -Dsoundtype=2
 */
@RunWith(RobolectricTestRunner.class)
public class PushExample {
    /** Pushes a data message with these keys and returns the notification posted for it. */
    static Notification push(Map<String, String> data) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification before = shadowOf(manager).getNotification(1);

        // Delivered as a high-priority message, which Firebase hands to the service by a start.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addFlags(Intent.FLAG_RECEIVER_FOREGROUND)
                .setPackage(app.getPackageName())
                .putExtra("message_type", "gcm")
                .putExtra("from", "push-example")
                .putExtra("google.message_id", UUID.randomUUID().toString());
        data.forEach(message::putExtra);
        app.sendBroadcast(message);

        // Firebase works on its own threads: poll, bounded, for the service start and the post.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && "com.google.firebase.MESSAGING_EVENT".equals(started.getAction())) {
                Robolectric.buildService(MyFirebaseMessagingService.class, started).create().startCommand(0, 1);
            }
            Notification posted = shadowOf(manager).getNotification(1);
            if (posted != null && posted != before) {
                return posted;
            }
        }
        throw new AssertionError("No notification was posted for the message " + data);
    }

    @Test
    public void run() throws InterruptedException {
        Map<String, String> data = new HashMap<>();
        for (String key : new String[] {"title", "body", "soundtype", "imgurl"}) {
            if (System.getProperty(key) != null) {
                data.put(key, System.getProperty(key));
            }
        }
        Notification notification = push(data);

        Application app = RuntimeEnvironment.getApplication();
        NotificationChannel channel = app.getSystemService(NotificationManager.class)
                .getNotificationChannel(notification.getChannelId());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        String style = notification.extras.getString(Notification.EXTRA_TEMPLATE);
        System.out.println("channel:     " + notification.getChannelId() + ", sound " + channel.getSound());
        System.out.println("title:       " + notification.extras.getCharSequence(Notification.EXTRA_TITLE));
        System.out.println("text:        " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        System.out.println("style:       " + style.substring(style.lastIndexOf('$') + 1)
                + (style.endsWith("BigPictureStyle")
                        ? ", big title " + notification.extras.getCharSequence(Notification.EXTRA_TITLE_BIG)
                        + ", picture " + (notification.extras.get(Notification.EXTRA_PICTURE) != null)
                        : ""));
        System.out.println("small icon:  " + app.getResources().getResourceEntryName(notification.getSmallIcon().getResId()));
        System.out.println("large icon:  " + (notification.getLargeIcon() != null));
        System.out.println("tap opens:   " + tap.getComponent().getClassName()
                + ((tap.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 ? " with FLAG_ACTIVITY_CLEAR_TOP" : ""));
    }
}
