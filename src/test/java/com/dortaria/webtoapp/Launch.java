/*
 * Serves two roles. The launch test is a command-line entry driven by system properties, and the
 * static helpers are shared by AwayTest and FirebaseTest. deliver prepares the media shadow,
 * records every MediaPlayer created, and calls the Firebase service directly on the test thread.
 * Afterwards posted, hasPicture, soundPlayed and vibrated read the outcome from the shadows. Call
 * deliver before soundPlayed, since only deliver fills the player list.
 */
package com.dortaria.webtoapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Vibrator;

import com.dortaria.webtoapp.activity.Firebase;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The start command: Robolectric is the host. Starts the screen named by -Dactivity, prints what it
 * opens and what its button opens; hands -Dpush (a data message) or -Dnotification (a notification
 * message), written as "key=value;key=value", to the Firebase service and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /**
     * Static and shared by every caller in the JVM; deliver clears it so each delivery counts only
     * its own players.
     */
    static final List<MediaPlayer> players = new ArrayList<>();

    @Test
    public void launch() {
        // An unset property skips that part. With no properties at all the test prints nothing and
        // passes.
        String screen = System.getProperty("activity");
        if (screen != null) {
            Activity activity = start(screen);
            System.out.println("started " + screen + ", opened: " + opened(activity));
            activity.findViewById(R.id.retry_button).performClick();
            System.out.println("retry_button opened: " + opened(activity)
                    + (activity.isFinishing() ? ", screen closed" : ", screen still open"));
        }
        String push = System.getProperty("push");
        String notification = System.getProperty("notification");
        if (push != null || notification != null) {
            RemoteMessage.Builder data = new RemoteMessage.Builder("sender@example");
            Bundle bundle = new Bundle();
            // Each pair goes both into a data message and into a notification bundle under a
            // gcm.n. prefix, and only the chosen one is delivered. For example
            // notification=title=Frost;body=Tonight yields gcm.n.title=Frost and
            // gcm.n.body=Tonight.
            bundle.putString("gcm.n.e", "1");
            // When both properties are set, push wins.
            for (String pair : (push != null ? push : notification).split(";")) {
                // split drops only trailing empty pieces, so a leading or doubled ";" still yields
                // empty pairs to skip.
                if (pair.isEmpty()) {
                    continue;
                }
                // The limit of 2 keeps any later "=" inside the value, as in a destination with a
                // query. A pair with no "=" has no kv[1] and ends the run with an exception.
                String[] kv = pair.split("=", 2);
                data.addData(kv[0], kv[1]);
                bundle.putString("gcm.n." + kv[0], kv[1]);
            }
            deliver(push != null ? data.build() : new RemoteMessage(bundle));
            List<Notification> posted = posted();
            if (posted.isEmpty()) {
                System.out.println("nothing posted");
            }
            for (Notification n : posted) {
                Intent tap = shadowOf(n.contentIntent).getSavedIntent();
                System.out.println("posted: title=" + n.extras.get(Notification.EXTRA_TITLE)
                        + ", text=" + n.extras.get(Notification.EXTRA_TEXT)
                        + ", picture=" + hasPicture(n) + ", tap action=" + tap.getAction()
                        + ", tap data=" + tap.getData());
            }
            System.out.println("sound played: " + soundPlayed() + ", vibrated: " + vibrated());
        }
    }

    /** Starts the away screen of that class name as Android does. */
    static Activity start(String screen) {
        try {
            // The name is a class simple name in the away package. An unknown name becomes
            // IllegalArgumentException, and a class that is not an Activity fails in asSubclass.
            Class<? extends Activity> type = Class.forName("com.dortaria.webtoapp.away." + screen)
                    .asSubclass(Activity.class);
            // setup drives the activity through create, start and resume until it is visible, so
            // anything it opens on start is already queued.
            return Robolectric.buildActivity(type).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("no such screen: " + screen, e);
        }
    }

    /** The address of the next page that the screen asked another app to open. */
    static String opened(Activity activity) {
        // getNextStartedActivity removes the intent from the queue, so each call returns the next
        // started one and null once none remain. The result reads like "android.intent.action.VIEW
        // " followed by the address.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getAction() + " " + intent.getDataString();
    }

    /** The device's part: a default notification sound to play; then FCM's: the message. */
    static void deliver(RemoteMessage message) {
        Context context = RuntimeEnvironment.getApplication();
        // Registers the default notification sound as 500 ms media with no preparation delay, so
        // MediaPlayer.create in playNotificationSound can load it under the shadow.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        players.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The service is created and its handler called synchronously, so everything it posts or
        // plays is recorded by the time deliver returns.
        Robolectric.buildService(Firebase.class).create().get().onMessageReceived(message);
    }

    static List<Notification> posted() {
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    static boolean hasPicture(Notification n) {
        // A big-picture style leaves its bitmap in the extras, and either key counts as having a
        // picture.
        return n.extras.get(Notification.EXTRA_PICTURE) != null
                || n.extras.get(Notification.EXTRA_PICTURE_ICON) != null;
    }

    static boolean soundPlayed() {
        return players.stream().anyMatch(MediaPlayer::isPlaying);
    }

    static boolean vibrated() {
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }
}
