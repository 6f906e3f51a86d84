// Stand-in for a method call: its name and arguments.
package plugin;

public final class Call {

    public final String method;
    public final Object arguments;

    public Call(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
