/*
 * Robolectric tests of MainActivity's start-up and its qmp_one_channel methods. Each test launches
 * through Start and checks what reaches Dart, the content views, started activities or the
 * notification manager. Calls whose effect is immediate use a zero wait, so the check follows
 * straight after.
 */
package com.mirazo.one;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.flutter.embedding.android.FlutterSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private static final String CHANNEL = "qmp_one_channel";

    @Test
    public void startShowsMainActivityOverTheFlutterSurface() {
        Start dart = Start.launch(null);
        // Launching the activity has set App.instance to the running application.
        assertSame(RuntimeEnvironment.getApplication(), App.instance);
        // The first child of content is the Flutter view, and its own first child is the surface.
        ViewGroup flutterView = (ViewGroup) ((ViewGroup) dart.activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(flutterView.getChildAt(0) instanceof FlutterSurfaceView);
        // A plain launch sends nothing to Dart.
        assertEquals(Collections.emptyList(), dart.heard);
    }

    @Test
    public void notificationClickSendsItsPathToDartAndClearsNotifications() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Posted before launch so the test can see start-up clear it.
        notifications.notify(1, new Notification());
        Start dart = Start.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("one://x")));
        assertEquals(0, shadowOf(notifications).size());
        dart.controller.newIntent(new Intent().putExtra("CMessageExtra", "one://y"));
        // An intent with neither data nor the CMessageExtra extra sends nothing, so heard holds
        // exactly the two paths.
        dart.controller.newIntent(new Intent());
        assertEquals(Arrays.asList("call qmp_one_channel onNotifyClick one://x",
                "call qmp_one_channel onNotifyClick one://y"), dart.heard);
    }

    @Test
    public void pauseCoversTheSurfaceUntil500msAfterResume() {
        Start dart = Start.launch(null);
        // The second child of content is the cover shown over the surface.
        View snapshot = ((ViewGroup) dart.activity.findViewById(android.R.id.content)).getChildAt(1);
        dart.controller.pause();
        assertEquals(View.VISIBLE, snapshot.getVisibility());
        dart.controller.resume();
        // 499 ms after resume the cover is still shown; one more millisecond reaches the 500 ms
        // mark and hides it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(View.VISIBLE, snapshot.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(View.GONE, snapshot.getVisibility());
    }

    @Test
    public void moveTaskToBack() {
        Start dart = Start.launch(null);
        dart.call(CHANNEL, "moveTaskToBack", null, 0);
        assertTrue(shadowOf(dart.activity).isTaskMovedToBack());
    }

    @Test
    public void chooseImageAnswersThePickedUris() {
        Start dart = Start.launch(null);
        List<String> two = Arrays.asList("content://media/1", "content://media/2");
        dart.pick = two;
        assertEquals(two, dart.call(CHANNEL, "choose_img", null));
        dart.pick = two.subList(0, 1);
        assertEquals(two.subList(0, 1), dart.call(CHANNEL, "choose_img", null));
        // An empty pick cancels the picker, and the reply is an empty list.
        dart.pick = Collections.emptyList();
        assertEquals(Collections.emptyList(), dart.call(CHANNEL, "choose_img", null));
    }

    @Test
    public void notificationSettingOpensTheSettingsScreen() {
        Start dart = Start.launch(null);
        dart.call(CHANNEL, "notificationSetting", null, 0);
        // The action is checked on the intent the call started, taken straight after a zero wait.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_ALL_APPS_NOTIFICATION_SETTINGS, started.getAction());
    }
}
