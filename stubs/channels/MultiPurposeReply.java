// Stand-in for a reply class that R8 merged: kind 8 replies for a message channel's handler,
// encoding the value with the channel's codec. Kind 19 is a companion that holds nothing.
package channels;

import io.sentry.internal.debugmeta.MultiPurposeHandler;

import messaging.Reply;

public final class MultiPurposeReply implements Reply {

    private final Object owner;
    private final Reply reply;

    public MultiPurposeReply(int kind) {
        this(null, kind, null);
    }

    public MultiPurposeReply(Object owner, int kind, Reply reply) {
        this.owner = owner;
        this.reply = reply;
    }

    @Override
    public void reply(Object message) {
        MessageChannel channel = (MessageChannel) ((MultiPurposeHandler) owner).secondary;
        reply.reply(channel.codec.encode(message));
    }
}
