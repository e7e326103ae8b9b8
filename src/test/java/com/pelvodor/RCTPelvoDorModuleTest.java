/*
 * Drives RCTPelvoDorModule through JsSide as JS would, and checks what each promise resolves or
 * rejects with. init creates both notification channels and resolves success, a message and the
 * device id. It rejects an empty or null key or secret; once it has succeeded, a later init
 * resolves whatever its arguments. Every account, tag and alias call rejects NOT_INITIALIZED
 * before init. After init, the list calls resolve what is bound at that moment, non-string tags
 * are dropped, and the badge reads back the last number set, 0 before any.
 */
package com.pelvodor;

import static com.pelvodor.JsSide.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class RCTPelvoDorModuleTest {
    /**
     * JUnit makes a new test object for each test, so every test starts with its own JsSide and
     * module.
     */
    private final JsSide js = new JsSide();
    private final RCTPelvoDorModule module = js.module;

    @Test
    public void initCreatesChannelsAndResolvesTheRegisteredDeviceId() {
        JsSide.Call init = js.init();

        assertEquals(true, init.map().get("success"));
        assertEquals("初始化成功", init.map().get("message"));
        // The device id init resolves must equal what getDeviceId resolves afterwards.
        assertEquals(call(module::getDeviceId).value, init.map().get("deviceId"));
        assertTrue(((String) init.map().get("deviceId")).length() > 0);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel(NotificationChannelManager.DEFAULT_CHANNEL_ID));
        assertNotNull(manager.getNotificationChannel(NotificationChannelManager.MARKETING_CHANNEL_ID));
    }

    @Test
    public void initRejectsAnEmptyKeyOrSecretAndResolvesASecondCall() {
        // An empty key and a null secret both reject with INIT_ERROR.
        assertEquals("INIT_ERROR", call(p -> module.init("", "app-secret", p)).code);
        assertEquals("INIT_ERROR", call(p -> module.init("app-key", null, p)).code);
        js.init();

        // After a successful init, even an empty key and secret resolve instead of rejecting, with
        // a different message from the first init's.
        JsSide.Call again = call(p -> module.init("", "", p));

        assertEquals("已经初始化", again.map().get("message"));
    }

    @Test
    public void callsBeforeInitRejectNotInitialized() {
        ReadableArray tags = new ReadableArray("vip");
        // The badge calls are not in this list, so this test checks nothing about them before
        // init.
        List<Consumer<Promise>> calls = Arrays.asList(module::getDeviceId,
                p -> module.bindAccount("user", p), module::unbindAccount,
                p -> module.bindTags(tags, p), p -> module.unbindTags(tags, p), module::listTags,
                p -> module.addAlias("alias", p), p -> module.removeAlias("alias", p),
                module::listAliases);
        for (Consumer<Promise> method : calls) {
            assertEquals("NOT_INITIALIZED", call(method).code);
        }
    }

    @Test
    public void bindsAndUnbindsTheAccount() {
        js.init();

        assertEquals("绑定账号成功", call(p -> module.bindAccount("user-42", p)).map().get("message"));
        assertEquals("解绑账号成功", call(module::unbindAccount).map().get("message"));
    }

    @Test
    public void rejectsAnEmptyAccountOrAlias() {
        js.init();

        assertEquals("BIND_ACCOUNT_ERROR", call(p -> module.bindAccount("", p)).code);
        // A null alias rejects the same way an empty one does.
        assertEquals("ADD_ALIAS_ERROR", call(p -> module.addAlias(null, p)).code);
        assertEquals("REMOVE_ALIAS_ERROR", call(p -> module.removeAlias("", p)).code);
    }

    @Test
    public void listTagsResolvesTheTagsBoundNow() {
        js.init();
        call(p -> module.bindTags(new ReadableArray("vip", "beta"), p));

        // unbindTags resolves a map with success; the listTags call after it holds only the tag
        // that remains.
        assertEquals(true, call(p -> module.unbindTags(new ReadableArray("beta"), p)).map().get("success"));

        assertEquals(Collections.singletonList("vip"), call(module::listTags).array());
    }

    @Test
    public void onlyStringTagsCount() {
        js.init();

        // [1, 2] holds no string, so bindTags rejects; an empty array rejects for unbindTags;
        // ["vip", 3, null] binds only "vip".
        assertEquals("BIND_TAGS_ERROR", call(p -> module.bindTags(new ReadableArray(1, 2), p)).code);
        assertEquals("UNBIND_TAGS_ERROR", call(p -> module.unbindTags(new ReadableArray(), p)).code);
        call(p -> module.bindTags(new ReadableArray("vip", 3, null), p));

        assertEquals(Collections.singletonList("vip"), call(module::listTags).array());
    }

    @Test
    public void listAliasesResolvesTheAliasesBoundNow() {
        js.init();
        call(p -> module.addAlias("alice", p));
        call(p -> module.addAlias("bob", p));

        // Removing one alias leaves the other one bound.
        assertEquals("删除别名成功", call(p -> module.removeAlias("alice", p)).map().get("message"));

        assertEquals(Collections.singletonList("bob"), call(module::listAliases).array());
    }

    @Test
    public void getAppBadgeResolvesTheNumberLastSet() {
        js.init();
        // Before any setAppBadge call, getAppBadge resolves a bare 0, not a map.
        assertEquals(0, call(module::getAppBadge).value);

        JsSide.Call set = call(p -> module.setAppBadge(7, p));

        assertEquals(true, set.map().get("success"));
        // setAppBadge echoes the number it set in its result map.
        assertEquals(7, set.map().get("badgeNumber"));
        assertEquals(7, call(module::getAppBadge).value);
    }
}
