// Plain stand-in for EmojiCompat's text watcher: emoji processing needs EmojiCompat's font data,
// which no served package brings, so the watcher leaves the text as it is.
package emoji;

import android.text.Editable;
import android.text.TextWatcher;

import widget.InputEditText;

public final class EmojiWatcher implements TextWatcher {

    public EmojiWatcher(InputEditText editText) {
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {
    }
}
