/*
 * Checks the config classes and Config.buildRalsavoConfigFromOsase2String, which turns key=value
 * profile text and a cache directory into a JSON config string. The first test sets every setter
 * of seven option classes by reflection, then checks that getters return the values and that
 * equality, hashCode and toString follow them. The other tests parse the built JSON to check the
 * defaults for an empty profile, how profile values map to outbound and TUN fields, and which
 * profiles are refused with IllegalArgumentException.
 */
package io.ralsavo.core.config;

import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    /**
     * Picks a setter argument by parameter type: long gets the seed, boolean gets true for an odd
     * seed, and any other type gets a String with a quote in it. For example, seed 1 on a String
     * setter gives v"1.
     */
    private static Object value(Class<?> type, int seed) {
        return type == long.class ? (Object) (long) seed : type == boolean.class ? (Object) (seed % 2 == 1) : "v\"" + seed;
    }

    @Test
    public void proxiesKeepAndCompareTheirValues() throws Exception {
        for (Class<?> type : List.of(ConfigOptions.class, InboundOptions.class, Outbounds.class, PopConnection.class,
                SaasAccelRule.class, SaasAccelRulePackage.class, SaasResponse.class)) {
            // Two fresh instances must already be equal before any setter runs.
            Object first = type.getConstructor().newInstance();
            Object second = type.getConstructor().newInstance();
            assertEquals(first, second);
            Method setter = null;
            // Both instances get the same value from each setter. The getter name comes from
            // swapping the leading "s" for "g" (setName becomes getName), and it must return that
            // value.
            for (Method method : type.getMethods()) {
                if (method.getName().startsWith("set")) {
                    setter = method;
                    Object value = value(method.getParameterTypes()[0], 1);
                    method.invoke(first, value);
                    method.invoke(second, value);
                    assertEquals(value, type.getMethod("g" + method.getName().substring(1)).invoke(first));
                }
            }
            assertEquals(first, second);
            assertEquals(first.hashCode(), second.hashCode());
            assertEquals(first.toString(), second.toString());
            // Changing only the last setter found to seed 2 must break equality; the class name is
            // the assertion message.
            setter.invoke(second, value(setter.getParameterTypes()[0], 2));
            assertNotEquals(type.getName(), first, second);
        }
        SaasAccelRule rule = new SaasAccelRule();
        rule.setID(1);
        rule.setName(null);
        // A null name prints as empty, and every field is followed by a comma.
        assertEquals("SaasAccelRule{ID:1,Name:,Address:,}", rule.toString());
    }

    @Test
    public void anEmptyProfileBuildsTheDefaultConfig() throws Exception {
        JSONObject config = new JSONObject(Config.buildRalsavoConfigFromOsase2String("", "/cache", 0));
        JSONObject tun = config.getJSONArray("inbounds").getJSONObject(0);
        assertEquals(Config.InboundTUNTag, tun.getString("tag"));
        assertEquals(9000, tun.getInt("mtu"));
        assertEquals("172.19.0.1/30", tun.getJSONArray("inet4_address").getString(0));
        assertEquals(0, tun.getJSONArray("route_address").length());
        assertEquals("/cache/" + Config.CacheFileName,
            config.getJSONObject("experimental").getJSONObject("cache_file").getString("path"));
    }

    @Test
    public void profileValuesReachTheConfig() throws Exception {
        StringBuilder lists = new StringBuilder();
        for (int index = 0; index < 40; index++) {
            // Adds 40 routes of the form 10.i.0.0/16, plus excludes 10.i.1.0/24 for the first
            // three indexes only.
            lists.append("route=10.").append(index).append(".0.0/16\n").append(index < 3 ? "exclude=10." + index + ".1.0/24\n" : "");
        }
        // Spaces around keys and values are trimmed and "\r\n" line ends are accepted; the
        // password's quote and backslash must survive JSON escaping.
        JSONObject config = new JSONObject(Config.buildRalsavoConfigFromOsase2String(
            " server = a.example\r\nport=8443\npassword=p\"w\\\nmtu=1400\nroute=10.0.0.0/8\nroute=192.168.0.0/16\n" + lists, "/cache", 0));
        JSONObject proxy = config.getJSONArray("outbounds").getJSONObject(0);
        assertEquals("a.example", proxy.getString("server"));
        assertEquals(8443, proxy.getInt("server_port"));
        assertEquals("p\"w\\", proxy.getString("password"));
        JSONObject tun = config.getJSONArray("inbounds").getJSONObject(0);
        assertEquals(1400, tun.getInt("mtu"));
        JSONArray routes = tun.getJSONArray("route_address");
        assertEquals(42, routes.length());
        assertEquals("192.168.0.0/16", routes.getString(1));
        assertEquals("10.39.0.0/16", routes.getString(41));
        // JSONArray.toString escapes "/" as "\/", which is why the expected text has backslashes.
        assertEquals("[\"10.0.1.0\\/24\",\"10.1.1.0\\/24\",\"10.2.1.0\\/24\"]", tun.getJSONArray("route_exclude_address").toString());
    }

    @Test
    public void badProfilesAreRefused() {
        // Refused in turn: a line without '=', an unknown key, a negative port, a non-numeric MTU
        // and an empty port value. Each profile is the message of its own assertion.
        for (String profile : List.of("novalue", "color=red", "port=-1", "mtu=12ab", "port=")) {
            assertThrows(profile, IllegalArgumentException.class, () -> Config.buildRalsavoConfigFromOsase2String(profile, "/cache", 0));
        }
    }
}
