// Stand-in for FlutterActivity's delegate; j0.f tells whether the engine came from the host.
package N0;

public final class l {

    public final Host j0 = new Host();

    public static final class Host {
        public boolean f;
    }
}
