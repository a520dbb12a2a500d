/*
 * Holds a position as two mutable public ints plus an optional portal link, compared by
 * coordinates only.
 */
package game.level;

/**
 * A cell position: column x, row y, with row 0 at the top. Level also keeps tutorial text
 * positions in pixels in it, and route points, where x == -1 marks a portal break. link is null
 * except on the fall-path slots that Board puts on either side of such a break.
 */
public class Slot {
    public int x;
    public int y;
    public Link link;

    public Slot(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Copies the coordinates only; the copy has no link.
     */
    public Slot(Slot other) {
        this(other.x, other.y);
    }

    public boolean sameAs(Slot other) {
        // Compares x and y only, so two slots with different links still match; other must not be
        // null.
        return x == other.x && y == other.y;
    }

    /**
     * A portal end. On the exit slot (last before the break) dx, dy is the direction a piece
     * leaves in; on the enter slot (first after it) dx, dy is the offset it appears from, so a
     * piece entering downward appears from (0, -1).
     */
    public static class Link {
        public boolean enter;
        public boolean exit;
        public int dx;
        public int dy;
    }
}
