/*
 * Exercises MultiPurposeHandler, whose constructors each set it up for a different job: loading
 * debug metadata and property files, filtering diagnostic logs, composing a server URL or an
 * envelope, building thread details, answering permission method calls, dispatching channel
 * messages, encoding base64, relaying typeface results, wrapping animators and finding visible
 * views. Each test builds an instance with the constructor for one job and checks it through the
 * matching method or through its primary and secondary fields. The recording logger keeps
 * formatted lines in logged, so tests can assert exactly which messages got through. The call and
 * result helpers decode codec replies into envelope lists, or leave null when no reply is sent.
 */
package io.sentry.internal.debugmeta;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import activity.HostActivity;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Application;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;

import channels.MessageChannel;

import emoji.WatchingEditableFactory;

import fonts.TypefaceResult;

import io.sentry.ILogger;
import io.sentry.JsonSerializer;
import io.sentry.SentryEnvelopeHeader;
import io.sentry.SentryEnvelopeItem;
import io.sentry.SentryEvent;
import io.sentry.SentryLevel;
import io.sentry.SentryOptions;
import io.sentry.SentryStackTraceFactory;
import io.sentry.protocol.SdkVersion;
import io.sentry.protocol.SentryId;
import io.sentry.protocol.SentryThread;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import layout.BoundsCallback;

import messaging.Messenger;

import permission.PermissionManager;

import plugin.Call;
import plugin.StandardCallCodec;

import results.ChannelResult;

import shared.TaggedHandler;

