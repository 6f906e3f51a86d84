// Stand-in for the core's Wi-Fi state; the app reports none.
package io.ralsavo.core.libbox;

public final class WIFIState {
}
