// Stand-in for the engine's text input view.
package widget;

import android.content.Context;
import android.widget.EditText;

public class InputEditText extends EditText {

    public InputEditText(Context context) {
        super(context);
    }
}
