/*
 * Checks NotificationChannelManager against Robolectric's NotificationManager. createAllChannels
 * makes the default channel at high importance and the marketing channel at default importance,
 * each with its own vibration pattern. A second call leaves an existing channel as it is, and
 * deleteAllChannels removes every channel.
 */
package com.pelvodor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationChannelManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void createsBothChannelsOnceAndDeletesThem() {
        NotificationChannelManager.createAllChannels(context);

        NotificationChannel order = manager.getNotificationChannel(NotificationChannelManager.DEFAULT_CHANNEL_ID);
        NotificationChannel marketing = manager.getNotificationChannel(NotificationChannelManager.MARKETING_CHANNEL_ID);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, order.getImportance());
        assertArrayEquals(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400}, order.getVibrationPattern());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, marketing.getImportance());
        assertArrayEquals(new long[]{100, 200}, marketing.getVibrationPattern());

        // Android's createNotificationChannel renames an existing channel, so this marks the
        // default channel. The next assert then shows that the later createAllChannels did not
        // overwrite it.
        manager.createNotificationChannel(new NotificationChannel(
                NotificationChannelManager.DEFAULT_CHANNEL_ID, "changed", NotificationManager.IMPORTANCE_LOW));
        NotificationChannelManager.createAllChannels(context);
        assertEquals("changed", manager.getNotificationChannel(NotificationChannelManager.DEFAULT_CHANNEL_ID).getName());

        NotificationChannelManager.deleteAllChannels(context);
        // Checking that the list is empty proves that no channel at all remains, not just that the
        // two known ones are gone.
        assertTrue(manager.getNotificationChannels().isEmpty());
    }
}
