// Stand-in for the core's listener of default-interface changes; the app's monitor never calls it.
package io.ralsavo.core.libbox;

public interface InterfaceUpdateListener {
}
