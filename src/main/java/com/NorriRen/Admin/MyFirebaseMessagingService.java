/*
 * Shows a notification for each incoming Firebase data message. onMessageReceived briefly wakes
 * the screen, then sendNotification reads title, body, imgurl and soundtype from the data map,
 * builds the notification and posts it under one fixed id. On Android O and later the four message
 * channels are registered before each post, each tied by GetPushSound to its own sound, and
 * soundtype picks the channel, while LoadBitmap fetches the optional image for a big-picture
 * style. Older versions use one compat builder with the default notification sound and a color
 * from GetPackageColor.
 */
package com.NorriRen.Admin;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.belvemex.choi.resources.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private final static String TAG = "FirebaseMsgService";

    /**
     * Receives the payload when a message is sent to or received by the app
     *
     * @param message message
     */
    @Override
    public void onMessageReceived(RemoteMessage message){
        Log.d(TAG, "onMessageReceived");

        // Turn on wakelock to rise screen
        PowerManager powermanager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A dim screen lock with ACQUIRE_CAUSES_WAKEUP turns the screen on when the message
        // arrives, rather than only keeping the CPU awake.
        PowerManager.WakeLock wakelock = powermanager.newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "TAG");
        // The timeout releases the lock by itself after 3000 ms, so no release call is needed on
        // any path, including when sendNotification throws.
        wakelock.acquire(3000);

        sendNotification(message);
    }

    /**
     * create notification channel
     * @param context activity context
     * @param channelId channel ID
     */
    public static void createChannel(Context context, String channelId) {
        Log.d("createChannel channelId", channelId);

        // IMPORTANCE_HIGH lets notifications on this channel appear as heads-up banners.
        NotificationChannel notificationChannel = new NotificationChannel(
                channelId,
                "message",
                NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setDescription("Receive notification about new message.");
        notificationChannel.setLightColor(Color.WHITE);
        notificationChannel.enableLights(true);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationChannel.setVibrationPattern(new long[]{100, 400});
        notificationChannel.enableVibration(true);
        // A channel's sound is fixed once the channel exists, which is why each sound gets its own
        // channel id rather than one channel with a changing sound.
        notificationChannel.setSound(GetPushSound(context, channelId), null);

        // Creating a channel whose id already exists is allowed and only refreshes its name and
        // description, so sendNotification can call this on every message.
        getManager(context).createNotificationChannel(notificationChannel);
    }

    /**
     * Create and show a push notification
     *
     * @param message message
     */
    private void sendNotification(RemoteMessage message) {
        Log.d("sendNotification", "sendNotification");

        // Title and body come from the data map; a missing key gives null text.
        String title = message.getData().get("title");
        String body = message.getData().get("body");
        // With the empty defaults, an absent imgurl makes LoadBitmap fail to parse the URL and
        // return null, and an absent soundtype falls to the default channel.
        String imgUrl = "";
        String soundType = "";

        if(message.getData().containsKey("imgurl") == true){
            imgUrl = message.getData().get("imgurl");
        }

        if(message.getData().containsKey("soundtype") == true){
            soundType = message.getData().get("soundtype");
        }

        Intent in = new Intent(this, CustomUnityPlayerActivity.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets this PendingIntent be sent only once, and request code 0 means every
        // notification uses the same PendingIntent slot.
        PendingIntent resultIntent = PendingIntent.getActivity(this, 0, in, PendingIntent.FLAG_ONE_SHOT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channel = "";

            // All four channels are registered before one is chosen, so whichever soundtype
            // arrives, its channel already exists when the builder posts to it.
            createChannel(this, Channel.MESSAGE_0);
            createChannel(this, Channel.MESSAGE_1);
            createChannel(this, Channel.MESSAGE_2);
            createChannel(this, Channel.MESSAGE_3);

            // The image download runs before posting, so the notification waits for it to finish
            // or fail.
            Bitmap bitmap = LoadBitmap(imgUrl);

            // Example: soundtype "2" selects message_2, whose channel sound is push_2; "0", "7" or
            // a missing key all fall to message_0 with the default sound.
            switch(soundType)
            {
                case "1":
                    channel = Channel.MESSAGE_1;
                    break;

                case "2":
                    channel = Channel.MESSAGE_2;
                    break;

                case "3":
                    channel = Channel.MESSAGE_3;
                    break;

                default:
                    channel = Channel.MESSAGE_0;
                    break;
            }

            Notification.Builder notify = new Notification.Builder(this, channel)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon))
                    .setSmallIcon(R.drawable.ic_stat_name)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setContentIntent(resultIntent);

            // A null bitmap covers a missing, unreachable or undecodable image, and the body text
            // is shown instead.
            if (bitmap != null) {
                notify.setStyle(new Notification.BigPictureStyle().setBigContentTitle(body).bigPicture(bitmap));
            } else {
                notify.setStyle(new Notification.BigTextStyle().bigText(body));
            }

            // Id 1 is reused for every post, so a new message replaces the previous notification
            // instead of stacking.
            getManager(this).notify(1, notify.build());
        } else {
            Log.d("sendNotification", "default");
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // Below O the channel id is ignored, so sound, vibration and priority are set on the
            // builder itself.
            NotificationCompat.Builder notification = new NotificationCompat.Builder(this, "default")
                    .setColor(GetPackageColor(getPackageName())) // 아이콘 색상
                    .setContentTitle(title)
                    .setContentText(body)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(resultIntent)
                    .setPriority(5)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setVibrate(new long[]{1000, 1000})
                    .setVisibility(Notification.VISIBILITY_PUBLIC);

            // From Lollipop the app art goes in the large icon with a separate status icon;
            // earlier versions use the app icon as the small icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notification.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon)); // 앱 큰 아이콘
                notification.setSmallIcon(R.drawable.ic_stat_name);

                getManager(this).notify(1, notification.build());
            } else {
                notification.setSmallIcon(R.drawable.app_icon); // 앱 작은 아이콘
                getManager(this).notify(1, notification.build());
            }
        }
    }

    protected Bitmap LoadBitmap(String url)
    {
        Log.d("LoadBitmap", url);

        try
        {
            // URLs starting with https: open as HttpsURLConnection; all others go to the plain
            // HttpURLConnection branch below.
            if(url.startsWith("https:"))
            {
                URL imageUrl = new URL(url);
                HttpsURLConnection conn = (HttpsURLConnection) imageUrl.openConnection();
                conn.setDoInput(true);
                conn.connect();

                // try-with-resources closes the stream before the finally disconnects;
                // decodeStream returns null for data it cannot decode.
                try (InputStream in = conn.getInputStream())
                {
                    return BitmapFactory.decodeStream(in);
                }
                finally
                {
                    conn.disconnect();
                }
            }

            URL imageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();

            try (InputStream in = conn.getInputStream())
            {
                return BitmapFactory.decodeStream(in);
            }
            finally
            {
                conn.disconnect();
            }
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // Reached only after a caught exception; null makes sendNotification fall back to the
        // big-text style.
        return null;
    }

    /**
     * Maps a channel id to its sound: message_1 to message_3 get the packaged raw sounds push_1 to
     * push_3, and any other id gets the system default notification sound.
     */
    protected static Uri GetPushSound(Context context, String channelId)
    {
        if(channelId.equals(Channel.MESSAGE_1))
        {
            // Builds an android.resource URI of package name and resource id, so the channel plays
            // a raw sound bundled with the app.
            return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + R.raw.push_1);
        }

        if(channelId.equals(Channel.MESSAGE_2))
        {
            return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + R.raw.push_2);
        }

        if(channelId.equals(Channel.MESSAGE_3))
        {
            return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + R.raw.push_3);
        }

        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

    /**
     * @return manager [static]
     */
    private static NotificationManager getManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Returns the accent color for the running package name passed in by sendNotification; several
     * listed names share a value, and any unlisted name gets the final fallback.
     */
    private static int GetPackageColor(String packageString)
    {
        if(packageString.equals("com.MangoSoft.Domino99") == true)
        {
            return 0x0F005BB4;
        }

        if(packageString.equals("com.MangoSoft.Holdem") == true)
        {
            return 0x0F005BB4;
        }

        if(packageString.equals("com.NorriRen.Domino") == true)
        {
            return 0xFFD01A0F;
        }

        if(packageString.equals("com.NorriRen.Tienlen") == true)
        {
            return 0xFFD01A0F;
        }

        if(packageString.equals("com.bobpul.Domino") == true)
        {
            return 0xFF000000;
        }

        if(packageString.equals("com.bobpul.len89") == true)
        {
            return 0xFF000000;
        }

        if(packageString.equals("com.bobpul.Paikaeng") == true)
        {
            return 0x0F005BB4;
        }

        // Fallback for any package name not matched above.
        return 0xF005BB4F;
    }

    /**
     * @return id of small icon
     */
    private static int getSmallIcon() {
        return android.R.drawable.stat_notify_chat;
    }

    /**
     * notification channel
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Channel {
        String NOTICE = "notice";
        String COMMENT = "comment";
        /**
         * SOURCE retention keeps this annotation type out of the compiled class, so it serves only
         * as a holder of channel id strings; the MESSAGE ids are the ones the code registers and
         * selects.
         */
        String MESSAGE_0 = "message_0";
        String MESSAGE_1 = "message_1";
        String MESSAGE_2 = "message_2";
        String MESSAGE_3 = "message_3";
    }
}
