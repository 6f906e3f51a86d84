/*
 * Bundles many unrelated roles in one class: each constructor sets a numeric kind and fills two
 * untyped slots, primary and secondary, and each method casts those slots to the types it needs. A
 * method therefore works only on an instance built by the constructor that stores matching
 * objects, and otherwise fails with a ClassCastException. The roles include filtering Sentry log
 * output against options, loading debug-meta properties from the class path, assets or a file, and
 * building envelope and thread data. Others answer platform-channel calls about permissions and
 * service status, decode channel messages, wire text fields to emoji watching, scan laid-out
 * children for a visible view, and encode bytes through a lookup table.
 */
package io.sentry.internal.debugmeta;

import activity.HostActivity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.View;
import android.view.animation.Animation;

import androidx.core.app.ActivityCompat;

import bridge.Endpoint;

import callbacks.TaggedRunnable;

import channels.MessageChannel;
import channels.MultiPurposeReply;

import core.Contract;
import core.Subject;

import embedding.Binding;

import emoji.EmojiWatcher;
import emoji.WatchingEditableFactory;

import fonts.FailureRunnable;
import fonts.TypefaceResult;

import handlers.TaggedCallHandler;

import io.sentry.ILogger;
import io.sentry.SentryEnvelopeHeader;
import io.sentry.SentryEnvelopeItem;
import io.sentry.SentryLevel;
import io.sentry.SentryOptions;
import io.sentry.SentryStackTraceFactory;
import io.sentry.protocol.SentryStackTrace;
import io.sentry.protocol.SentryThread;
import io.sentry.protocol.SdkVersion;
import io.sentry.protocol.SentryId;
import io.sentry.util.Objects;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Properties;
import java.util.Set;

import layout.BoundsCallback;
import layout.BoundsState;

import manifest.ManifestPermissions;

import messaging.Messenger;
import messaging.Reply;

import permission.PermissionManager;

import plugin.BinaryHandler;
import plugin.Call;
import plugin.CallChannel;
import plugin.CallHandler;
import plugin.CallResult;
import plugin.Codec;
import plugin.JsonCallCodec;
import plugin.MessageHandler;
import plugin.StandardCallCodec;

import registry.ChannelRegistry;

import results.ChannelResult;

import shared.CallbackHolder;
import shared.ResolveFlagsCompat;
import shared.SystemServices;
import shared.TaggedHandler;

import widget.InputEditText;

/**
 * The implemented interfaces let one instance serve as loader, message handler, logger, contract
 * or call handler, but only the interface that matches the instance's kind does anything useful.
 */
