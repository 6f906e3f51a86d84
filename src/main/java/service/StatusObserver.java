package service;

import p1.l;

/**
 * The observer that hands each value of a LiveData to its callback.
 */
public final class StatusObserver implements l {

    private final l callback;

    public StatusObserver(l callback) {
        this.callback = callback;
    }

    @Override
    public Object invoke(Object value) {
        return callback.invoke(value);
    }
}
