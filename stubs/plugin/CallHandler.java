// Stand-in for a method channel's handler.
package plugin;

public interface CallHandler {
    void onMethodCall(Call call, CallResult result);
}