public final class MultiPurposeHandler 
implements IDebugMetaLoader, BinaryHandler, ILogger, Contract, CallHandler 
{
    
    public static MultiPurposeHandler instance;
    public static ChannelRegistry channelRegistry;
    
    /**
     * Set once by each constructor; only the constructors read it to pick a setup branch, while
     * methods rely on the slot types the constructor left behind.
     */
    public final int kind;
    /**
     * What this slot holds depends on the constructor: a logger, a context, a channel, a lookup
     * table, a layout callback and so on.
     */
    public final Object primary;
    /**
     * Not final, and several constructors leave it null, so a method that casts it must be used
     * only with the constructor that fills it.
     */
    public Object secondary;

    public MultiPurposeHandler(Object primary, int kind, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Keeps only the context and the permission manager; onMethodCall reads them back from primary
     * and secondary.
     */
    public MultiPurposeHandler(Context context, Binding app, PermissionManager permissionManager, Binding appSettingsManager) {
        this.kind = 20;
        this.primary = context;
        this.secondary = permissionManager;
    }

    public MultiPurposeHandler(ILogger logger) {
        this.kind = 0;
        // Falls back to the system class loader because getClassLoader may return null, and
        // loadDebugMeta needs a loader to call getResources on.
        ClassLoader classLoader = MultiPurposeHandler.class.getClassLoader();
        this.primary = logger;
        this.secondary = classLoader == null ? ClassLoader.getSystemClassLoader() : classLoader;
    }

    @Override
    public boolean isEnabled(SentryLevel level) {
        // Needs secondary to be SentryOptions, so this works only on instances from the
        // options-and-logger constructor.
        SentryOptions options = (SentryOptions)this.secondary;
        SentryLevel diagnosticLevel = options.getDiagnosticLevel();
        boolean enabled = false;
        // A null level is never logged.
        if(level == null) {
            return false;
        }
        // Logging passes only in debug mode and at or above the diagnostic level by enum order;
        // with a WARNING diagnostic level, ERROR passes and INFO is dropped.
        if(options.isDebug() && level.ordinal() >= diagnosticLevel.ordinal()) {
            enabled = true;
        }

        return enabled;
    }

    @Override
    public void handleMessage(ByteBuffer buffer, Reply reply) {
        // Expects primary to be the message handler and secondary the channel, as the
        // channel-and-handler constructor sets them.
        MessageChannel channel = (MessageChannel)this.secondary;
        try {
            ((MessageHandler)this.primary).onMessage(((Codec)channel.codec).decode(buffer), new MultiPurposeReply(this, 8, reply));
        }
        catch(RuntimeException e) {
            // The log tag carries the channel name so that failures on different channels can be
            // told apart.
            Log.e("BasicMessageChannel#" + (String)channel.name, "Failed to handle message", e);
            // Even after a failure the caller still gets a reply, with a null payload.
            reply.reply(null);
        }
    }

    public MultiPurposeHandler(Messenger messenger, PackageManager pm) {
        this.kind = 6;
        // The tagged handler points back at this instance so that incoming calls on the channel
        // are dispatched to it.
        TaggedCallHandler handler = new TaggedCallHandler(18, this);
        this.primary = pm;
        // The channel is not kept in a field; it stays reachable only through the handler it
        // registers with the messenger.
        new CallChannel(messenger, "flutter/processtext", StandardCallCodec.INSTANCE).setCallHandler(handler);
    }

    public MultiPurposeHandler(Context context, ILogger logger) {
        this.kind = 17;
        // Prefers the application context so that the stored context does not tie this object to a
        // shorter-lived component; it keeps the given context when getApplicationContext returns
        // null.
        Context applicationContext = context.getApplicationContext();
        if(applicationContext != null) {
            context = applicationContext;
        }

        this.secondary = context;
        this.primary = logger;
    }

    /**
     * Builds a flat map of the text and its selection and composing offsets under fixed key names,
     * and stores the values as given without checking them.
     */
    public static HashMap buildTextEditingState(String text,int selectionBase,int selectionExtent,int composingBase,int composingExtent) {
        HashMap state = new HashMap<>();
        state.put("text", text);
        state.put("selectionBase", selectionBase);
        state.put("selectionExtent", selectionExtent);
        state.put("composingBase", composingBase);
        state.put("composingExtent", composingExtent);
        return state;
    }

    @Override
    public List loadDebugMeta() {
        // Stays null unless something loads; callers get null, not an empty list, when nothing is
        // found.
        List properties = null;
        // Kind 0 searches the class path, and any other kind reads from the Android assets of the
        // context held in secondary.
        switch (this.kind) {
            case 0:
                {
                    ILogger logger = (ILogger) this.primary;
                    ArrayList debugMetaPropertiesList = new ArrayList<>();
                    try {
                        ClassLoader classLoader = (ClassLoader) this.secondary;
                        // getResources can return several URLs when more than one jar or directory
                        // on the class path has a file of this name, and every match is loaded.
                        Enumeration<URL> resources = classLoader.getResources("sentry-debug-meta.properties");
                        while (resources.hasMoreElements()) {
                            URL url = resources.nextElement();
                            // A RuntimeException while parsing one file is logged and the loop
                            // moves on, but an IOException from opening a stream leaves the loop
                            // through the outer catch, keeping only the files loaded before it.
                            try (InputStream stream = url.openStream()) {
                                Properties props = new Properties();
                                props.load(stream);
                                debugMetaPropertiesList.add(props);
                                logger.log(SentryLevel.INFO, "Debug Meta Data Properties loaded from %s", url);
                            } catch (RuntimeException e) {
                                logger.log(SentryLevel.ERROR, e, "%s file is malformed.", url);
                            }
                        }
                    } catch (IOException e) {
                        logger.log(SentryLevel.ERROR, e, "Failed to load %s", "sentry-debug-meta.properties");
                    }
                    // An empty result is logged at INFO and returned as null.
                    if (debugMetaPropertiesList.isEmpty()) {
                        logger.log(SentryLevel.INFO, "No %s file was found.", "sentry-debug-meta.properties");
                    } else {
                        properties = debugMetaPropertiesList;
                    }
                    return properties;
                }
            default:
                {
                    ILogger logger = (ILogger) this.primary;
                    AssetManager assetManager = ((Context) this.secondary).getAssets();
                    try {
                        // Only one properties file is read here, so a successful load yields a
                        // one-element list.
                        try (InputStream stream = new BufferedInputStream(assetManager.open("sentry-debug-meta.properties"))) {
                            Properties props = new Properties();
                            props.load(stream);
                            properties = Collections.singletonList(props);
                        }
                    } catch (FileNotFoundException e) {
                        // A missing asset is normal and logged at INFO; other I/O errors and parse
                        // errors are logged at ERROR, and all three cases return null.
                        logger.log(SentryLevel.INFO, e, "%s file was not found.", "sentry-debug-meta.properties");
                    } catch (IOException e) {
                        logger.log(SentryLevel.ERROR, "Error getting Proguard UUIDs.", e);
                    } catch (RuntimeException e) {
                        logger.log(SentryLevel.ERROR, e, "%s file is malformed.", "sentry-debug-meta.properties");
                    }
                    return properties;
                }
        }
    }

    /**
     * Reads length bytes from data and writes four table bytes for each group of three; the table
     * is the byte array in primary, which the int constructor fills outside kind 3.
     */
    public void base64Encode(byte[] data,int length,ByteArrayOutputStream out) throws IOException {
        // The leftover byte count after full groups decides the padding: 0 adds nothing, 1 adds
        // two pad bytes and 2 adds one.
        int remainder = length % 3;
        int fullLength = length - remainder;
        int index = 0;
        byte[] table;
        while (true) {
            // Reads the table again on each pass; the last value read is also what the tail code
            // uses after the loop.
            table = (byte[]) this.primary;
            if (index >= fullLength) {
                break;
            }

            // The mask turns a signed byte into 0..255 so that the right shifts do not carry sign
            // bits.
            int first = data[index] & 0xFF;
            int second = data[index + 1] & 0xFF;
            // The third byte stays signed, and each use masks it before shifting or indexing.
            byte third = data[index + 2];
            // The three bytes form 24 bits, split into four 6-bit indices: the top 6 bits of the
            // first byte, its low 2 bits with the high 4 of the second, the low 4 of the second
            // with the high 2 of the third, and the low 6 of the third.
            out.write(table[first >>> 2 & 0x3F]);
            out.write(table[(first << 4 | second >>> 4) & 0x3F]);
            out.write(table[(second << 2 | (third & 0xFF) >>> 6) & 0x3F]);
            out.write(table[third & 0x3F]);
            index += 3;
        }

        // Example for length 5: remainder 2 and fullLength 3, so one full group gives four bytes,
        // then the last two bytes give three table bytes and one pad byte, for eight in all.
        if(remainder != 1) {
            if(remainder == 2) {
                int first = data[fullLength] & 0xFF;
                int second = data[fullLength + 1] & 0xFF;
                out.write(table[first >>> 2 & 0x3F]);
                out.write(table[(first << 4 | second >>> 4) & 0x3F]);
                out.write(table[second << 2 & 0x3F]);
                // The byte 61 is written as the pad marker, once here and twice in the one-byte
                // branch.
                out.write(61);
            }
        }
        else {
            // A single leftover byte gives two table indices: its top 6 bits, then its low 2 bits
            // shifted to the top of a 6-bit value.
            int first = data[fullLength] & 0xFF;
            out.write(table[first >>> 2 & 0x3F]);
            out.write(table[first << 4 & 0x3F]);
            out.write(61);
            out.write(61);
        }
    }

    @Override
    public void log(SentryLevel level,Throwable throwable,String message,Object... args) {
        ILogger logger = (ILogger)this.primary;
        // Each log overload applies the same filter and forwards to the wrapped logger only when
        // one is present and isEnabled allows the level.
        if(((logger == null) || !this.isEnabled(level))) {
            return;
        }

        logger.log(level, throwable, message, args);
    }

    @Override
    public void log(SentryLevel level,String msg,Throwable throwable) {
        ILogger logger = (ILogger)this.primary;
        if(((logger == null) || !this.isEnabled(level))) {
            return;
        }

        logger.log(level, msg, throwable);
    }

    public MultiPurposeHandler(SentryOptions options, ILogger logger) {
        this.kind = 13;
        // Options must not be null, because isEnabled casts and reads them on every log call; the
        // wrapped logger may be null, and the log methods then drop everything.
        Objects.requireNonNull(options, "SentryOptions is required.");
        this.secondary = options;
        this.primary = logger;
    }

    @Override
    public void log(SentryLevel level,String msg,Object... args) {
        ILogger logger = (ILogger)this.primary;
        if(((logger == null) || !this.isEnabled(level))) {
            return;
        }

        logger.log(level, msg, args);
    }

    public MultiPurposeHandler(String url, HashMap envelopeCache) {
        this.kind = 14;
        // URI.create throws IllegalArgumentException on bad syntax, and toURL can throw
        // MalformedURLException, which is wrapped so that both cases surface as
        // IllegalArgumentException.
        Objects.requireNonNull(url, "url is required");
        try {
            this.primary = URI.create(url).toURL();
            this.secondary = envelopeCache;
        }
        catch(MalformedURLException e) {
            throw new IllegalArgumentException("Failed to compose the Sentry\'s server URL.", e);
        }
    }

    public MultiPurposeHandler(SentryEnvelopeHeader header, Collection items) {
        this.kind = 15;
        // Both checks run before the fields are set, so a null header or a null item collection
        // stops construction.
        Objects.requireNonNull(header, "SentryEnvelopeHeader is required.");
        this.primary = header;
        Objects.requireNonNull(items, "SentryEnvelope items are required.");
        this.secondary = items;
    }

    public MultiPurposeHandler(SentryId eventId, SdkVersion sdkVersion, SentryEnvelopeItem item) {
        this.kind = 15;
        // Builds the header from the event id and SDK version with null as its third argument, and
        // wraps the single item in a list sized for one.
        this.primary = new SentryEnvelopeHeader(eventId, sdkVersion, null);
        ArrayList items = new ArrayList<>(1);
        items.add(item);
        this.secondary = items;
    }

    public MultiPurposeHandler(SentryStackTraceFactory stackTraceFactory, SentryOptions options) {
        this.kind = 16;
        this.primary = stackTraceFactory;
        // Only the options are checked for null; the stack trace factory is stored as given.
        Objects.requireNonNull(options, "The SentryOptions is required");
        this.secondary = options;
    }

    public MultiPurposeHandler(Subject subject) {
        this.kind = 19;
        MultiPurposeReply companion = new MultiPurposeReply(19);
        this.primary = subject;
        this.secondary = companion;
    }

    public Properties loadProperties() {
        // Expects primary to hold a file path and secondary a logger.
        String filePath = (String) this.primary;
        try {
            File file = new File(filePath);
            // A path that is missing, is a directory or cannot be read returns null without
            // logging; only an IOException while reading is logged.
            if (file.isFile() && file.canRead()) {
                Properties properties;
                // try-with-resources closes the stream even when parsing throws.
                try (InputStream stream = new BufferedInputStream(new FileInputStream(file))) {
                    properties = new Properties();
                    properties.load(stream);
                }
                return properties;
            }
            return null;
        } catch (IOException e) {
            ((ILogger) this.secondary).log(SentryLevel.ERROR, e, "Failed to load Sentry configuration from file: %s", filePath);
            return null;
        }
    }

    @Override
    public void onMethodCall(Call call,CallResult res) {
        // Dispatches on the method name, and each branch answers through res exactly once, with
        // success, error or notImplemented.
        String method = call.method;
        // Status codes: 2 = not applicable / restricted, 1 = enabled / granted, 0 = disabled / denied
        Integer restricted = 2;
        Integer granted = 1;
        Integer denied = 0;
        Context context = (Context)this.primary;
        PermissionManager permissionRequest = (PermissionManager)this.secondary;
        Object arguments = call.arguments;

        switch(method) {
            case "checkServiceStatus": {
                // Status returned for the battery service on API levels below M.
                int fallbackStatus = 2;
                // The argument is parsed from its string form, so an argument that is not a number
                // throws NumberFormatException before any reply is sent.
                int serviceId = Integer.parseInt(arguments.toString());
                if(context == null) {
                    Log.d("permissions_handler", "Context cannot be null.");
                    res.error("PermissionHandler.ServiceManager", "Android context cannot be null.", null);
                    break;
                }
                // Service ids 3, 4 and 5 all fall through to the location check after this block,
                // 21, 8 and 16 get their own checks, and any other id reports restricted.
                if(serviceId != 3 && serviceId != 4 && serviceId != 5) {
                    if(serviceId == 21) {
                        // Id 21 reads whether the Bluetooth adapter is enabled and reports 1 or 0.
                        Integer bluetoothStatus = ((BluetoothManager)context.getSystemService("bluetooth")).getAdapter().isEnabled() ? 1 : 0;
                        res.success(bluetoothStatus);
                        break;
                    }
                    // Id 8 reports restricted without telephony hardware or without a phone type,
                    // and restricted again if no activity handles a call intent.
                    if(serviceId == 8) {
                        PackageManager packageManager = context.getPackageManager();
                        if(!packageManager.hasSystemFeature("android.hardware.telephony")) {
                            res.success(restricted);
                            break;
                        }
                        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
                        // A device without a phone type reports restricted.
                        if(telephonyManager != null && telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
                            // The intent is only resolved, never started; it tests whether any
                            // installed activity handles calls.
                            Intent callIntent = new Intent("android.intent.action.CALL");
                            callIntent.setData(Uri.parse("tel:123123"));
                            // API level TIRAMISU and above need the flags-object overload of
                            // queryIntentActivities, and older levels use the int overload with 0.
                            if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? packageManager.queryIntentActivities(callIntent, ResolveFlagsCompat.noFlags()) : packageManager.queryIntentActivities(callIntent, 0)).isEmpty()) {
                                res.success(restricted);
                                break;
                            }
                            // A SIM state other than ready reports denied.
                            if(telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
                                res.success(denied);
                                break;
                            }
                            res.success(granted);
                            break;
                        }
                        res.success(restricted);
                        break;
                    }
                    // Id 16 reports 1 on API level M and above, and 2 otherwise.
                    if(serviceId == 16) {
                        Integer batteryStatus = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 1 : fallbackStatus;
                        res.success(batteryStatus);
                        break;
                    }
                    res.success(restricted);
                    break;
                }

                int locationEnabled;
                // API level P and above ask LocationManager directly, and a null manager counts as
                // disabled.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    LocationManager locationManager = (LocationManager)SystemServices.locationManager(context);
                    if(locationManager != null) {
                        locationEnabled = locationManager.isLocationEnabled() ? 1 : 0;
                    }
                    else {
                        locationEnabled = 0;
                    }
                }
                else {
                    // Below API level P, any nonzero location_mode setting counts as enabled, and
                    // a missing setting counts as disabled.
                    try {
                        locationEnabled = Settings.Secure.getInt(context.getContentResolver(), "location_mode") != 0 ? 1 : 0;
                    }
                    catch(Settings.SettingNotFoundException e) {
                        e.printStackTrace();
                        locationEnabled = 0;
                    }
                }

                Integer locationStatus = locationEnabled;
                res.success(locationStatus);
                break;
            }
            case "shouldShowRequestPermissionRationale": {
                // Unlike checkServiceStatus, this branch does not check the context; it needs the
                // permission manager's current activity.
                int permissionId = Integer.parseInt(arguments.toString());
                HostActivity pluginActivity = permissionRequest.activity;
                if(pluginActivity == null) {
                    Log.d("permissions_handler", "Unable to detect current Activity.");
                    res.error("PermissionHandler.PermissionManager", "Unable to detect current Android Activity.", null);
                    break;
                }
                // A null list means the id has no Android permission to ask for, and an empty list
                // means none of its permissions are declared; both answer false.
                ArrayList manifestNames = ManifestPermissions.getManifestNames(pluginActivity, permissionId);
                if(manifestNames == null) {
                    Log.d("permissions_handler", "No android specific permissions needed for: " + permissionId);
                    res.success(Boolean.FALSE);
                    break;
                }
                if(manifestNames.isEmpty()) {
                    Log.d("permissions_handler", "No permissions found in manifest for: " + permissionId + " no need to show request rationale");
                    res.success(Boolean.FALSE);
                    break;
                }
                // Only the first manifest name is consulted, even when the id maps to several
                // permissions.
                Boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(permissionRequest.activity, (String)manifestNames.get(0));
                res.success(shouldShow);
                break;
            }
            case "checkPermissionStatus": {
                // Passes through whatever status the permission manager computes for the parsed
                // id.
                Integer status = permissionRequest.checkPermissionStatus(Integer.parseInt(arguments.toString()));
                res.success(status);
                break;
            }
            case "openAppSettings": {
                if(context == null) {
                    Log.d("permissions_handler", "Context cannot be null.");
                    res.error("PermissionHandler.AppSettingsManager", "Android context cannot be null.", null);
                    break;
                }

                // Any failure to start the settings screen is reported as false instead of an
                // error.
                try {
                    Intent settingsIntent = new Intent();
                    settingsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    settingsIntent.addCategory("android.intent.category.DEFAULT");
                    settingsIntent.setData(Uri.parse("package:" + context.getPackageName()));
                    // NEW_TASK is needed because startActivity may be called on a non-activity
                    // context; NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of
                    // the back stack and the recents list.
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(settingsIntent);
                    res.success(Boolean.TRUE);
                }
                catch(Exception e) {
                    res.success(Boolean.FALSE);
                }

                break;
            }
            case "requestPermissions": {
                // Expects arguments to be a list of integer permission ids and res to be a
                // ChannelResult; the result is wrapped in a callback holder so that it can answer
                // later.
                List permissions = (List)arguments;
                ChannelResult channelResult = (ChannelResult)res;
                CallbackHolder resultCallback = new CallbackHolder(15, channelResult);
                // Only one request may be in flight; a nonzero pending count from an earlier
                // request rejects this one without touching its state.
                if(permissionRequest.pendingRequestCount > 0) {
                    channelResult.error("PermissionHandler.PermissionManager", "A request for permissions is already running, please wait for it to finish before doing another request (note that you can request multiple permissions at the same time).", null);
                    break;
                }
                if(permissionRequest.activity == null) {
                    Log.d("permissions_handler", "Unable to detect current Activity.");
                    channelResult.error("PermissionHandler.PermissionManager", "Unable to detect current Android Activity.", null);
                    break;
                }
                // Resets the shared request state before the loop; the callback, results map and
                // pending count must be fresh, because the final check below and any later
                // completion read them.
                permissionRequest.callback = resultCallback;
                permissionRequest.requestResults = new HashMap<>();
                permissionRequest.pendingRequestCount = 0;
                ArrayList permissionsToRequest = new ArrayList<>();
                for(Integer permission : (List<Integer>)permissions) {
                    // Permissions already granted are recorded as 1 and not requested again;
                    // containsKey keeps the first entry when an id appears twice.
                    if(permissionRequest.checkPermissionStatus(permission.intValue()) == 1) {
                        if(!permissionRequest.requestResults.containsKey(permission)) {
                            permissionRequest.requestResults.put(permission, granted);
                        }

                        continue;
                    }

                    // Ids with manifest names are requested or sent to a settings screen, and ids
                    // without them are recorded at once.
                    ArrayList names = ManifestPermissions.getManifestNames(permissionRequest.activity, permission);
                    if(names != null && !names.isEmpty()) {
                        int sdkInt = Build.VERSION.SDK_INT;
                        // Special permissions are granted through dedicated settings screens
                        if(sdkInt >= Build.VERSION_CODES.M && permission.intValue() == 16) {
                            // Special permissions start their own settings screens with request
                            // codes 209 to 214 and do not raise the pending count here.
                            permissionRequest.launchSpecialPermissionRequest(209, "android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                            continue;
                        }
                        if(sdkInt >= Build.VERSION_CODES.R && permission.intValue() == 22) {
                            permissionRequest.launchSpecialPermissionRequest(210, "android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                            continue;
                        }
                        if(sdkInt >= Build.VERSION_CODES.M && permission.intValue() == 23) {
                            permissionRequest.launchSpecialPermissionRequest(211, "android.settings.action.MANAGE_OVERLAY_PERMISSION");
                            continue;
                        }
                        if(sdkInt >= Build.VERSION_CODES.O && permission.intValue() == 24) {
                            permissionRequest.launchSpecialPermissionRequest(212, "android.settings.MANAGE_UNKNOWN_APP_SOURCES");
                            continue;
                        }
                        if(sdkInt >= Build.VERSION_CODES.M && permission.intValue() == 27) {
                            permissionRequest.launchSpecialPermissionRequest(213, "android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS");
                            continue;
                        }
                        if(sdkInt >= Build.VERSION_CODES.S && permission.intValue() == 34) {
                            permissionRequest.launchSpecialPermissionRequest(214, "android.settings.REQUEST_SCHEDULE_EXACT_ALARM");
                            continue;
                        }
                        // Ordinary ids add all their manifest names, and the pending count grows
                        // by the number of names; a duplicate id adds its names and count twice.
                        if(permission.intValue() != 37 && permission.intValue() != 0) {
                            permissionsToRequest.addAll(names);
                            int pending = permissionRequest.pendingRequestCount;
                            permissionRequest.pendingRequestCount = names.size() + pending;
                            continue;
                        }
                        // Ids 37 and 0 go through the calendar path: if allowed, both calendar
                        // permissions are requested and counted as two pending, otherwise the id
                        // is recorded as denied.
                        if(permissionRequest.canRequestCalendar()) {
                            permissionsToRequest.add("android.permission.WRITE_CALENDAR");
                            permissionsToRequest.add("android.permission.READ_CALENDAR");
                            permissionRequest.pendingRequestCount += 2;
                            continue;
                        }
                        permissionRequest.requestResults.put(permission, denied);
                        continue;
                    }

                    // An id with no manifest names is recorded as denied, or as restricted for id
                    // 16 below API level M and id 22 below API level R, unless an earlier entry
                    // exists.
                    if(!permissionRequest.requestResults.containsKey(permission)) {
                        if(permission.intValue() == 16 && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            permissionRequest.requestResults.put(permission, restricted);
                        }
                        else {
                            permissionRequest.requestResults.put(permission, denied);
                        }

                        if(permission.intValue() == 22 && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                            permissionRequest.requestResults.put(permission, restricted);
                        }
                    }
                }

                // All collected names go out in one system request with request code 24.
                if(permissionsToRequest.size() > 0) {
                    String[] permissionNames = (String[])permissionsToRequest.toArray(new String[0]);
                    ActivityCompat.requestPermissions(permissionRequest.activity, permissionNames, 24);
                }

                // If nothing is pending, for example when every id was already granted or
                // recorded, the callback answers at once with the results map; otherwise the
                // answer waits until the pending count reaches zero.
                CallbackHolder pendingCallback = permissionRequest.callback;
                if(pendingCallback != null && permissionRequest.pendingRequestCount == 0) {
                    HashMap results = permissionRequest.requestResults;
                    ((ChannelResult)pendingCallback.target).success(results);
                }

                break;
            }
            default: {
                res.notImplemented();
                break;
            }
        }
    }

    public void handleReply(TypefaceResult typefaceResult) {
        // Expects primary to be the callback and secondary the handler whose thread runs it.
        int resultCode = typefaceResult.result;
        Handler handler = (Handler)this.secondary;
        TaggedHandler callback = (TaggedHandler)this.primary;
        // Result code 0 posts a success runnable carrying the typeface; any other code posts a
        // failure runnable with that code, so the callback never runs on the caller's thread.
        if(resultCode == 0) {
            handler.post(new TaggedRunnable(callback, 3, typefaceResult.typeface));
        }
        else {
            handler.post(new FailureRunnable(callback, resultCode));
        }
    }

    public MultiPurposeHandler(Endpoint endpoint, TaggedHandler handler) {
        this.kind = 10;
        this.primary = endpoint;
        this.secondary = handler;
        // Replaces the given handler's delegate with a new tagged handler that points back at this
        // instance.
        handler.delegate = new TaggedHandler(23, this);
    }

    public MultiPurposeHandler(Animation animation) {
        this.kind = 9;
        // Kind 9 keeps either a view animation in primary or an animator set in secondary; the
        // other slot is always null.
        this.primary = animation;
        this.secondary = null;
    }

    public MultiPurposeHandler(Animator animator) {
        this.kind = 9;
        this.primary = null;
        // The animator is wrapped in a new set and played within it, so the set owns the playback.
        AnimatorSet set = new AnimatorSet();
        this.secondary = set;
        set.play(animator);
    }

    public MultiPurposeHandler(BoundsCallback layoutManager) {
        this.kind = 12;
        this.primary = layoutManager;
        BoundsState boundsState = new BoundsState();
        // One bounds state is created here and reused by every findVisibleView call, so concurrent
        // calls on one instance would overwrite each other's values.
        boundsState.flags = 0;
        this.secondary = boundsState;
    }

    /**
     * Turns a map of threads to stack traces into SentryThread entries, and expects primary to be
     * the stack trace factory and secondary the options.
     */
    public ArrayList buildThreadDetails(Map throwableMap,ArrayList mechanismThreadIds,boolean isCrashedOn) {
        ArrayList threads;
        // The calling thread is treated as the crashed thread.
        Thread crashedThread = Thread.currentThread();
        // An empty map returns null, not an empty list, and the calling thread is not added.
        if(!throwableMap.isEmpty()) {
            threads = new ArrayList<>();
            // Adds the calling thread's stack to the caller's own map when it is missing, so the
            // map is changed in place.
            if(!throwableMap.containsKey(crashedThread)) {
                throwableMap.put(crashedThread, crashedThread.getStackTrace());
            }

            for(Map.Entry entry : (Set<Map.Entry>)throwableMap.entrySet()) {
                Thread thread = (Thread)entry.getKey();
                // AND binds tighter than OR: a thread is crashed if it is the calling thread and
                // isCrashedOn is false, or if its id is in the mechanism list.
                boolean crashed = thread == crashedThread && !isCrashedOn || mechanismThreadIds != null && mechanismThreadIds.contains(thread.getId());
                StackTraceElement[] value = (StackTraceElement[])entry.getValue();
                Thread entryThread = (Thread)entry.getKey();
                SentryThread sentryThread = new SentryThread();
                sentryThread.setName(entryThread.getName());
                sentryThread.setPriority(entryThread.getPriority());
                sentryThread.setId(entryThread.getId());
                sentryThread.setDaemon(entryThread.isDaemon());
                sentryThread.setState(entryThread.getState().name());
                sentryThread.setCrashed(crashed);
                List frames = ((SentryStackTraceFactory)this.primary).getStackFrames(value, false);
                // A stack trace is attached only when the options allow it and the factory
                // produced at least one frame, and it is marked as a snapshot.
                if(((SentryOptions)this.secondary).isAttachStacktrace() && frames != null && !frames.isEmpty()) {
                    SentryStackTrace stackTrace = new SentryStackTrace(frames);
                    stackTrace.setSnapshot(Boolean.TRUE);
                    sentryThread.setStacktrace(stackTrace);
                }

                threads.add(sentryThread);
            }
        }
        else {
            threads = null;
        }

        return threads;
    }

    public MultiPurposeHandler(int kind) {
        int index = 0;
        this.kind = kind;
        // Kind 3 creates an empty sparse array and priority queue; every other kind builds the
        // encoding table and its reverse.
        switch(kind) {
            case 3: {
                this.primary = new LongSparseArray<>();
                this.secondary = new PriorityQueue<>();
                return;
            }
            default: {
                // base64Encode reads this 64-entry table with 6-bit indices 0 to 63.
                this.primary = new byte[]{65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47};
                // Reverse table indexed by a table byte's value, so every table byte must be below
                // 128.
                this.secondary = new byte[128];
                // Reverse lookup table from alphabet byte to its index
                while(true) {
                    byte[] table = (byte[])this.primary;
                    if(index >= table.length) {
                        return;
                    }

                    // Stores each table byte's position at that byte's slot, so looking up a table
                    // byte in secondary gives its 6-bit index back.
                    byte symbol = table[index];
                    ((byte[])this.secondary)[symbol] = (byte)index;
                    index++;
                }
            }
        }
    }

    public MultiPurposeHandler(MessageChannel messageChannel, MessageHandler messageHandler) {
        this.kind = 8;
        this.secondary = messageChannel;
        this.primary = messageHandler;
    }

    public MultiPurposeHandler(InputEditText editText) {
        this.kind = 4;
        this.primary = editText;
        // The watcher is kept in secondary and registered on the text field before the editable
        // factory is set.
        EmojiWatcher watcher = new EmojiWatcher(editText);
        this.secondary = watcher;
        editText.addTextChangedListener(watcher);
        // Lazily creates the shared editable factory
        if(WatchingEditableFactory.instance == null) {
            // Checks again under the lock so that only one factory is created when several threads
            // find the instance missing.
            Object lock = WatchingEditableFactory.lock;
            synchronized(lock) {
                if(WatchingEditableFactory.instance == null) {
                    WatchingEditableFactory factory = new WatchingEditableFactory();
                    try {
                        // Failure to load the platform class is ignored; the factory is still
                        // published, and watcherClass keeps its previous value.
                        WatchingEditableFactory.watcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false, WatchingEditableFactory.class.getClassLoader());
                    }
                    catch(Throwable ignored) {
                    }

                    WatchingEditableFactory.instance = factory;
                }
            }
        }

        // Every text field built this way shares the same factory instance.
        editText.setEditableFactory(WatchingEditableFactory.instance);
    }

    public MultiPurposeHandler(Messenger messenger, int kind) {
        this.kind = kind;
        switch(kind) {
            case 7: {
                TaggedHandler handler = new TaggedHandler(22, this);
                // Kind 7 binds the text input channel, and any other kind binds the localization
                // channel; both use the JSON codec, and the channel is kept in primary.
                CallChannel channel = new CallChannel(messenger, "flutter/textinput", JsonCallCodec.INSTANCE);
                this.primary = channel;
                channel.setCallHandler(handler);
                return;
            }
            default: {
                TaggedHandler handler = new TaggedHandler(15, this);
                CallChannel channel = new CallChannel(messenger, "flutter/localization", JsonCallCodec.INSTANCE);
                this.primary = channel;
                channel.setCallHandler(handler);
                return;
            }
        }
    }

    public View findVisibleView(int start,int end,int preferredBoundFlags,int acceptableBoundFlags) {
        // Expects primary to be the layout callback and secondary the bounds state from the
        // matching constructor.
        BoundsCallback layoutManager = (BoundsCallback)this.primary;
        int parentStart = layoutManager.getParentStart();
        int parentEnd = layoutManager.getParentEnd();
        boolean ascending;
        // Scans from start toward end, stepping up or down; end itself is never visited, and start
        // equal to end returns null.
        if(end > start) {
            ascending = true;
        }
        else {
            ascending = false;
        }

        View child = null;

        int i = start;
        while(i != end) {
            View candidate = layoutManager.getChildAt(i);
            int childStart = layoutManager.getChildStart(candidate);
            int childEnd = layoutManager.getChildEnd(candidate);
            // The shared bounds state is filled with the parent and child edges before each flag
            // test.
            BoundsState helper = (BoundsState)this.secondary;
            helper.parentStart = parentStart;
            helper.parentEnd = parentEnd;
            helper.childStart = childStart;
            helper.childEnd = childEnd;
            // A child that meets the preferred flags is returned at once; a flags value of 0 skips
            // that test.
            if(preferredBoundFlags != 0) {
                helper.flags = preferredBoundFlags;
                if(helper.boundsMatch()) {
                    return candidate;
                }
            }

            // A child that meets only the acceptable flags is remembered, and later matches
            // replace it, so the last match in scan order wins; for start 0 and end 3 with
            // children 0 and 2 both acceptable, child 2 is returned.
            if(acceptableBoundFlags != 0) {
                helper.flags = acceptableBoundFlags;
                if(helper.boundsMatch()) {
                    child = candidate;
                }
            }

            // Going down, the index falls toward end, for example start 4 and end -1 visits 4, 3,
            // 2, 1 and 0.
            i = !ascending ? i - 1 : i + 1;
        }

        return child;
    }
}
