// Stand-in for BasicMessageChannel: its name and codec.
package channels;

import plugin.Codec;

public final class MessageChannel {

    public final String name;
    public final Codec codec;

    public MessageChannel(String name, Codec codec) {
        this.name = name;
        this.codec = codec;
    }
}
