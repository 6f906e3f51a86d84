// Stand-in for the values() of an enum that R8 turned into int codes: codes run from 1 to count.
package S;

public final class j_2 {
    private j_2() {
    }

    public static int[] b(int count) {
        int[] codes = new int[count];
        for (int index = 0; index < count; index++) {
            codes[index] = index + 1;
        }
        return codes;
    }
}
