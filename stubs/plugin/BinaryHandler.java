// Stand-in for the messenger's handler of encoded messages.
package plugin;

import java.nio.ByteBuffer;

import messaging.Reply;

public interface BinaryHandler {
    void handleMessage(ByteBuffer message, Reply reply);
}
