/*
 * Drives MainActivity inside Robolectric as if Dart sat on the other end of the Flutter channels.
 * A Start builds and sets up the activity, records every message Java sends toward Dart in heard,
 * and offers call to invoke a method from Dart and wait for its reply. The static helpers shape
 * the device before launch: the manufacturer, the installed packages and the microphone. waitFor
 * advances the main looper alongside real time, and both call and the command-line run use it.
 * main passes the arguments through a system property into the Run test, which parses the options,
 * launches the activity and replays the steps.
 */
package com.mirazo.one;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import backend.PushBackend;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The start: runs the app under Robolectric, its Android host, and plays Dart through the Flutter stand-in.
 * Options do the device's part; then each step runs in order and everything Java sends to Dart is printed:
 * <pre>
 * --manufacturer NAME  --install PKG[:VERSION]  --mic FILE.wav  --data URI  --extra CMessageExtra
 * --pick URI,URI|none (what the image picker returns)  --wait MS (how long a reply is waited for)
 * steps: CHANNEL METHOD JSON | pause | resume | wait MS | newIntent URI
 * </pre>
 */
public class Start {
    /**
     * Sentinels compared by identity: call keeps NO_REPLY until an answer arrives, and stores
     * NOT_IMPLEMENTED when the handler declines the method.
     */
    public static final Object NO_REPLY = "(no reply)";
    public static final Object NOT_IMPLEMENTED = "(notImplemented)";
    private static final String ASR_EVENTS = "com.mirazo.hw_asr/eventChannel";

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    /**
     * One line per message sent toward Dart, in arrival order, starting with call for method calls
     * and event for anything else.
     */
    public final List<String> heard = new ArrayList<>();
    /** What the image picker returns when Dart's choose_img opens it: URIs, none for a cancelled pick. */
    public List<String> pick;
    private final BinaryMessenger messenger;

    private Start(Intent intent) {
        // setup() takes the activity through its start-up lifecycle, so the engine and its
        // messenger exist before they are read below.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        messenger = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        // Each line is printed as well as kept, so the command-line run shows the traffic in order
        // between steps.
        messenger.setDartListener((channel, message) -> {
            String line = (message instanceof MethodCall ? "call " : "event ") + channel + " " + message;
            heard.add(line);
            System.out.println(line);
        });
        // Listens on the hw_asr event channel as Dart would, before any step runs.
        messenger.listen(ASR_EVENTS);
    }

    public static Start launch(Intent intent) {
        return new Start(intent);
    }

    public static void manufacturer(String name) {
        ShadowBuild.setManufacturer(name);
    }

