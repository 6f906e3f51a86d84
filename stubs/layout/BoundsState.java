// Stand-in for RecyclerView's ViewBoundsCheck.BoundFlags. Each four-bit group of flags accepts
// results of one comparison (1 greater, 2 equal, 4 less): bits 0-3 child start against parent
// start, 4-7 child start against parent end, 8-11 child end against parent start, 12-15 child
// end against parent end. An empty group accepts anything.
package layout;

public final class BoundsState {

    public int flags;
    public int parentStart;
    public int parentEnd;
    public int childStart;
    public int childEnd;

    public boolean boundsMatch() {
        int[][] pairs = {{childStart, parentStart}, {childStart, parentEnd}, {childEnd, parentStart}, {childEnd, parentEnd}};
        for (int group = 0; group < 4; group++) {
            int accepted = (flags >> (4 * group)) & 0x7;
            int value = pairs[group][0];
            int bound = pairs[group][1];
            int result = value > bound ? 1 : value == bound ? 2 : 4;
            if (accepted != 0 && (accepted & result) == 0) {
                return false;
            }
        }
        return true;
    }
}
