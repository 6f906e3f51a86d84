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
}
