// Stand-in for MethodChannel: its handler gets the decoded calls of its name on the messenger.
package plugin;

import messaging.Messenger;

import results.ChannelResult;

public final class CallChannel {

    private final Messenger messenger;
    private final String name;
    private final CallCodec codec;

    public CallChannel(Messenger messenger, String name, CallCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void setCallHandler(CallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null
            : (message, reply) -> handler.onMethodCall(codec.decodeMethodCall(message), new ChannelResult(codec, reply)));
    }
}
