// Stand-in for FlutterActivity: onCreate makes its delegate K and an engine, then calls h
// (configureFlutterEngine) for the subclass to set the engine up.
package N0;

import O0.c_2;

import activity.HostActivity;

import android.os.Bundle;

public class m_2 extends HostActivity {

    public l K;
    public c_2 engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        K = new l();
        engine = new c_2(this);
        h(engine);
    }

    /** configureFlutterEngine: nothing to do here; subclasses add their plugins. */
    public void h(c_2 engine) {
    }
}
