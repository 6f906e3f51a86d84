// Stand-in for the standard method codec: values in the standard binary message format (little
// endian; null, booleans, int, long, double, String, byte[], List and Map).
package plugin;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StandardCallCodec extends CallCodec {

    public static final StandardCallCodec INSTANCE = new StandardCallCodec();

    private StandardCallCodec() {
    }

    /**
     * A null message becomes the single null type byte here; Flutter's standard codec returns no
     * buffer for it.
     */
    @Override
    public ByteBuffer encode(Object message) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, message);
        ByteBuffer buffer = ByteBuffer.allocateDirect(out.size());
        buffer.put(out.toByteArray()).flip();
        return buffer;
    }

    /**
     * Leftover bytes are ignored and a null message fails here; Flutter's codec rejects the first
     * as corrupted and returns null for the second.
     */
    @Override
    public Object decode(ByteBuffer message) {
        return read(message.order(ByteOrder.LITTLE_ENDIAN));
    }

    private static void write(ByteArrayOutputStream out, Object value) {
        if (value == null) {
            out.write(0);
        } else if (value instanceof Boolean) {
            out.write((Boolean) value ? 1 : 2);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            out.write(3);
            bytes(out, ((Number) value).longValue(), 4);
        } else if (value instanceof Long) {
            out.write(4);
            bytes(out, (Long) value, 8);
        } else if (value instanceof Double || value instanceof Float) {
            out.write(6);
            while (out.size() % 8 != 0) {
                out.write(0);
            }
            bytes(out, Double.doubleToLongBits(((Number) value).doubleValue()), 8);
        } else if (value instanceof String || value instanceof byte[]) {
            byte[] data = value instanceof String ? ((String) value).getBytes(StandardCharsets.UTF_8) : (byte[]) value;
            out.write(value instanceof String ? 7 : 8);
            size(out, data.length);
            out.write(data, 0, data.length);
        } else if (value instanceof List) {
            out.write(12);
            size(out, ((List<?>) value).size());
            for (Object item : (List<?>) value) {
                write(out, item);
            }
        } else if (value instanceof Map) {
            out.write(13);
            size(out, ((Map<?, ?>) value).size());
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                write(out, entry.getKey());
                write(out, entry.getValue());
            }
        } else {
            // BigInteger and int, long, float and double arrays are rejected here; Flutter's codec
            // writes them as types 5, 9, 10, 14 and 11.
            throw new IllegalArgumentException("Unsupported value: " + value.getClass());
        }
    }

    private static void bytes(ByteArrayOutputStream out, long value, int count) {
        for (int index = 0; index < count; index++) {
            out.write((int) (value >>> (8 * index)));
        }
    }

    /** Sizes below 254 take one byte, then 254 and two bytes, or 255 and four. */
    private static void size(ByteArrayOutputStream out, int size) {
        if (size < 254) {
            out.write(size);
        } else if (size <= 0xffff) {
            out.write(254);
            bytes(out, size, 2);
        } else {
            out.write(255);
            bytes(out, size, 4);
        }
    }

    private static int size(ByteBuffer in) {
        int size = in.get() & 0xff;
        return size < 254 ? size : size == 254 ? in.getShort() & 0xffff : in.getInt();
    }

    private static Object read(ByteBuffer in) {
        int type = in.get();
        switch (type) {
            case 0:
                return null;
            case 1:
                return true;
            case 2:
                return false;
            case 3:
                return in.getInt();
            case 4:
                return in.getLong();
            case 6:
                in.position((in.position() + 7) & ~7);
                return in.getDouble();
            case 7:
            case 8:
                byte[] data = new byte[size(in)];
                in.get(data);
                return type == 7 ? new String(data, StandardCharsets.UTF_8) : data;
            case 12:
                int count = size(in);
                List<Object> list = new ArrayList<>(count);
                for (int index = 0; index < count; index++) {
                    list.add(read(in));
                }
                return list;
            case 13:
                int entries = size(in);
                Map<Object, Object> map = new HashMap<>();
                for (int index = 0; index < entries; index++) {
                    map.put(read(in), read(in));
                }
                return map;
            // Types 5, 9, 10, 11 and 14 also land here, though Flutter's codec reads them.
            default:
                throw new IllegalArgumentException("Message corrupted: type " + type);
        }
    }
}
