// Stand-in for the core's libbox bindings: a plain Java core that reads the JSON config that
// io.ralsavo.core.config builds and drives the platform as the core does, without carrying traffic.
package io.ralsavo.core.libbox;

import go.Seq;

import org.json.JSONObject;

public abstract class Libbox {
    static {
        Seq.touch();
    }

    private Libbox() {
    }

    public static void touch() {
    }

    /** Creates a core service for a JSON config; a config that does not parse is refused. */
    public static BoxService newService(String configContent, PlatformInterface platform) throws Exception {
        return new BoxService(new JSONObject(configContent), platform);
    }
}
