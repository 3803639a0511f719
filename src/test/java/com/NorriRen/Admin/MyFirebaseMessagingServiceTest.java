/*
 * Tests a push's notification from end to end: each test sends a data message through
 * PushExample.push, which returns the notification the service posted, then checks that
 * notification, its channel, its tap intent or the wake lock. Each push posts under id 1, so a
 * later push replaces the earlier one, and the shared manager field reads back channels and posts.
 * The SDK test changes Build.VERSION.SDK_INT for the whole JVM, so it restores the value in a
 * finally block. The last test calls MyFirebaseMessagingService.createChannel directly, with no
 * push.
 */
package com.NorriRen.Admin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;

import com.belvemex.choi.resources.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    /**
     * The system default notification sound, expected both on the message_0 channel and in the
     * notification itself when the SDK is below 26.
     */
    private static final Uri DEFAULT_SOUND = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    /**
     * The manager's Robolectric shadow keeps every posted notification, which the tests read back
     * by id 1.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    /** Pushes "Hello"/"World" with these further keys and values, as the start does. */
    private static Notification push(String... keysAndValues) throws InterruptedException {
        // Title and body are always set, and the extra pairs add keys or overwrite them, so
        // push("title", "Again") changes only the title. Keys and values must come in pairs,
        // because index i + 1 is read for each key.
        Map<String, String> data = new HashMap<>(Map.of("title", "Hello", "body", "World"));
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return PushExample.push(data);
    }

    /**
     * From Android 8 the sound belongs to the channel, so it is read from the channel the
     * notification was posted on.
     */
    private Uri soundOf(Notification notification) {
        return manager.getNotificationChannel(notification.getChannelId()).getSound();
    }

    @Test
    public void pushWakesTheScreenAndPostsABigTextNotificationThatTheNextReplaces() throws Exception {
        Notification notification = push();

        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertEquals("TAG", shadowOf(wakeLock).getTag());
        // Idling 3000 ms still finds the lock held, and one more millisecond finds it released,
        // which pins the release to the 3000 ms mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(wakeLock.isHeld());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(wakeLock.isHeld());

        // A single push is expected to have created all four channels, message_0 through
        // message_3.
        for (int i = 0; i <= 3; i++) {
            assertNotNull(manager.getNotificationChannel("message_" + i));
        }
        assertEquals("message_0", notification.getChannelId());
        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("World", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("World", notification.extras.getString(Notification.EXTRA_BIG_TEXT));
        assertEquals(R.drawable.ic_stat_name, notification.getSmallIcon().getResId());
        assertNotNull(notification.getLargeIcon());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        // The second post reuses id 1, so the manager still holds one notification, now titled
        // "Again".
        push("title", "Again");
        assertEquals(1, shadowOf(manager).size());
        assertEquals("Again", shadowOf(manager).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void tapOpensTheGameOnce() throws Exception {
        PendingIntent tap = push().contentIntent;

        tap.send();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CustomUnityPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // An activity built from the started intent must not finish itself during setup.
        assertFalse(Robolectric.buildActivity(CustomUnityPlayerActivity.class, started).setup().get().isFinishing());
        // The pending intent is expected to be canceled after its first send, so a second tap
        // throws.
        assertThrows(PendingIntent.CanceledException.class, tap::send);
    }

    @Test
    public void soundTypePicksTheChannelWhoseSoundOpens() throws Exception {
        assertEquals("message_0", push().getChannelId());
        // A soundtype with no matching channel, such as 9, gets the same channel and default sound
        // as a message with no soundtype.
        Notification unknown = push("soundtype", "9");
        assertEquals("message_0", unknown.getChannelId());
        assertEquals(DEFAULT_SOUND, soundOf(unknown));

        // Sound type n maps to sounds[n - 1]: for example, type 2 maps to push_2 on channel
        // message_2.
        int[] sounds = {R.raw.push_1, R.raw.push_2, R.raw.push_3};
        for (int type = 1; type <= 3; type++) {
            Notification notification = push("soundtype", "" + type);
            assertEquals("message_" + type, notification.getChannelId());
            assertEquals(Uri.parse("android.resource://com.belvemex.choi/" + sounds[type - 1]), soundOf(notification));
            // Opening and reading the stream checks that the channel's resource URI resolves to
            // real sound data, not only that the URI is well formed.
            try (InputStream in = app.getContentResolver().openInputStream(soundOf(notification))) {
                assertTrue(in.read() >= 0);
            }
        }
    }

    @Test
    public void pictureGivesTheBigPictureStyleOrFallsBackToBigText() throws Exception {
        // Port 0 lets the OS pick a free port, and the handler answers any path with the bytes of
        // app_icon.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            app.getResources().openRawResource(R.drawable.app_icon).transferTo(exchange.getResponseBody());
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/card.png";
        Notification notification;
        try {
            notification = push("imgurl", url);
        } finally {
            // The server is stopped before the second push, so that download fails and the
            // notification falls back to BigTextStyle.
            server.stop(0);
        }
        assertEquals(Notification.BigPictureStyle.class.getName(), notification.extras.getString(Notification.EXTRA_TEMPLATE));
        // In the picture style, the expanded title shows the body text.
        assertEquals("World", notification.extras.getString(Notification.EXTRA_TITLE_BIG));
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));

        notification = push("imgurl", url);
        assertEquals(Notification.BigTextStyle.class.getName(), notification.extras.getString(Notification.EXTRA_TEMPLATE));
    }

    @Test
    public void olderAndroidBuildsTheNotificationWithNotificationCompat() throws Exception {
        // SDK_INT is a static field shared by later tests, so the real value is saved here.
        int sdk = Build.VERSION.SDK_INT;
        try {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
            Notification notification = push();
            // The OR with 0xFF000000 sets the alpha byte to FF, matching the color as the platform
            // stores it.
            assertEquals(0xF005BB4F | 0xFF000000, notification.color); // the platform drops the alpha
            assertEquals(DEFAULT_SOUND, notification.sound);
            assertArrayEquals(new long[] {1000, 1000}, notification.vibrate);
            assertEquals(Notification.DEFAULT_ALL, notification.defaults);
            assertEquals(Notification.VISIBILITY_PUBLIC, notification.visibility);
            assertEquals(5, notification.priority);
            assertEquals("World", notification.extras.getString(Notification.EXTRA_BIG_TEXT));
            assertEquals(R.drawable.ic_stat_name, notification.getSmallIcon().getResId());
            assertNotNull(notification.getLargeIcon());

            // At SDK 19 the small icon is app_icon instead of ic_stat_name.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
            assertEquals(R.drawable.app_icon, push().getSmallIcon().getResId());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void createChannelRegistersAHighImportanceChannelWithItsSound() {
        // This creates the channel without a push, so the test checks only createChannel's
        // settings.
        MyFirebaseMessagingService.createChannel(app, "message_2");

        NotificationChannel channel = manager.getNotificationChannel("message_2");
        assertEquals("message", channel.getName());
        assertEquals("Receive notification about new message.", channel.getDescription());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        assertEquals(Color.WHITE, channel.getLightColor());
        assertTrue(channel.shouldShowLights());
        assertArrayEquals(new long[] {100, 400}, channel.getVibrationPattern());
        assertTrue(channel.shouldVibrate());
        assertEquals(Notification.VISIBILITY_PUBLIC, channel.getLockscreenVisibility());
        // Each channel's sound URI is built from the package name and the raw resource id.
        assertEquals(Uri.parse("android.resource://com.belvemex.choi/" + R.raw.push_2), channel.getSound());
    }
}