    /** Installs "package" or "package:versionCode"; WeChat and DingTalk get what their SDKs check. */
    public static void install(String spec) {
        // "pkg:7" gives versionCode 7 and a bare "pkg" gives 1; anything after a second colon is
        // ignored.
        String[] parts = spec.split(":");
        PackageInfo info = new PackageInfo();
        info.packageName = parts[0];
        info.versionCode = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = parts[0];
        // Every installed package gets a metaData bundle, which the two branches below add to.
        info.applicationInfo.metaData = new Bundle();
        if (parts[0].equals("com.tencent.mm")) {
            try {
                Class<?> comm = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm");
                // The signature comes by reflection from the WeChat SDK's own constant, so the
                // installed package carries the value that SDK version checks.
                info.signatures = new Signature[]{new Signature((String) ReflectionHelpers.getStaticField(comm, "WX_APP_SIGNATURE"))};
            } catch (ClassNotFoundException e) {
                // Without the SDK on the class path a WeChat install cannot be set up, so the run
                // stops at once.
                throw new IllegalStateException(e);
            }
            info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x27000D00);
        } else if (parts[0].equals("com.alibaba.android.rimet")) {
            info.applicationInfo.metaData.putInt("android.intent.ding.SHARE_SDK_KEY", 20151201);
        }
        // Goes into the shadow package manager, which every later package query in the sandbox
        // sees.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * The microphone hears the WAV file's data in real time (32000 bytes a second), then silence. The read
     * that reaches the end of the data returns only what is left, as a read cut short does.
     */
    public static void microphone(File wav) throws Exception {
        byte[] data = Files.readAllBytes(wav.toPath());
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long started;
            // Reading starts after the first 44 bytes, which are never played. position only
            // grows, so the check below starts the clock on the first read alone.
            private int position = 44;

            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                if (position == 44) {
                    started = System.nanoTime();
                }
                // Nanoseconds until this chunk's last byte is due: the bytes played so far plus
                // this read, times 1,000,000 / 32, less the time since the first read. A first
                // read of 3200 bytes gives 3200 × 1,000,000 / 32 = 100,000,000 ns, so it sleeps
                // about 100 ms. A caller that is already late gets a negative value and does not
                // sleep.
                long due = (position - 44L + size) * 1_000_000L / 32 - (System.nanoTime() - started);
                try {
                    Thread.sleep(Math.max(0, due / 1_000_000));
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and goes on to return data early instead of
                    // throwing out of the recorder's read.
                    Thread.currentThread().interrupt();
                }
                // Example: with 100 bytes left and a size of 320, n is 100 and the read comes back
                // short. The next read finds n ≤ 0 and gets a full buffer of zeros.
                int n = Math.min(size, data.length - position);
                if (n > 0) {
                    System.arraycopy(data, position, buffer, offset, n);
                } else {
                    // Silence reports a full read, and position keeps growing past the end so the
                    // pacing above still applies.
                    n = size;
                    Arrays.fill(buffer, offset, offset + size, (byte) 0);
                }
                position += n;
                return n;
            }
        });
    }

    /** Starts the push backend stand-in and points the app's NetworkRequest at it. */
    public static PushBackend backend() throws Exception {
        PushBackend backend = PushBackend.start();
        System.setProperty("cpush.baseUrl", backend.url());
        return backend;
    }

    public Object call(String channel, String method, Object arguments) {
        // Waits up to 3000 ms for the reply.
        return call(channel, method, arguments, 3000);
    }

    /** Calls a method from Dart, answers the image picker if it opened, and waits for the reply. */
    public Object call(String channel, String method, Object arguments, long waitMillis) {
        // A one-element array lets the anonymous Result write the answer that this method then
        // polls.
        Object[] reply = {NO_REPLY};
        messenger.invokeFromDart(channel, method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply[0] = result;
            }

            @Override
            public void notImplemented() {
                reply[0] = NOT_IMPLEMENTED;
            }
        });
        // Taken before waiting, since the handler may open the picker at once. Taking it consumes
        // the request, so a later call will not see it again.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // With pick null the picker is left unanswered, so a reply that depends on it may not come
        // before the wait ends.
        if (picker != null && pick != null) {
            Intent data = new Intent();
            // One URI goes in the intent's data. Several go in ClipData, with the first URI as its
            // first item. An empty list sends RESULT_CANCELED with a bare intent.
            if (pick.size() == 1) {
                data.setData(Uri.parse(pick.get(0)));
            } else if (pick.size() > 1) {
                ClipData clip = ClipData.newRawUri(null, Uri.parse(pick.get(0)));
                pick.subList(1, pick.size()).forEach(uri -> clip.addItem(new ClipData.Item(Uri.parse(uri))));
                data.setClipData(clip);
            }
            shadowOf(activity).receiveResult(picker.intent, pick.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        }
        // Polls every 10 ms and runs the main looper each time, so replies posted there are
        // delivered. A waitMillis of 0 skips the loop, and the printed reply is whatever arrived
        // during the call itself.
        for (long end = System.currentTimeMillis() + waitMillis; reply[0] == NO_REPLY && System.currentTimeMillis() < end; ) {
            waitFor(10);
        }
        System.out.println("reply " + method + ": " + reply[0]);
        return reply[0];
    }

    /** Lets time pass: the main looper runs what falls due, in step with the real clock. */
    public void waitFor(long millis) {
        // Each turn moves the looper's clock 10 ms and sleeps 10 ms of real time, so delayed
        // main-thread work and background threads such as the microphone reads advance together.
        // The loop ends by the wall clock, so slow turns mean fewer looper steps.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The views over the app's content, bottom to top, with their visibility. */
    private String screen() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        StringBuilder views = new StringBuilder("screen:");
        for (int i = 0; i < content.getChildCount(); i++) {
            // Only 0, View.VISIBLE, prints =VISIBLE; any other value prints =GONE.
            views.append(' ').append(content.getChildAt(i).getClass().getSimpleName())
                    .append(content.getChildAt(i).getVisibility() == 0 ? "=VISIBLE" : "=GONE");
        }
        return views.toString();
    }

    /**
     * Turns JSONTokener output into the plain lists and maps a method call carries. Arrays become
     * lists, objects become HashMaps, which do not keep key order, and JSONObject.NULL becomes
     * null; numbers, strings and booleans pass through. Example: {"a":[1,null]} becomes a map from
     * a to the list [1, null].
     */
    private static Object fromJson(Object json) throws Exception {
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(fromJson(((JSONArray) json).get(i)));
            }
            return list;
        } else if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) json).get(key)));
            }
            return map;
        }
        return json == JSONObject.NULL ? null : json;
    }

    public static void main(String[] args) {
        // JUnitCore takes only classes, so the arguments cross into the Robolectric sandbox as one
        // property, joined with the unit separator, which Run splits again.
        System.setProperty("one.start.args", String.join("\u001f", args));
        org.junit.runner.Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Prints each failure's trace, then exits with 0 only when the run passed and 1 otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The start's run, inside Robolectric's sandbox. */
    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void run() throws Exception {
            // With no arguments the property is empty and splits to one empty string, which
            // removeIf drops.
            List<String> args = new ArrayList<>(Arrays.asList(System.getProperty("one.start.args").split("\u001f")));
            args.removeIf(String::isEmpty);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
            List<String> pick = null;
            long wait = 3000;
            // Options come first, and each takes exactly one value; an option with no value makes
            // remove throw on the empty list.
            while (!args.isEmpty() && args.get(0).startsWith("--")) {
                String option = args.remove(0);
                String value = args.remove(0);
                switch (option) {
                    case "--manufacturer": manufacturer(value); break;
                    case "--install": install(value); break;
                    case "--mic": microphone(new File(value)); break;
                    case "--data": intent.setData(Uri.parse(value)); break;
                    case "--extra": intent.putExtra("CMessageExtra", value); break;
                    case "--pick": pick = value.equals("none") ? new ArrayList<>() : Arrays.asList(value.split(",")); break;
                    case "--wait": wait = Long.parseLong(value); break;
                    default: throw new IllegalArgumentException("unknown option " + option);
                }
            }
            // The backend and its base URL property are set before launch, so the app's network
            // code can use them from start-up.
            PushBackend backend = backend();
            System.out.println("push backend: " + backend.url());
            Start dart = launch(intent);
            // Set after launch, so only calls made by the steps below use it.
            dart.pick = pick;
            String screen = dart.screen();
            System.out.println(screen);
            // Keeps the report to one line, since isTaskMovedToBack stays true once set.
            boolean movedToBack = false;
            while (!args.isEmpty()) {
                String step = args.remove(0);
                switch (step) {
                    case "pause": dart.controller.pause(); break;
                    case "resume": dart.controller.resume(); break;
                    case "wait": dart.waitFor(Long.parseLong(args.remove(0))); break;
                    case "newIntent": dart.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(args.remove(0)))); break;
                    // Any other word is a channel name, followed by a method name and one JSON
                    // argument; each such step waits up to the --wait limit.
                    default: dart.call(step, args.remove(0), fromJson(new JSONTokener(args.remove(0)).nextValue()), wait);
                }
                // A fixed 50 ms after every step lets posted work run before started activities
                // and the screen are checked.
                dart.waitFor(50);
                // Drains every activity the step started, so each is printed exactly once.
                for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                    System.out.println("started activity: " + started + " " + started.getExtras());
                }
                if (shadowOf(dart.activity).isTaskMovedToBack() && !movedToBack) {
                    movedToBack = true;
                    System.out.println("task moved to back");
                }
                // The screen line is printed only when the view list or a visibility has changed
                // since the last print.
                if (!dart.screen().equals(screen)) {
                    screen = dart.screen();
                    System.out.println(screen);
                }
            }
            // Shows what registration reached the backend; the backend is stopped only when the
            // run gets this far.
            System.out.println("push backend holds: " + backend.devices());
            backend.stop();
        }
    }
}
