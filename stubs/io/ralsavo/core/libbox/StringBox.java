// Stand-in for the core's boxed string.
package io.ralsavo.core.libbox;

public final class StringBox {
    private final String value;

    StringBox(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
