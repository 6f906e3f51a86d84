// Stand-in for a handler class that R8 merged; tag 18, the only one used, is the process-text
// channel of the handler in target (whose primary is the PackageManager).
package handlers;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import io.sentry.internal.debugmeta.MultiPurposeHandler;

import java.util.HashMap;
import java.util.Map;

import plugin.Call;
import plugin.CallHandler;
import plugin.CallResult;

public final class TaggedCallHandler implements CallHandler {

    private final MultiPurposeHandler target;

    public TaggedCallHandler(int tag, MultiPurposeHandler target) {
        this.target = target;
    }

    /** ProcessText.queryTextActions answers the activities that process text: class name to label. */
    @Override
    public void onMethodCall(Call call, CallResult result) {
        if (!"ProcessText.queryTextActions".equals(call.method)) {
            result.notImplemented();
            return;
        }
        PackageManager packageManager = (PackageManager) target.primary;
        Intent intent = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain");
        Map<String, String> actions = new HashMap<>();
        for (ResolveInfo info : packageManager.queryIntentActivities(intent, 0)) {
            actions.put(info.activityInfo.name, info.loadLabel(packageManager).toString());
        }
        result.success(actions);
    }
}
