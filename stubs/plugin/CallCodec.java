// Stand-in for a method codec built on a message codec: a call is [method, arguments], a success
// [result] and an error [code, message, details].
package plugin;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class CallCodec implements Codec {

    public ByteBuffer encodeMethodCall(Call call) {
        return encode(Arrays.asList(call.method, call.arguments));
    }

    public Call decodeMethodCall(ByteBuffer message) {
        List<?> call = (List<?>) decode(message);
        return new Call((String) call.get(0), call.get(1));
    }

    public ByteBuffer encodeSuccessEnvelope(Object result) {
        return encode(Collections.singletonList(result));
    }

    public ByteBuffer encodeErrorEnvelope(String code, String message, Object details) {
        return encode(Arrays.asList(code, message, details));
    }
}
