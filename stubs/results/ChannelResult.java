// Stand-in for a method channel's result: it replies with the encoded envelope.
package results;

import messaging.Reply;

import plugin.CallCodec;
import plugin.CallResult;

public final class ChannelResult implements CallResult {

    private final CallCodec codec;
    private final Reply reply;

    public ChannelResult(CallCodec codec, Reply reply) {
        this.codec = codec;
        this.reply = reply;
    }

    @Override
    public void success(Object result) {
        reply.reply(codec.encodeSuccessEnvelope(result));
    }

    @Override
    public void error(String code, String message, Object details) {
        reply.reply(codec.encodeErrorEnvelope(code, message, details));
    }

    @Override
    public void notImplemented() {
        reply.reply(null);
    }
}
