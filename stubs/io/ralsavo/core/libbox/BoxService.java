// Stand-in for the core's service: start opens the tun that the config's tun inbound describes,
// protects the core's own outbound socket and tells the platform that it is connected.
package io.ralsavo.core.libbox;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.channels.DatagramChannel;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BoxService {
    private final JSONObject config;
    private final PlatformInterface platform;
    private DatagramChannel outbound;
    public volatile boolean paused;
    public volatile boolean closed;

    BoxService(JSONObject config, PlatformInterface platform) {
        this.config = config;
        this.platform = platform;
    }

    public void start() throws Exception {
        JSONObject tun = inbound("tun");
        if (tun == null) {
            throw new IllegalArgumentException("config: no tun inbound");
        }
        JSONObject dns = config.getJSONObject("dns").getJSONArray("servers").getJSONObject(0);
        platform.openTun(new TunOptions(tun, dns.getString("address")));
        if (platform.usePlatformAutoDetectInterfaceControl()) {
            outbound = DatagramChannel.open();
            platform.autoDetectInterfaceControl(descriptor(outbound));
        }
        JSONObject proxy = config.getJSONArray("outbounds").getJSONObject(0);
        platform.sendNotification(new Notification("service", "Service", 1, "Connected",
            proxy.getString("type"), proxy.getString("server") + ":" + proxy.getInt("server_port")));
    }

    public void pause() {
        paused = true;
    }

    public void wake() {
        paused = false;
    }

    public void close() throws IOException {
        closed = true;
        if (outbound != null) {
            outbound.close();
        }
    }

    private JSONObject inbound(String type) throws Exception {
        JSONArray inbounds = config.getJSONArray("inbounds");
        for (int index = 0; index < inbounds.length(); index++) {
            if (type.equals(inbounds.getJSONObject(index).getString("type"))) {
                return inbounds.getJSONObject(index);
            }
        }
        return null;
    }

    /** The descriptor number of a host socket (needs --add-opens java.base/sun.nio.ch). */
    private static int descriptor(DatagramChannel channel) throws Exception {
        Method fdVal = channel.getClass().getDeclaredMethod("getFDVal");
        fdVal.setAccessible(true);
        return (Integer) fdVal.invoke(channel);
    }
}
