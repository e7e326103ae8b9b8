/*
 * Runs the module end to end on Robolectric's Android and prints what happens, asserting nothing.
 * It builds the module through RCTPelvoDorPackage on a context whose event emitter prints. It
 * calls the JS-facing methods with promises that print how they settle. It then sends three push
 * broadcasts and drains the main looper so the receiver turns them into JS events. Last, it opens
 * NotificationClickActivity as a maker's notification click would and prints the activity that
 * started. init comes first because, as RCTPelvoDorModuleTest shows, the account, tag and alias
 * calls reject NOT_INITIALIZED before it.
 */
package com.pelvodor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start (mvn test -Dtest=PelvoDorExample): on Robolectric's Android, it plays React
 * Native's part (the module from its package, JS calls, JS listeners) and the phone's (pushes as
 * the push service's broadcasts, a click on a phone maker's notification), and prints every
 * promise result and every JS event.
 */
@RunWith(RobolectricTestRunner.class)
public class PelvoDorExample {
    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        // Every event the module emits reaches this lambda as a name and its payload.
        DeviceEventManagerModule.RCTDeviceEventEmitter jsListeners =
                (name, data) -> System.out.println("JS event " + name + ": " + data);
        ReactApplicationContext reactContext = new ReactApplicationContext(app, jsListeners);
        RCTPelvoDorModule module =
                (RCTPelvoDorModule) new RCTPelvoDorPackage().createNativeModules(reactContext).get(0);

        module.init("demo-app-key", "demo-app-secret", js("init"));
        module.getDeviceId(js("getDeviceId"));
        module.bindAccount("user-42", js("bindAccount"));
        // Only strings count as tags, so the 3 is dropped and vip and beta are bound; listTags
        // then resolves those two.
        module.bindTags(new ReadableArray("vip", "beta", 3), js("bindTags"));
        module.listTags(js("listTags"));
        module.addAlias("alice", js("addAlias"));
        module.listAliases(js("listAliases"));
        module.setAppBadge(5, js("setAppBadge"));
        module.getAppBadge(js("getAppBadge"));

        // sendBroadcast only queues delivery on the main looper, so nothing prints for these three
        // broadcasts until idle() below runs them.
        app.sendBroadcast(new Intent(MessageReceiver.ACTION_NOTIFICATION)
                .putExtra("title", "Sale").putExtra("summary", "Half price today")
                .putExtra("extra", "{\"page\":\"sale\"}"));
        app.sendBroadcast(new Intent(MessageReceiver.ACTION_MESSAGE)
                .putExtra("messageId", "m-1").putExtra("title", "sync")
                .putExtra("content", "{\"version\":7}"));
        // A click broadcast reaches JS as onMessageReceived, with extra as a map because it is a
        // JSON object.
        app.sendBroadcast(new Intent(MessageReceiver.ACTION_NOTIFICATION_OPENED)
                .putExtra("title", "Sale").putExtra("summary", "Half price today")
                .putExtra("extra", "{\"page\":\"sale\"}"));
        shadowOf(Looper.getMainLooper()).idle();

        // create() runs onCreate, which reads title, summary and extra from the intent and hands
        // them on as the click.
        Robolectric.buildActivity(NotificationClickActivity.class,
                new Intent(app, NotificationClickActivity.class)
                        .putExtra("title", "Order shipped").putExtra("summary", "On its way")
                        .putExtra("extra", "{\"orderId\":\"1001\"}")).create();
        // This is the intent the click activity started; if it started none, this is null and the
        // next line throws.
        Intent opened = shadowOf(app).getNextStartedActivity();
        System.out.println("opened " + opened.getComponent().getClassName()
                + ", from_notification=" + opened.getBooleanExtra("from_notification", false));
    }

    /** JavaScript's side of one call: prints how its promise settles. */
    private static Promise js(String call) {
        return new Promise() {
            @Override
            public void resolve(Object value) {
                System.out.println(call + " resolved: " + value);
            }

            @Override
            public void reject(String code, String message) {
                System.out.println(call + " rejected: " + code + " " + message);
            }
        };
    }
}
