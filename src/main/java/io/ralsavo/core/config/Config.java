package io.ralsavo.core.config;

import go.Seq;

import io.ralsavo.core.libbox.Libbox;

// Class config implements low-level configuration for sing-box
public abstract class Config {
	/**
	 * Private constructor on an abstract class, so Config is never instantiated; it only holds
	 * constants and static natives.
	 */
	private Config() {
	}

	static {
		// Seq has to be loaded before any native call, so it comes first, then libbox, then the
		// _init registration.
		Seq.touch();
		// Make sure the libbox library is loaded first
		Libbox.touch();
		// Runs once, when the class loads and after both libraries are in place; every native
		// method below depends on it.
		_init();
	}

	/**
	 * Sets up the native side of this class; called only from the static block above.
	 */
	private static native void _init();
	// log level debug
	public static final String LogLevelDebug = "debug";
	// log level error
	public static final String LogLevelError = "error";
	// log level fatal
	public static final String LogLevelFatal = "fatal";
	// log level info
	public static final String LogLevelInfo = "info";
	// log level panic
	public static final String LogLevelPanic = "panic";
	// log level warn
	public static final String LogLevelWarn = "warn";
	// Cache file name
	public static final String CacheFileName = "osasecache.db";
	// DNS block
	public static final String DNSBlockTag = "dns-block";
	// DNS direct
	public static final String DNSDirectTag = "dns-direct";
	// DNS internal fake
	public static final String DNSFakeTag = "dns-fake";
	// DNS local
	public static final String DNSLocalTag = "dns-local";
	// DNS remote
	public static final String DNSRemoteTag = "dns-remote";
	// DNS tricks
	public static final String DNSTricksDirectTag = "dns-trick-direct";
	// sing-box DNS inbound tag
	public static final String InboundDNSTag = "dns-in";
	// sing-box mixed inbound tag
	public static final String InboundMixedTag = "mixed-in";
	// sing-box TUN inbound tag
	public static final String InboundTUNTag = "tun-in";
	// sing-box block outbound tag
	public static final String OutboundBlockTag = "block";
	// sing-box bypass outbound tag
	public static final String OutboundBypassTag = "bypass";
	// sing-box DNS outbound tag
	public static final String OutboundDNSTag = "dns-out";
	// sing-box default direct outbound tag
	public static final String OutboundDefaultDirectTag = "direct";
	// sing-box default proxy outbound tag
	public static final String OutboundDefaultProxyTag = "proxy";
	// sing-box default direct fragment outbound tag
	public static final String OutboundDirectFragmentTag = "direct-fragment";
	// sing-box direct outbound tag
	public static final String OutboundDirectTag = "direct";
	// sing-box select outbound tag
	public static final String OutboundSelectTag = "select";
	// sing-box URLTest tag
	public static final String OutboundURLTestTag = "auto";

	/**
	 * Builds a sing-box configuration string in native code.
	 *
	 * @param config   raw configuration
	 * @param cacheDir cache directory
	 * @param osaseMap numeric option passed to the native builder
	 * @return built configuration
	 */
	public static native String buildRalsavoConfigFromOsase2String(
		String config, String cacheDir, long osaseMap);
	/**
	 * Sets up the native core.
	 *
	 * @param basePath    base directory
	 * @param workingPath working directory
	 * @param tempPath    temporary directory
	 * @param caBypass    caBypass mode
	 */
	public static native void setup(
		String basePath, String workingPath, String tempPath, boolean caBypass);

	/**
	 * The body is empty: the call only forces the static block to run, which loads the libraries.
	 */
	public static void touch() {
	}
}
