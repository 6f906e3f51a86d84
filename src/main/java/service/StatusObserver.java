package service;

import kotlin.jvm.functions.Function1;

/**
 * The observer that hands each value of a LiveData to its callback.
 */
public final class StatusObserver implements Function1<Object, Object> {

    private final Function1<Object, Object> callback;

    public StatusObserver(Function1<Object, Object> callback) {
        this.callback = callback;
    }

    @Override
    public Object invoke(Object value) {
        return callback.invoke(value);
    }
}
