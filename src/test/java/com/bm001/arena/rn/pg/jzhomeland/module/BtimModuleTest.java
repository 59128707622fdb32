/*
 * Drives the BTim IM module through JsSide.call as JS does. A second BtimModule stands in for
 * another user's phone, and its events go to a separate JsSide. setUp restarts the RN process,
 * creates the React context on the main looper, and gives the other module a
 * ReactApplicationContext whose getJSModule returns mOtherJs. The call, reject and answer helpers
 * append a PromiseRecorder as the last argument and check whether it resolved or rejected. The
 * bodies and revoked helpers pick BTim events out of a JsSide's recorded names and data.
 */
package com.bm001.arena.rn.pg.jzhomeland.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bm001.arena.rn.JsSide;
import com.bm001.arena.rn.JsSide.PromiseRecorder;
import com.bm001.arena.rn.RnApplication;
import com.bm001.arena.rn.RnProcess;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BtimModuleTest {
    /**
     * Records the events this app's JS side receives.
     */
    private JsSide mJs;
    private JsSide mOtherJs;
    private BtimModule mOtherPhone;

    @Before
    public void setUp() throws Exception {
        RnProcess.restart();
        RnApplication.getInstance().getReactNativeHost().getReactInstanceManager().createReactContextInBackground();
        shadowOf(Looper.getMainLooper()).idle();
        mJs = new JsSide();
        // The other user's phone: the same module in another app, whose JS hears only its own events.
        mOtherJs = new JsSide();
        mOtherJs.close();
        // An anonymous context that routes every JS module lookup to mOtherJs, so this module's
        // events never reach mJs.
        mOtherPhone = new BtimModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()) {
            @Override
            public <T> T getJSModule(Class<T> jsInterface) {
                return jsInterface.cast(mOtherJs);
            }
        });
    }

    @After
    public void tearDown() {
        mJs.close();
    }

    @Test
    public void twoUsersSendReceiveRevokeAndCountInOneGroup() throws Exception {
        // Through JsSide, numbers arrive as doubles, as they do from JS. The other phone is called
        // directly with Java ints.
        call("initIMSDK", 1400000001.0);
        call("login", "alice", "sig-a");
        WritableMap info = new WritableNativeMap();
        info.putString("nickName", "Alice");
        info.putString("headImgUrl", "http://img/a.png");
        call("setSelfInfo", info);
        call("joinGroup", "team", "hi");
        // Direct calls on the other phone bypass JsSide, so each one needs its own recorder, and
        // their answers are not checked.
        mOtherPhone.initIMSDK(1400000001, new PromiseRecorder());
        mOtherPhone.login("bob", "sig-b", new PromiseRecorder());
        mOtherPhone.joinGroup("team", "", new PromiseRecorder());

        // sendGroupMessage resolves with the sent message's map. The sender's profile comes from
        // setSelfInfo, and isSelf is true.
        ReadableMap first = (ReadableMap) call("sendGroupMessage", "team", "hello", 1.0);
        ReadableMap second = (ReadableMap) call("sendGroupMessage", "team", "see you", 1.0);
        assertEquals("alice", first.getString("sender"));
        assertEquals("Alice", first.getString("nickName"));
        assertEquals("http://img/a.png", first.getString("faceURL"));
        assertTrue(first.getBoolean("isSelf"));
        assertEquals("hello", first.getString("payload"));

        // The other phone receives both messages in send order, each with isSelf false.
        List<ReadableMap> received = bodies(mOtherJs, "onRecvGroupTextMessage");
        assertEquals(2, received.size());
        assertEquals(first.getString("msgID"), received.get(0).getString("msgID"));
        assertEquals("see you", received.get(1).getString("payload"));
        assertEquals("team", received.get(1).getString("groupID"));
        assertEquals(false, received.get(1).getBoolean("isSelf"));

        PromiseRecorder history = new PromiseRecorder();
        // A count of 20 with an empty anchor lists newest first: the second message at index 0 and
        // the first at index 1.
        mOtherPhone.getGroupHistoryMessageList("team", 20, "", history);
        ReadableArray messages = (ReadableArray) history.value;
        assertEquals(2, messages.size());
        assertEquals(second.getString("msgID"), messages.getMap(0).getString("msgID"));
        assertEquals("hello", messages.getMap(1).getString("payload"));

        // Revoking resolves true, and the other phone gets an onRevokeMessage event whose body is
        // the revoked msgID.
        assertEquals(true, call("revokeMessage", first.getString("msgID")));
        assertEquals(first.getString("msgID"), revoked(mOtherJs));

        // Counts arrive as doubles: 2 while both users are in the group, 1 after the other phone
        // quits.
        assertEquals(2.0, call("getGroupOnlineMemberCount", "team"));
        mOtherPhone.quitGroup("team", new PromiseRecorder());
        assertEquals(1.0, call("getGroupOnlineMemberCount", "team"));
    }

    @Test
    public void historyPagesBeforeAnAnchorAndFailuresRejectWithTheSdkError() throws Exception {
        call("initIMSDK", 1.0);
        // A second initIMSDK still resolves true.
        assertEquals(true, call("initIMSDK", 1.0));
        assertEquals("login fail: code:6017 msg:userID or userSig is empty", reject("login", "carol", "").message);
        call("login", "carol", "sig-c");
        // Sending to a group the user never joined rejects with code "ERROR", and the SDK code is
        // in the message.
        PromiseRecorder notMember = reject("sendGroupMessage", "club", "anyone?", 1.0);
        assertEquals("ERROR", notMember.code);
        assertTrue(notMember.message.startsWith("sendGroupMessage fail: code:10007"));
        assertTrue(reject("quitGroup", "club").message.startsWith("quitGroup fail: code:10007"));
        assertTrue(reject("getGroupOnlineMemberCount", "club").message.startsWith("getGroupOnlineMemberCount fail: code:10010"));
        assertTrue(reject("getGroupHistoryMessageList", "club", 5.0, "").message.startsWith("getGroupHistoryMessageList fail: code:10010"));

        call("joinGroup", "club", "");
        String one = ((ReadableMap) call("sendGroupMessage", "club", "one", 1.0)).getString("msgID");
        String two = ((ReadableMap) call("sendGroupMessage", "club", "two", 1.0)).getString("msgID");
        call("sendGroupMessage", "club", "three", 1.0);
        // Anchored at "two" with a count of 5, the page holds only messages older than the anchor,
        // so just "one". "three" is newer.
        ReadableArray page = (ReadableArray) call("getGroupHistoryMessageList", "club", 5.0, two);
        assertEquals(1, page.size());
        assertEquals(one, page.getMap(0).getString("msgID"));
        assertEquals("getGroupHistoryMessageList findMessages fail: no message club-9", reject("getGroupHistoryMessageList", "club", 5.0, "club-9").message);

        assertEquals("revokeMessage findMessages fail: no message club-9", reject("revokeMessage", "club-9").message);
        call("revokeMessage", one);
        // Revoking the same message twice rejects, with the SDK code "6017" also in the promise
        // code.
        PromiseRecorder again = reject("revokeMessage", one);
        assertEquals("6017", again.code);
        assertTrue(again.message.startsWith("revokeMessage fail: code:6017"));

        // The unregistered twin of this module, built as its package would build it, answers the same.
        Constructor<com.ralrerel.btim.BtimModule> twinOf = com.ralrerel.btim.BtimModule.class.getDeclaredConstructor(ReactApplicationContext.class);
        twinOf.setAccessible(true);
        com.ralrerel.btim.BtimModule twin = twinOf.newInstance((ReactApplicationContext) RnApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext());
        PromiseRecorder twinRevoke = new PromiseRecorder();
        twin.revokeMessage("club-9", twinRevoke);
        assertEquals("revokeMessage findMessages fail: no message club-9", twinRevoke.message);
        PromiseRecorder twinHistory = new PromiseRecorder();
        twin.getGroupHistoryMessageList("club", 5, "club-9", twinHistory);
        assertEquals("getGroupHistoryMessageList findMessages fail: no message club-9", twinHistory.message);
    }

    /** Calls BTim.method(args) as JS does and answers what it resolved, failing on a rejection. */
    private static Object call(String method, Object... args) throws Exception {
        PromiseRecorder promise = answer(method, args);
        // A null code means the promise did not reject. If it did, the rejection message becomes
        // the failure text.
        assertNull(promise.message, promise.code);
        return promise.value;
    }

    private static PromiseRecorder reject(String method, Object... args) throws Exception {
        PromiseRecorder promise = answer(method, args);
        // A rejected promise leaves value null. The recorder is returned so callers can read its
        // code and message.
        assertNull(promise.value);
        return promise;
    }

    private static PromiseRecorder answer(String method, Object[] args) throws Exception {
        PromiseRecorder promise = new PromiseRecorder();
        // The promise goes last, where a React method expects its Promise argument.
        Object[] withPromise = new Object[args.length + 1];
        System.arraycopy(args, 0, withPromise, 0, args.length);
        withPromise[args.length] = promise;
        JsSide.call("BTim", method, withPromise);
        return promise;
    }

    /** The bodies of the BTimEvent events of that name, in order. */
    private static List<ReadableMap> bodies(JsSide js, String eventName) {
        List<ReadableMap> bodies = new ArrayList<>();
        for (int i = 0; i < js.eventNames.size(); i++) {
            ReadableMap event = (ReadableMap) js.eventData.get(i);
            // Only events sent under BtimModule.EVENTNAME count, and within them only those whose
            // inner eventName matches.
            if (js.eventNames.get(i).equals(BtimModule.EVENTNAME) && event.getString("eventName").equals(eventName)) {
                bodies.add(event.getMap("body"));
            }
        }
        return bodies;
    }

    private static String revoked(JsSide js) {
        // Scans backwards so that the latest revoke wins. Unlike bodies, it does not check the
        // outer event name, and it returns null when there is no revoke.
        for (int i = js.eventNames.size() - 1; i >= 0; i--) {
            ReadableMap event = (ReadableMap) js.eventData.get(i);
            if (event.getString("eventName").equals("onRevokeMessage")) {
                return event.getString("body");
            }
        }
        return null;
    }
}
