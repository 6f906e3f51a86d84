// Stand-in for FlutterPlugin.
package embedding;

public interface Plugin {
    void onAttachedToEngine(Binding binding);
}
