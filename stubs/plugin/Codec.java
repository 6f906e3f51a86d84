// Stand-in for a message codec.
package plugin;

import java.nio.ByteBuffer;

public interface Codec {
    ByteBuffer encode(Object message);

    Object decode(ByteBuffer message);
}
