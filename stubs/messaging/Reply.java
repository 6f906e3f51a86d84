// Stand-in for a channel's reply: encoded (a ByteBuffer) on the messenger, a value on a message channel.
package messaging;

public interface Reply {
    void reply(Object message);
}
