// Stand-in for the engine's plugin registry: a added plugin is attached to the engine's messenger.
package registry;

import embedding.Binding;
import embedding.Plugin;

import java.util.ArrayList;
import java.util.List;

public final class ChannelRegistry {

    private final Binding binding;
    public final List<Plugin> plugins = new ArrayList<>();

    public ChannelRegistry(Binding binding) {
        this.binding = binding;
    }

    public void add(Plugin plugin) {
        plugins.add(plugin);
        plugin.onAttachedToEngine(binding);
    }
}
