/*
 * Each test sends push service broadcasts to the application and drains the main looper, then
 * checks the events a fresh JsSide recorded. Shown and in-app notifications arrive as
 * onNotification. Pass-through messages and clicks arrive as onMessageReceived, with extra as a
 * map when it is a JSON object and as the raw string otherwise. A click on a maker's notification
 * goes through NotificationClickActivity, which starts MainActivity with from_notification set. If
 * React is not ready, the click is stored and the next init sends it exactly once.
 */
package com.pelvodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.facebook.react.bridge.WritableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** Pushes reach the manifest's receiver as broadcasts; clicks open NotificationClickActivity. */
@RunWith(RobolectricTestRunner.class)
public class PushEventsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * extras come as name, value pairs: ("title", "Sale", "summary", "today") puts two extras. An
     * odd count makes extras[i + 1] throw.
     */
    private void push(String action, String... extras) {
        Intent intent = new Intent(action);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        app.sendBroadcast(intent);
        // Delivery is posted to the main looper; idle() runs it, so the events are recorded before
        // the asserts read them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notificationsReachJsAsOnNotification() {
        // Each test builds its own JsSide, so eventNames and payloads start empty.
        JsSide js = new JsSide();

        push(MessageReceiver.ACTION_NOTIFICATION, "title", "Sale", "summary", "today", "extra", "{\"page\":\"sale\"}");
        // No extra is sent here, so this payload carries no extra key, as the last assert checks.
        push(MessageReceiver.ACTION_NOTIFICATION_IN_APP, "title", "Hi", "summary", "in app");

        assertEquals(Arrays.asList("onNotification", "onNotification"), js.eventNames);
        assertEquals("today", js.payloads.get(0).get("summary"));
        // The JSON object sent as extra arrives as a nested map, not as the string.
        assertEquals(Collections.singletonMap("page", "sale"), extra(js.payloads.get(0)));
        assertEquals("Hi", js.payloads.get(1).get("title"));
        assertFalse(js.payloads.get(1).containsKey("extra"));
    }

    @Test
    public void aPassThroughMessageReachesJsAsOnMessageReceived() {
        JsSide js = new JsSide();

        push(MessageReceiver.ACTION_MESSAGE, "messageId", "m-1", "title", "sync", "content", "{\"v\":7}");

        assertEquals(Collections.singletonList("onMessageReceived"), js.eventNames);
        assertEquals("m-1", js.payloads.get(0).get("messageId"));
        assertEquals("{\"v\":7}", js.payloads.get(0).get("content"));
    }

    @Test
    public void aClickReachesJsWithExtraAsAMapOrTheRawString() {
        JsSide js = new JsSide();

        push(MessageReceiver.ACTION_NOTIFICATION_OPENED, "title", "Sale", "summary", "today", "extra", "{\"page\":\"sale\"}");
        // "page=sale" is not JSON, so the click passes it on as the raw string.
        push(MessageReceiver.ACTION_NOTIFICATION_OPENED, "title", "Sale", "extra", "page=sale");

        assertEquals(Arrays.asList("onMessageReceived", "onMessageReceived"), js.eventNames);
        assertEquals(Collections.singletonMap("page", "sale"), extra(js.payloads.get(0)));
        assertEquals("page=sale", js.payloads.get(1).get("extra"));
    }

    @Test
    public void aMakerClickWhileReactIsReadyIsSentAtOnce() {
        JsSide js = new JsSide();

        openClick();

        assertEquals(Collections.singletonList("onMessageReceived"), js.eventNames);
        assertEquals(Collections.singletonMap("orderId", "1001"), extra(js.payloads.get(0)));
        assertNull(NotificationClickActivity.getPendingNotification(app));
        assertMainActivityStarted();
    }

    @Test
    public void aMakerClickBeforeReactIsReadyIsStoredAndTheNextInitSendsItOnce() {
        // a cold start: no module yet, so the app is opened through its launch intent
        NotificationClickActivity.reactContext = null;
        // With mainClass cleared too, MainActivity has to be found as the launcher activity, which
        // the next lines register with Robolectric's package manager.
        NotificationClickActivity.mainClass = null;
        ComponentName main = new ComponentName(app, MainActivity.class);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        // No JsSide exists yet, so nothing is emitted; the click is stored and MainActivity is
        // still started.
        openClick();
        assertMainActivityStarted();
        JsSide js = new JsSide();
        // init is called twice, but the asserts expect one event, so the stored click is sent once
        // and then cleared.
        js.init();
        js.init();

        assertEquals(Collections.singletonList("onMessageReceived"), js.eventNames);
        assertEquals("Order shipped", js.payloads.get(0).get("title"));
        assertEquals(Collections.singletonMap("orderId", "1001"), extra(js.payloads.get(0)));
        assertNull(NotificationClickActivity.getPendingNotification(app));
    }

    /**
     * These are the extras a maker's channel gives: title, summary and extra as a JSON object.
     */
    private void openClick() {
        Robolectric.buildActivity(NotificationClickActivity.class,
                new Intent(app, NotificationClickActivity.class).putExtra("title", "Order shipped")
                        .putExtra("summary", "on its way").putExtra("extra", "{\"orderId\":\"1001\"}"))
                .create();
    }

    private void assertMainActivityStarted() {
        // If no activity was started, started is null and the next line throws, which fails the
        // test.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("from_notification", false));
    }

    private static Map<String, Object> extra(Map<String, Object> payload) {
        return ((WritableMap) payload.get("extra")).toHashMap();
    }
}
