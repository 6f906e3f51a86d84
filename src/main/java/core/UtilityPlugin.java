/*
 * Answers the UI's utility channel. Attaching to an engine stores the context and registers the
 * handler. After that, isIgnoringBatteryOptimizations returns a boolean from PowerManager for this
 * package, and any other method is reported as not implemented.
 */
package core;

import android.content.Context;
import android.os.PowerManager;

import com.norvavan.osase_app.Application;

import embedding.Binding;
import embedding.Plugin;

import plugin.Call;
import plugin.CallChannel;
import plugin.CallHandler;
import plugin.CallResult;
import plugin.StandardCallCodec;

/**
 * Device queries for the UI: whether the app is exempt from battery optimizations, which keeps
 * the VPN running while the device idles.
 */
public final class UtilityPlugin implements Plugin, CallHandler {

    public static final String CHANNEL = "com.norvavan.osase_app/utility";

    private Context context;

    @Override
    public void onAttachedToEngine(Binding binding) {
        context = binding.context;
        new CallChannel(binding.messenger, CHANNEL, StandardCallCodec.INSTANCE).setCallHandler(this);
    }

    @Override
    public void onMethodCall(Call call, CallResult result) {
        if ("isIgnoringBatteryOptimizations".equals(call.method)) {
            PowerManager powerManager = (PowerManager) Application.powerManager.getValue();
            // context is only set by onAttachedToEngine, so this call must come after attachment
            // or getPackageName fails.
            result.success(powerManager.isIgnoringBatteryOptimizations(context.getPackageName()));
        } else {
            result.notImplemented();
        }
    }
}
