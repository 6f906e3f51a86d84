// Stand-in for the JSON method codec: values as UTF-8 JSON text.
package plugin;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class JsonCallCodec extends CallCodec {

    public static final JsonCallCodec INSTANCE = new JsonCallCodec();

    private JsonCallCodec() {
    }

    @Override
    public ByteBuffer encode(Object message) {
        // A null message is encoded as the text null here; Flutter's JSON codec returns null for
        // it instead.
        String text = message instanceof String ? JSONObject.quote((String) message) : String.valueOf(JSONObject.wrap(message));
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        ByteBuffer buffer = ByteBuffer.allocateDirect(data.length);
        buffer.put(data).flip();
        return buffer;
    }

    @Override
    public Object decode(ByteBuffer message) {
        byte[] data = new byte[message.remaining()];
        message.get(data);
        try {
            return unwrap(new JSONTokener(new String(data, StandardCharsets.UTF_8)).nextValue());
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    /**
     * Arrays and objects become List and Map here; Flutter's JSON codec returns the JSONArray or
     * JSONObject itself.
     */
    private static Object unwrap(Object value) throws JSONException {
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int index = 0; index < array.length(); index++) {
                list.add(unwrap(array.get(index)));
            }
            return list;
        }
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, unwrap(object.get(key)));
            }
            return map;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
