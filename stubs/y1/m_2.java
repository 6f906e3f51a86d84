// Stand-in for Kotlin's CharSequence.isBlank().
package y1;

public final class m_2 {
    private m_2() {
    }

    public static boolean j0(CharSequence text) {
        for (int index = 0; index < text.length(); index++) {
            if (!Character.isWhitespace(text.charAt(index))) {
                return false;
            }
        }
        return true;
    }
}
