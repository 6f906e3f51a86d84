package service;

import android.net.VpnService;

/**
 * Calls of API 29 and later.
 */
public final class Api29Compat {

    private Api29Compat() {
    }

    /**
     * The tunnel is not metered, so apps treat it as the network beneath it.
     */
    public static void configure(VpnService.Builder builder) {
        builder.setMetered(false);
    }
}