import widget.InputEditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MultiPurposeHandlerTest {

    /**
     * file() makes a new subfolder on each call, so two files with the same name can live side by
     * side.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /** What the logger was given: level and formatted message. */
    private final List<String> logged = new ArrayList<>();
    /**
     * The logger is enabled for every level, so any filtering seen in logged comes from the
     * handler. The throwable overload records only the level and message.
     */
    private final ILogger logger = new ILogger() {
        @Override
        public void log(SentryLevel level, String message, Object... args) {
            logged.add(level + " " + String.format(message, args));
        }

        @Override
        public void log(SentryLevel level, String message, Throwable throwable) {
            logged.add(level + " " + message);
        }

        @Override
        public void log(SentryLevel level, Throwable throwable, String message, Object... args) {
            logged.add(level + " " + String.format(message, args));
        }

        @Override
        public boolean isEnabled(SentryLevel level) {
            return true;
        }
    };

    private File file(String name, String text) throws Exception {
        File file = new File(folder.newFolder(), name);
        Files.writeString(file.toPath(), text);
        return file;
    }

    /** A result whose decoded reply lands in reply[0]. */
    private static ChannelResult result(Object[] reply) {
        // A null reply message leaves reply[0] null, which is how tests tell "no reply" from a
        // reply holding null.
        return new ChannelResult(StandardCallCodec.INSTANCE,
            message -> reply[0] = message == null ? null : StandardCallCodec.INSTANCE.decode((ByteBuffer) message));
    }

    /** The decoded reply of a call on the handler, or null when none is sent. */
    private static List<?> call(MultiPurposeHandler handler, String method, Object arguments) {
        Object[] reply = new Object[1];
        handler.onMethodCall(new Call(method, arguments), result(reply));
        return (List<?>) reply[0];
    }

    @Test
    public void debugMetaLoadsFromTheClassPathAndTheAssets() throws Exception {
        // Two directories each hold a file of the same name. The class loader has no parent, so
        // only these are searched, and the loaded list follows the URL order.
        URL first = file("sentry-debug-meta.properties", "a=1").getParentFile().toURI().toURL();
        URL second = file("sentry-debug-meta.properties", "b=2").getParentFile().toURI().toURL();
        List<?> loaded = new MultiPurposeHandler(logger, 0, new URLClassLoader(new URL[] {first, second}, null)).loadDebugMeta();
        assertEquals("1", ((Properties) loaded.get(0)).getProperty("a"));
        assertEquals("2", ((Properties) loaded.get(1)).getProperty("b"));
        // The logger-only constructor finds no file, answers null and logs at INFO; the
        // application constructor reads the file from the app's assets instead.
        assertNull(new MultiPurposeHandler(logger).loadDebugMeta());
        assertTrue(logged.contains("INFO No sentry-debug-meta.properties file was found."));
        List<?> assets = new MultiPurposeHandler(app, logger).loadDebugMeta();
        assertEquals("1234", ((Properties) assets.get(0)).getProperty("io.sentry.ProguardUuids"));
    }

    @Test
    public void diagnosticLogsAreFilteredByLevel() {
        // With debug on and the diagnostic level at WARNING, INFO is dropped while ERROR and
        // WARNING are kept, and the throwable overload logs its message without the exception.
        SentryOptions options = new SentryOptions();
        options.setDebug(true);
        options.setDiagnosticLevel(SentryLevel.WARNING);
        MultiPurposeHandler handler = new MultiPurposeHandler(options, logger);
        handler.log(SentryLevel.INFO, "dropped");
        handler.log(SentryLevel.ERROR, "kept %s", "x");
        handler.log(SentryLevel.WARNING, "also kept", new Exception());
        assertEquals(List.of("ERROR kept x", "WARNING also kept"), logged);
        // A null level is never enabled, and turning debug off disables even FATAL; null options
        // are rejected in the constructor.
        assertFalse(handler.isEnabled(null));
        options.setDebug(false);
        assertFalse(handler.isEnabled(SentryLevel.FATAL));
        assertThrows(IllegalArgumentException.class, () -> new MultiPurposeHandler((SentryOptions) null, logger));
    }

    @Test
    public void serverUrlAndEnvelopeAreComposed() throws Exception {
        // A URL with an https scheme yields the host in primary; an unknown scheme fails with the
        // exact message below, and a null string also fails.
        assertEquals("o1.example", ((URL) new MultiPurposeHandler("https://o1.example/api/1/envelope/", new HashMap()).primary).getHost());
        IllegalArgumentException bad = assertThrows(IllegalArgumentException.class, () -> new MultiPurposeHandler("foo://x", new HashMap()));
        assertEquals("Failed to compose the Sentry's server URL.", bad.getMessage());
        assertThrows(IllegalArgumentException.class, () -> new MultiPurposeHandler((String) null, new HashMap()));
        // The envelope constructor puts a header with the event id in primary and the single item
        // list in secondary; a null item list is rejected.
        SentryId id = new SentryId();
        SentryEnvelopeItem item = SentryEnvelopeItem.fromEvent(new JsonSerializer(new SentryOptions()), new SentryEvent());
        MultiPurposeHandler envelope = new MultiPurposeHandler(id, new SdkVersion("sdk", "1"), item);
        assertEquals(id, ((SentryEnvelopeHeader) envelope.primary).getEventId());
        assertEquals(List.of(item), envelope.secondary);
        assertThrows(IllegalArgumentException.class, () -> new MultiPurposeHandler(new SentryEnvelopeHeader(), null));
    }

    @Test
    public void threadDetailsMarkTheCrashedThreads() {
        SentryOptions options = new SentryOptions();
        options.setAttachStacktrace(true);
        MultiPurposeHandler handler = new MultiPurposeHandler(new SentryStackTraceFactory(options), options);
        // An empty thread map gives null rather than an empty list.
        assertNull(handler.buildThreadDetails(new HashMap(), null, false));
        Thread other = new Thread("other");
        Map<Thread, StackTraceElement[]> threads = new HashMap<>();
        threads.put(other, new StackTraceElement[0]);
        // Two entries come back although the map holds one, so the calling thread is added. Only
        // "other", whose id is in the list, is marked crashed, and only the added thread gets a
        // snapshot stacktrace.
        List<SentryThread> details = handler.buildThreadDetails(threads, new ArrayList<>(List.of(other.getId())), true);
        assertEquals(2, details.size());
        for (SentryThread thread : details) {
            boolean isOther = thread.getName().equals("other");
            assertEquals(isOther, thread.isCrashed());
            assertEquals(!isOther, thread.getStacktrace() != null && thread.getStacktrace().getSnapshot());
        }
    }

    @Test
    public void propertiesLoadFromAReadableFileOnly() throws Exception {
        // A readable file loads, and a missing path answers null without logging. /proc/self/mem
        // exists but cannot be read as properties, so it answers null and logs the only ERROR
        // line.
        assertEquals("1", new MultiPurposeHandler(file("a.properties", "x=1").getPath(), 0, logger).loadProperties().getProperty("x"));
        assertNull(new MultiPurposeHandler(folder.getRoot().getPath() + "/missing", 0, logger).loadProperties());
        assertNull(new MultiPurposeHandler("/proc/self/mem", 0, logger).loadProperties());
        assertEquals(List.of("ERROR Failed to load Sentry configuration from file: /proc/self/mem"), logged);
    }

    @Test
    public void permissionCallsAnswerFromTheManifestAndTheActivity() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // With location enabled, service status for 3 is 1 and for 99 is 2; a handler built
        // without a permission manager answers an error envelope whose first element is the code
        // "PermissionHandler.ServiceManager".
        MultiPurposeHandler handler = new MultiPurposeHandler(app, null, new PermissionManager(app, activity), null);
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        assertEquals(List.of(1), call(handler, "checkServiceStatus", 3));
        assertEquals(List.of(2), call(handler, "checkServiceStatus", 99));
        assertEquals("PermissionHandler.ServiceManager", call(new MultiPurposeHandler(null, 20, null), "checkServiceStatus", 3).get(0));
        assertEquals(List.of(0), call(handler, "checkPermissionStatus", 3));
        assertEquals(List.of(false), call(handler, "shouldShowRequestPermissionRationale", 0));
        // openAppSettings answers true and starts the application-details settings screen; an
        // unknown method sends no reply.
        assertEquals(List.of(true), call(handler, "openAppSettings", null));
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        assertNull(call(handler, "unknown", null));
        // With the location permissions granted, requesting 3, 16 and 0 sends no reply yet because
        // 16 opens a screen for result with request code 209. A second request made while that
        // screen is pending answers the PermissionManager error.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        Object[] answer = new Object[1];
        handler.onMethodCall(new Call("requestPermissions", List.of(3, 16, 0)), result(answer));
        assertNull(answer[0]);
        assertEquals("PermissionHandler.PermissionManager", call(handler, "requestPermissions", List.of(3)).get(0));
        // The battery exemption is set before the screen result arrives, so the deferred answer
        // maps 3 and 16 to 1 and 0 to 0.
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(209, screen.requestCode);
        shadowOf(activity).receiveResult(screen.intent, 0, null);
        assertEquals(List.of(Map.of(3, 1, 16, 1, 0, 0)), answer[0]);
        // A manager with no activity also answers a request with the PermissionManager error.
        MultiPurposeHandler detached = new MultiPurposeHandler(app, null, new PermissionManager(app, null), null);
        assertEquals("PermissionHandler.PermissionManager", call(detached, "requestPermissions", List.of(3)).get(0));
    }

    @Test
    public void aRequestedPermissionIsAnsweredWhenTheActivityReports() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        MultiPurposeHandler handler = new MultiPurposeHandler(app, null, new PermissionManager(app, activity), null);
        Object[] answer = new Object[1];
        handler.onMethodCall(new Call("requestPermissions", List.of(5)), result(answer));
        assertEquals(24, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Permission 5 asks for two platform permissions under request code 24; with one granted
        // and one denied (-1), its status comes back 0.
        activity.onRequestPermissionsResult(24, new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, new int[] {0, -1});
        assertEquals(0, ((Map<?, ?>) ((List<?>) answer[0]).get(0)).get(5));
    }

    @Test
    public void channelsDispatchAndRegister() {
        MessageChannel channel = new MessageChannel("chat", StandardCallCodec.INSTANCE);
        Object[] reply = new Object[1];
        // The channel decodes the message, passes it to the handler and encodes the handler's
        // answer; when the handler throws, the reply is null.
        new MultiPurposeHandler(channel, (message, answer) -> answer.reply("echo " + message))
            .handleMessage(StandardCallCodec.INSTANCE.encode("hi"), message -> reply[0] = StandardCallCodec.INSTANCE.decode((ByteBuffer) message));
        assertEquals("echo hi", reply[0]);
        new MultiPurposeHandler(channel, (message, answer) -> {
            throw new IllegalStateException();
        }).handleMessage(StandardCallCodec.INSTANCE.encode("hi"), message -> reply[0] = message);
        assertNull(reply[0]);
        Messenger messenger = new Messenger();
        // These three constructors each register one handler on the messenger, for the three
        // channel names checked below.
        new MultiPurposeHandler(messenger, app.getPackageManager());
        new MultiPurposeHandler(messenger, 7);
        new MultiPurposeHandler(messenger, 5);
        assertEquals(Map.of("flutter/processtext", 1, "flutter/textinput", 1, "flutter/localization", 1).keySet(), messenger.handlers.keySet());
        // A text-action query on the process-text channel answers a one-element envelope holding
        // an empty map here.
        messenger.send("flutter/processtext", StandardCallCodec.INSTANCE.encodeMethodCall(new Call("ProcessText.queryTextActions", null)),
            message -> reply[0] = StandardCallCodec.INSTANCE.decode((ByteBuffer) message));
        assertEquals(List.of(Map.of()), reply[0]);
    }

    @Test
    public void textStateAndBase64() throws Exception {
        assertEquals(Map.of("text", "ab", "selectionBase", 1, "selectionExtent", 2, "composingBase", -1, "composingExtent", -1),
            MultiPurposeHandler.buildTextEditingState("ab", 1, 2, -1, -1));
        // The base64 instance keeps a decode table in secondary, where '/' maps to 63.
        MultiPurposeHandler base64 = new MultiPurposeHandler(1);
        assertEquals(63, ((byte[]) base64.secondary)['/']);
        byte[] data = {(byte) 0xfb, (byte) 0xff, 0x01};
        // Lengths 0 to 3 cover each padding case: the output must match the JDK encoder for the
        // first length bytes.
        for (int length = 0; length <= 3; length++) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            base64.base64Encode(data, length, out);
            assertEquals(Base64.getEncoder().encodeToString(java.util.Arrays.copyOf(data, length)), out.toString());
        }
    }

    @Test
    public void typefaceReplyAndEndpointPairing() {
        TaggedHandler callback = new TaggedHandler(0, null);
        // handleReply posts the result to the main-looper handler, so the callback stays unset
        // until the looper idles; a null typeface passes its code, here 3, as the failure.
        MultiPurposeHandler fonts = new MultiPurposeHandler(callback, 0, new Handler(Looper.getMainLooper()));
        fonts.handleReply(new TypefaceResult(Typeface.DEFAULT, 0));
        assertNull(callback.typeface);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Typeface.DEFAULT, callback.typeface);
        fonts.handleReply(new TypefaceResult(null, 3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, callback.failure);
        TaggedHandler handler = new TaggedHandler(15, null);
        // Constructing the handler attaches the lambda to the TaggedHandler, so a method call on
        // the TaggedHandler reaches it and the success value comes back in an envelope.
        new MultiPurposeHandler((call, result) -> result.success("endpoint " + call.method), handler);
        Object[] reply = new Object[1];
        handler.onMethodCall(new Call("ping", null), result(reply));
        assertEquals(List.of("endpoint ping"), reply[0]);
    }

    @Test
    public void viewsAnimationsAndEmoji() {
        ValueAnimator animator = ValueAnimator.ofInt(0, 1);
        MultiPurposeHandler animation = new MultiPurposeHandler(animator);
        // The animation instance wraps the animator in an AnimatorSet kept in secondary.
        assertEquals(List.of(animator), ((AnimatorSet) animation.secondary).getChildAnimations());
        List<Integer> visited = new ArrayList<>();
        View[] children = new View[5];
        // The parent spans 0 to 100 and child i spans 30i to 30i+30, so child 4 (120 to 150) is
        // outside, child 3 (90 to 120) is partly inside and child 2 (60 to 90) is fully inside.
        MultiPurposeHandler bounds = new MultiPurposeHandler(new BoundsCallback() {
            public int getParentStart() {
                return 0;
            }

            public int getParentEnd() {
                return 100;
            }

            public View getChildAt(int index) {
                visited.add(index);
                return children[index] = new View(RuntimeEnvironment.getApplication());
            }

            public int getChildStart(View child) {
                return 30 * visited.get(visited.size() - 1);
            }

            public int getChildEnd(View child) {
                return getChildStart(child) + 30;
            }
        });
        // Preferred: fully inside the parent; acceptable: partly inside.
        View found = bounds.findVisibleView(4, -1, 0x6003, 0x140);
        // The search walks down from 4 and stops at the first child that is fully inside, child 2,
        // so children 1 and 0 are never asked for.
        assertEquals(List.of(4, 3, 2), visited);
        assertSame(children[2], found);
        // A range from 0 to 0 finds no view.
        assertNull(bounds.findVisibleView(0, 0, 0x6003, 0x140));
        // Building one with an input field installs the shared editable factory, which resolves
        // the layout's change-watcher class; a second construction reuses the same factory
        // instance.
        new MultiPurposeHandler(new InputEditText(app));
        assertEquals("android.text.DynamicLayout$ChangeWatcher", WatchingEditableFactory.watcherClass.getName());
        WatchingEditableFactory factory = WatchingEditableFactory.instance;
        new MultiPurposeHandler(new InputEditText(app));
        assertSame(factory, WatchingEditableFactory.instance);
    }
}
