/*
 * Turns a NotificationVO into a posted system notification, and separately plays a sound or a
 * vibration when the caller asks. displayNotification attaches the message's destination to the
 * caller's intent and wraps it for the tap. On Android O and later it makes sure a silent channel
 * exists, then tries to fetch the picture and posts under an id taken from the clock. Sound and
 * vibration are never triggered by displayNotification itself; callers invoke
 * playNotificationSound and playNotificationVibro as the message requires.
 */
package com.dortaria.webtoapp.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dortaria.webtoapp.R;
import com.dortaria.webtoapp.vo.NotificationVO;

import java.io.InputStream;
import java.net.URL;

/**
 * Shows push notifications, and plays their sound and vibration on demand.
 */
public class NotificationUtils {

    private static final String TAG = "NotificationUtils";
    private static final String CHANNEL_ID = "push";
    private static final long VIBRATION_MS = 500;

    private final Context context;

    public NotificationUtils(Context context) {
        this.context = context;
    }

    /**
     * Posts the notification; tapping it starts resultIntent, with actionDestination as its data.
     * The image at iconUrl becomes its picture when it can be loaded.
     */
    public void displayNotification(NotificationVO notificationVO, Intent resultIntent) {
        if (!TextUtils.isEmpty(notificationVO.getActionDestination())) {
            resultIntent.setData(Uri.parse(notificationVO.getActionDestination()));
        }
        // PendingIntents are matched by request code and the intent's action, data and component
        // but not its extras. Taps on different destinations therefore stay distinct, while
        // FLAG_UPDATE_CURRENT lets a later post refresh the extras of a matching one. The
        // mutability flag must be stated on Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not change its sound, so the
            // silenced sound holds only from the channel's first creation.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            // Sound and vibration are played by this class only when the message asks for them.
            channel.setSound(null, null);
            manager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(notificationVO.getTitle())
                .setContentText(notificationVO.getMessage())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // The picture is read over a stream on the calling thread, so displayNotification waits
        // for the download before posting.
        Bitmap picture = loadBitmap(notificationVO.getIconUrl());
        if (picture != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture));
        }
        // The id comes from the low 32 bits of the current milliseconds and may be negative. Posts
        // in different milliseconds stack, while a second post in the same millisecond replaces
        // the first.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }

    /**
     * Returns null for a null or empty address, for any failure to open or read it, and when
     * BitmapFactory cannot decode the bytes. Any scheme URL understands works, including file:
     * addresses.
     */
    private Bitmap loadBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.w(TAG, "No picture from " + url, e);
            return null;
        }
    }

    /**
     * Plays the device's default notification sound.
     */
    public void playNotificationSound() {
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // create returns null when the sound cannot be prepared, and then nothing plays. Otherwise
        // the player releases itself once playback completes.
        MediaPlayer player = MediaPlayer.create(context, sound);
        if (player != null) {
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
    }

    /**
     * Vibrates the device briefly.
     */
    public void playNotificationVibro() {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // Uses the single-duration vibrate call with VIBRATION_MS, half a second.
            vibrator.vibrate(VIBRATION_MS);
        }
    }
}
