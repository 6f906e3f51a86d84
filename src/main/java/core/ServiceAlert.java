package core;

/**
 * An alert for the UI. Types: 1 VPN consent refused, 2 notification permission refused, and from
 * the service 3 core setup, 4 profile, 5 core creation, 6 core start failed.
 */
public final class ServiceAlert {

    public final int type;
    public final String message;

    public ServiceAlert(int type, String message) {
        this.type = type;
        this.message = message;
    }

    /**
     * The first count type codes, 1 to count, in order.
     */
    public static int[] types(int count) {
        int[] codes = new int[count];
        for (int index = 0; index < count; index++) {
            codes[index] = index + 1;
        }
        return codes;
    }

    /**
     * Throws when type is 0, the code of no type.
     */
    public static void checkType(int type, String name) {
        if (type == 0) {
            throw new NullPointerException(name + " must not be null");
        }
    }
}
