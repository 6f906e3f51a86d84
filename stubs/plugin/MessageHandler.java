// Stand-in for a message channel's handler of decoded messages.
package plugin;

import messaging.Reply;

public interface MessageHandler {
    void onMessage(Object message, Reply reply);
}
