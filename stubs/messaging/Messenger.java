// Stand-in for the engine's binary messenger: a message sent on a channel goes to the handler
// set for it; with none, the reply is null.
package messaging;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import plugin.BinaryHandler;

public final class Messenger {

    public final Map<String, BinaryHandler> handlers = new HashMap<>();

    public void setMessageHandler(String channel, BinaryHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    public void send(String channel, ByteBuffer message, Reply reply) {
        BinaryHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.reply(null);
        } else {
            handler.handleMessage(message, reply);
        }
    }
}
