/*
 * Tests which PushBuilder getBuilder picks for a given API level, and the notification it builds.
 * The tests set Build.VERSION.SDK_INT by reflection and restore it afterwards. They check the
 * channel, the small icon, the style (big text, inbox or big picture), and the defaults, which
 * carry sound unless the notice is silent or do-not-disturb is on. reset() clears the static
 * SimplifiedAndroidUtils settings so that one test's picture or sound settings cannot reach
 * another.
 */
package com.solsatra.android.ANMP.GloftDLCN.GLUtils.PushBuilders;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.solsatra.android.ANMP.GloftDLCN.PushNotification.SimplifiedAndroidUtils;
import com.solsatra.android.ANMP.GloftDLCN.vivo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PushBuilderTest {
    Context context = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        SimplifiedAndroidUtils.bigPictureEnabled = false;
        SimplifiedAndroidUtils.bigPictureSource = null;
        SimplifiedAndroidUtils.customSoundEnabled = false;
        SimplifiedAndroidUtils.customSoundName = null;
    }

    /** The builder getBuilder picks on the given API level, with title, text and lines set. */
    Notification build(int sdk, String[] lines) {
        // The real level is restored in finally, so a failing build cannot leave the fake level in
        // place for later tests.
        int real = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        try {
            PushBuilder builder = PushBuilder.getBuilder(context);
            builder.setTitle("Energy full");
            builder.setText("Come back and play");
            builder.setLines(lines);
            builder.setChannelId2("game");
            return builder.build();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", real);
        }
    }

    static String style(Notification n) {
        // EXTRA_TEMPLATE holds the class name of the style the notification was built with.
        return n.extras.getString(Notification.EXTRA_TEMPLATE);
    }

    @Test
    public void channelBuilderMakesTheStyleTheSettingsAsk() throws Exception {
        // On the level Robolectric runs by default, getBuilder returns the channel builder.
        assertTrue(PushBuilder.getBuilder(context) instanceof ChannelPushBuilder);
        Notification n = build(Build.VERSION.SDK_INT, null);
        assertEquals("game", n.getChannelId());
        assertEquals(R.drawable.pn_status_icon, n.getSmallIcon().getResId());
        assertEquals("Energy full", n.extras.getString(Notification.EXTRA_TITLE));
        // With no lines, the text is shown in big-text style.
        assertEquals(Notification.BigTextStyle.class.getName(), style(n));

        // several lines: an inbox, newest line first
        n = build(Build.VERSION.SDK_INT, new String[]{"first", "second"});
        assertEquals(Notification.InboxStyle.class.getName(), style(n));
        // The lines come back in reverse order: "second" first.
        assertArrayEquals(new CharSequence[]{"second", "first"}, n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));

        // a big picture wins over the lines; one that cannot be fetched leaves them
        SimplifiedAndroidUtils.bigPictureEnabled = true;
        // The picture file does not exist, so no picture is fetched and the inbox style stays.
        SimplifiedAndroidUtils.bigPictureSource = new File(context.getFilesDir(), "none.png").toURI().toString();
        assertEquals(Notification.InboxStyle.class.getName(), style(build(Build.VERSION.SDK_INT, new String[]{"a", "b"})));
        // A real 64 x 32 PNG can be fetched, so the big-picture style replaces the inbox.
        File picture = new File(context.getFilesDir(), "picture.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        SimplifiedAndroidUtils.bigPictureSource = picture.toURI().toString();
        n = build(Build.VERSION.SDK_INT, new String[]{"a", "b"});
        assertEquals(Notification.BigPictureStyle.class.getName(), style(n));
    }

    @Test
    public void expandedAndLegacyBuildersSoundUnlessDoNotDisturb() {
        // On level 25 the inbox is still used, and the defaults carry sound, vibration and lights.
        // Level 15 gives the same defaults.
        Notification n = build(25, new String[]{"first", "second"});
        assertEquals(Notification.InboxStyle.class.getName(), style(n));
        assertEquals(Notification.DEFAULT_ALL, n.defaults);
        assertEquals(Notification.DEFAULT_ALL, build(15, null).defaults);

        // a custom sound the app does not have: the default sound
        SimplifiedAndroidUtils.customSoundEnabled = true;
        SimplifiedAndroidUtils.customSoundName = "no_such_sound";
        // A sound name the app has no resource for falls back to the default sound.
        assertEquals(Notification.DEFAULT_ALL, build(25, null).defaults);
        // a silent notice stays silent with a custom sound set
        int real = Build.VERSION.SDK_INT;
        try {
            // A fresh builder is taken for each level, so both legacy builders are checked.
            for (int sdk : new int[]{25, 15}) {
                ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
                PushBuilder silent = PushBuilder.getBuilder(context);
                silent.silent = true;
                // A silent notice has no defaults at all.
                assertEquals(0, silent.build().defaults);
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", real);
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // With the priority-only interruption filter, the defaults are 0. The filter is put back
        // in finally so later tests still sound.
        manager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_PRIORITY);
        try {
            assertEquals(0, build(25, null).defaults);
        } finally {
            manager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);
        }
    }
}
