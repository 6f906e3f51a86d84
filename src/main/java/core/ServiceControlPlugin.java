/*
 * Serves the UI's method channel for the VPN service. A start is handed to the activity on the
 * main dispatcher, stop and reload go out as broadcasts limited to this package, and status and
 * alert read the activity's live data. The plugin must be attached to an engine first, because
 * that sets the context the broadcasts use and registers the handler. Each call is answered at
 * once, so a start is answered before the service has begun, and its outcome only shows later
 * through status and alert.
 */
package core;

import android.content.Context;
import android.content.Intent;

import com.norvavan.osase_app.MainActivity;

import constant.Status;

import embedding.Binding;
import embedding.Plugin;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import plugin.Call;
import plugin.CallChannel;
import plugin.CallHandler;
import plugin.CallResult;
import plugin.StandardCallCodec;

/**
 * The UI's control of the VPN service: start, stop, reload, status and the last alert.
 */
public final class ServiceControlPlugin implements Plugin, CallHandler {

    public static final String CHANNEL = "com.norvavan.osase_app/service";

    /**
     * The scope that start launches into, always on the main dispatcher.
     */
    private final CoroutineScope scope;
    private Context context;

    public ServiceControlPlugin(CoroutineScope scope) {
        this.scope = scope;
    }

    @Override
    public void onAttachedToEngine(Binding binding) {
        context = binding.context;
        new CallChannel(binding.messenger, CHANNEL, StandardCallCodec.INSTANCE).setCallHandler(this);
    }

    /**
     * start takes a map with path, enableKey and config; stop and reload are the broadcasts that
     * the service's receiver takes; status answers the status name; alert answers the last alert's
     * type and message, or null while there is none.
     */
    @Override
    public void onMethodCall(Call call, CallResult result) {
        switch (call.method) {
            case "start":
                // A non-map argument or a missing key fails here with a cast or null-pointer
                // exception, before anything is launched; enableKey accepts any Number, so an
                // Integer or a Long from the codec both work.
                Map<?, ?> arguments = (Map<?, ?>) call.arguments;
                String path = (String) arguments.get("path");
                int enableKey = ((Number) arguments.get("enableKey")).intValue();
                String config = (String) arguments.get("config");
                // The launch is only queued on the main dispatcher, so result.success below
                // answers before startVpnService runs.
                BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, (coroutineScope, continuation) -> {
                    MainActivity.instance.startVpnService(path, enableKey, config);
                    return Unit.INSTANCE;
                });
                result.success(null);
                break;
            case "stop":
                broadcast("com.norvavan.osase_app.SERVICE");
                result.success(null);
                break;
            case "reload":
                broadcast("com.norvavan.osase_app.SERVICE_RELOAD");
                result.success(null);
                break;
            case "status":
                // mData is read directly, so this gives the last value already applied, not one
                // still pending from postValue.
                result.success(((Status) MainActivity.instance.statusLiveData.mData).name());
                break;
            case "alert":
                ServiceAlert alert = (ServiceAlert) MainActivity.instance.messageLiveData.mData;
                // null, not an empty map, tells the UI there is no alert.
                Map<String, Object> answer = null;
                if (alert != null) {
                    answer = new HashMap<>();
                    answer.put("type", alert.type);
                    answer.put("message", alert.message);
                }
                result.success(answer);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    private void broadcast(String action) {
        // setPackage limits the broadcast to this app, so only its own receiver sees the stop or
        // reload.
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
    }
}
