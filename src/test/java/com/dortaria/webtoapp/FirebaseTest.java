/*
 * Feeds crafted FCM messages to the Firebase service through Launch.deliver and inspects what the
 * shadow notification manager and media shadows recorded. A data message must post title, text,
 * optional picture and tap intent, and it sounds and vibrates only when play_sound is "on". A
 * notification message must post its title, body and click action and play sound without
 * vibrating. A message with neither part must post nothing. Robolectric resets Android state for
 * each test, so posted() sees only that test's notifications.
 */
package com.dortaria.webtoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Fails the test unless exactly one notification was posted, so both a missing post and a
     * duplicate are caught.
     */
    private static Notification only() {
        List<Notification> posted = Launch.posted();
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    @Test
    public void dataMessageWithSoundOnShowsPictureAndTapIntent() throws Exception {
        // A real 4×4 PNG in a temporary folder lets the picture load through a file: URI without
        // any network.
        File image = folder.newFile("picture.png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", image);
        // The test expects image to become the picture, action the tap intent's action and
        // action_destination its data.
        Launch.deliver(new RemoteMessage.Builder("sender@example")
                .addData("title", "Rain").addData("message", "Cover the beds")
                .addData("image", image.toURI().toString()).addData("action", "OPEN")
                .addData("action_destination", "https://example.com/beds")
                .addData("play_sound", "on").build());
        Notification n = only();
        assertEquals("Rain", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Cover the beds", n.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(Launch.hasPicture(n));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("OPEN", tap.getAction());
        assertEquals("https://example.com/beds", tap.getDataString());
        assertTrue(Launch.soundPlayed());
        assertTrue(Launch.vibrated());
    }

    @Test
    public void dataMessageWithoutPlaySoundIsSilentAndShowsWithoutAnUnloadablePicture() {
        Launch.deliver(new RemoteMessage.Builder("sender@example").addData("title", "Quiet")
                .addData("image", new File(folder.getRoot(), "missing.png").toURI().toString())
                .build());
        Notification n = only();
        assertEquals("Quiet", n.extras.getString(Notification.EXTRA_TITLE));
        assertFalse(Launch.hasPicture(n));
        assertFalse(Launch.soundPlayed());
        assertFalse(Launch.vibrated());
    }

    @Test
    public void notificationMessagePlaysSoundWithoutVibrating() {
        Bundle bundle = new Bundle();
        // The "1" under gcm.n.e marks the bundle as a notification message, and the other gcm.n.
        // keys become its title, body and click action.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Frost");
        bundle.putString("gcm.n.body", "Tonight");
        bundle.putString("gcm.n.click_action", "OPEN");
        Launch.deliver(new RemoteMessage(bundle));
        Notification n = only();
        assertEquals("Frost", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tonight", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("OPEN", shadowOf(n.contentIntent).getSavedIntent().getAction());
        assertTrue(Launch.soundPlayed());
        assertFalse(Launch.vibrated());
    }

    @Test
    public void messageWithNeitherPostsNothing() {
        // A message with no data and no notification part.
        Launch.deliver(new RemoteMessage.Builder("sender@example").build());
        assertTrue(Launch.posted().isEmpty());
    }
}
