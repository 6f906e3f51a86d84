// Stand-in for a callback class that R8 merged; it holds the result that a later answer goes to.
package shared;

public final class CallbackHolder {

    public final Object target;

    public CallbackHolder(int tag, Object target) {
        this.target = target;
    }
}
