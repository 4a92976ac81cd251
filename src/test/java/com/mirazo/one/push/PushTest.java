package com.mirazo.one.push;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.heytap.msp.push.callback.ICallBackResultService;
import com.mirazo.cpush_core.CPushClient;
import com.mirazo.cpush_core.CPushMessage;
import com.mirazo.cpush_core.CPushPlatform;
import com.mirazo.cpush_core.CPushReceiver;
import com.mirazo.cpush_core.network.NetworkRequest;
import com.mirazo.cpush_honor.DefaultHonorMsgService;
import com.mirazo.cpush_mi.MiPushMessageReceiver;
import com.mirazo.one.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import backend.PushBackend;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String CHANNEL = "qmp_one_channel";
    private final Context app = RuntimeEnvironment.getApplication();
    private PushBackend backend;

    @Before
    public void startBackend() throws Exception {
        // A new backend per test starts with no devices, which the exact device lists and counts
        // below depend on.
        backend = Start.backend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void huaweiWithHmsCoreRegistersItsTokenAndAnswersIt() {
        Start.install("com.huawei.hwid");
        assertRegistersThroughDart(Start.launch(null), "HUAWEI", "huawei");
    }

    @Test
    public void honorXiaomiOppoAndVivoRegisterTheirIds() {
        Start dart = Start.launch(null);
        // One running app is reused while the maker changes before each initPush, so each call
        // must pick its platform afresh.
        for (String[] device : new String[][]{{"HONOR", "honor"}, {"Xiaomi", "mi"}, {"OPPO", "oppo"}, {"vivo", "vivo"}}) {
            assertRegistersThroughDart(dart, device[0], device[1]);
        }
        // The backend keeps one entry per regId, so four entries prove the four platforms gave
        // four different tokens.
        assertEquals(4, backend.devices().size());
    }

    @Test
    public void deviceNoPlatformSupportsGetsNoTokenAndRegistersNothing() {
        Start.manufacturer("HUAWEI"); // without HMS Core
        Start dart = Start.launch(null);
        // initPush still answers true with no usable platform; no token exists, so getRegisterId
        // gets no reply within 500 ms and nothing reaches the backend or Dart.
        assertEquals(true, dart.call(CHANNEL, "initPush", null));
        assertEquals(Start.NO_REPLY, dart.call(CHANNEL, "getRegisterId", null, 500));
        assertEquals(List.of(), backend.devices());
        assertTrue(dart.heard.stream().noneMatch(line -> line.contains("updateRegisterId")));
    }

    @Test
    public void platformCallbacksReachThePushReceiverAndTheLogger() throws Exception {
        List<String> got = new ArrayList<>();
        CPushClient.getInstance().setPushReceiver(new CPushReceiver() {
            @Override
            public void onRegisterSucceed(Context context, CPushPlatform platform) {
                got.add("registered " + platform.getPlatformName());
            }

            @Override
            public void onNotificationMessageClicked(Context context, CPushMessage message) {
                got.add("clicked " + message);
            }

            @Override
            public void onNotificationMessageArrived(Context context, CPushMessage message) {
                got.add("arrived " + message);
            }
        });
        // Mi's RECEIVE_MESSAGE must become a clicked message and MESSAGE_ARRIVED an arrived one,
        // with description from description and payload from content.
        app.sendBroadcast(message("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("description", "d").putExtra("content", "p"));
        app.sendBroadcast(message("com.xiaomi.mipush.MESSAGE_ARRIVED").putExtra("description", "d").putExtra("content", "p"));
        // For vivo the extra method picks the callback, content becomes the description and
        // skipContent the payload.
        app.sendBroadcast(message("com.vivo.pushclient.action.RECEIVE").putExtra("method", "onNotificationMessageClicked")
                .putExtra("content", "d").putExtra("skipContent", "p"));
        // This register result with code 70000001 must reach no callback: only three entries are
        // awaited from four broadcasts, and no mi registration appears in got or on the backend.
        app.sendBroadcast(message("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("command", "register")
                .putExtra("resultCode", 70000001L).putStringArrayListExtra("arguments", new ArrayList<>(List.of("refused"))));
        await(() -> got.size() == 3);
        Robolectric.buildService(DefaultHonorMsgService.class,
                new Intent("com.hihonor.push.action.MESSAGING_EVENT").putExtra("data", "p").putExtra("token", "t1"))
                .create().startCommand(0, 1);
        await(() -> got.contains("registered honor"));
        // OPPO's register goes through HeytapPushManager, which posts its callback on the main
        // looper, so it only runs inside await.
        Start.manufacturer("OPPO");
        CPushClient.getInstance().register(app, false);
        await(() -> got.contains("registered oppo"));
        ICallBackResultService oppo = (ICallBackResultService) ReflectionHelpers.callConstructor(
                Class.forName("com.mirazo.cpush_oppo.MyCallBackResultService"), ClassParameter.from(Context.class, app));
        oppo.onGetPushStatus(0, 0);
        oppo.onGetNotificationStatus(0, 1);
        // This must write the first line under tag mi, so none of the Mi broadcasts above may log
        // under that tag.
        new MiPushMessageReceiver().onRequirePermissions(app, new String[]{"android.permission.READ_PHONE_STATE"});

        assertEquals(Arrays.asList("clicked CPushMessage{platform='mi', title='t', description='d', payload='p'}",
                "arrived CPushMessage{platform='mi', title='t', description='d', payload='p'}",
                "clicked CPushMessage{platform='vivo', title='t', description='d', payload='p'}",
                "arrived CPushMessage{platform='honor', title='null', description='null', payload='p'}",
                "registered honor", "registered oppo"), got);
        // Only the two successful registrations reach the backend, kept in arrival order by its
        // LinkedHashMap.
        assertEquals(List.of("honor", "oppo"), backend.devices().stream().map(d -> d.get("platform")).collect(Collectors.toList()));
        // Index 0 under tag oppo is a line logged before these two calls; entries 1 and 2 must be
        // theirs.
        assertEquals(List.of("onGetPushStatus responseCode = 0, status = 0", "onGetNotificationStatus responseCode = 0, status = 1"),
                ShadowLog.getLogsForTag("oppo").subList(1, 3).stream().map(log -> log.msg).collect(Collectors.toList()));
        assertEquals("onRequirePermissions 缺少权限: [android.permission.READ_PHONE_STATE]", ShadowLog.getLogsForTag("mi").get(0).msg);
    }

    @Test
    public void networkRequestAnswersOnTheMainThread() {
        List<String> got = new ArrayList<>();
        NetworkRequest.NetworkCallback callback = new NetworkRequest.NetworkCallback() {
            @Override
            public void onSuccess(String result) {
                got.add((Looper.myLooper() == getMainLooper()) + " " + result);
            }

            @Override
            public void onError(String message) {
                got.add((Looper.myLooper() == getMainLooper()) + " " + message);
            }
        };
        // The backend echoes the stored device built in regId then platform order, so the expected
        // JSON does not depend on Map.of's order.
        NetworkRequest.post("/devices", Map.of("regId", "r1", "platform", "p"), callback);
        await(() -> got.size() == 1);
        NetworkRequest.get("/nowhere", callback);
        await(() -> got.size() == 2);
        // With the server stopped the request fails, and onError gets "Exception: " followed by
        // the exception's text, still on the main looper.
        backend.stop();
        NetworkRequest.get("/devices", callback);
        await(() -> got.size() == 3);
        assertEquals(List.of("true {\"regId\":\"r1\",\"platform\":\"p\"}", "true Error: 404"), got.subList(0, 2));
        assertTrue(got.get(2), got.get(2).startsWith("true Exception: "));
    }

    /** initPush on this device registers the platform's token, Dart hears it, and getRegisterId answers it. */
    private void assertRegistersThroughDart(Start dart, String manufacturer, String platform) {
        Start.manufacturer(manufacturer);
        // Lines heard before this call are skipped, so the first new line must be this initPush's
        // updateRegisterId.
        int heard = dart.heard.size();
        assertEquals(true, dart.call(CHANNEL, "initPush", null));
        await(() -> dart.heard.size() > heard);
        String line = dart.heard.get(heard);
        assertTrue(line, line.startsWith("call qmp_one_channel updateRegisterId "));
        String token = line.substring(line.lastIndexOf(' ') + 1);
        // The token is the last word of that line, and the backend must hold it under the
        // platform's short name.
        assertTrue(backend.devices().contains(Map.of("regId", token, "platform", platform)));
        assertEquals(token, dart.call(CHANNEL, "getRegisterId", null));
    }

    private Intent message(String action) {
        // Every message carries title t, which is why each expected CPushMessage except Honor's
        // has title='t'.
        return new Intent(action).setPackage(app.getPackageName()).putExtra("title", "t");
    }

    /** Runs the main looper in step with the real clock until done, at most 5 s. */
    private static void await(BooleanSupplier done) {
        // Robolectric's main looper runs posted work only when idled; each round advances it 10 ms
        // and sleeps 10 ms so HTTP threads can progress, failing after 5 s of real time.
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
