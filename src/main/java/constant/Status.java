package constant;

/**
 * The service's state. Its ordinal crosses IPC, so the order must not change.
 */
public enum Status {
    Stopped,
    Starting,
    Started,
    Stopping
}
