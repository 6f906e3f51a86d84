// Stand-in for a font request's result: 0 with a typeface, or a failure code.
package fonts;

import android.graphics.Typeface;

public final class TypefaceResult {

    public final Typeface typeface;
    public final int result;

    public TypefaceResult(Typeface typeface, int result) {
        this.typeface = typeface;
        this.result = result;
    }
}
