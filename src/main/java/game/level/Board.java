/*
 * The constructor does all setup in a fixed order. It sizes the grid, builds views, fall paths and
 * route starts, and parses every path cell into a BoardActions entry. It then turns the cells
 * under big objects into Child cells, groups onions, records the starting layer counts, and ends
 * with updateState. After that the entries grid is the shared state. clearTile empties cells and
 * adds to both the cleared counters and the mission's jewel counts. computeFall moves pieces into
 * the emptied cells and refills them, and is meant to run after the clears of a turn. checkGoals
 * compares the board with the starting counts. findMatch, hasMoves and findHint only read the
 * grid, and they look only at the active view.
 */
package game.level;

import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;
import java.util.List;

import game.level.BoardActions.CollectType;
import game.level.BoardActions.Kind;

/**
 * The grid of the level's current mission, with the rules GameBoard plays it by: a tap removes the
 * group of same-coloured jewels it hits, pieces fall along the level's paths and new jewels come
 * in at the start of each path.
 *
 * Row 0 is the top. The board is at least viewSize (9) cells each way; a smaller level sits at the
 * top left and offsetX, offsetY count the empty columns and rows beside it. Only the cells on a
 * path are part of the board; every other cell is a gap. Play happens in the viewSize square at
 * (viewX, viewY), one of views (the level's Scroll cells, or just (0, 0)).
 *
 * Paths (the level's routes) run from where pieces enter to where they leave; drops are collected
 * at the last cell. A route point with x == -1 is a portal: pieces leave at the cell before it and
 * come out at the cell after it (Slot.link). A route whose Start flag is not 0 gets new pieces from
 * routeStarts, the point one step before its first cell.
 *
 * Cell codes: each cell of a Row is seven characters, read as below; "0000000" is a plain jewel
 * of a random colour. Numbers are one base-36 digit (0-9, then a-z for 10-35).
 * <pre>
 *   1st  the content:
 *      0      a jewel of a random colour        1-5  a jewel of colour Type1..Type5
 *      h v b  ThunderH, ThunderV, Bomb          c    the ColorPop of colour V
 *      p q r  drop Power, Power2, Power3        g    drop Power2x2 (2x2)
 *      E      empty, filled by the first fall   X    Hole: V 0 a gap, 1 a coin chest
 *      A B C D  blocker, blocker2, blocker3, blocker4 (V hit points)
 *      O      Box (V hit points)                T    ToxicBlockerSpecial (V hit points)
 *      L      BigLocker, 2x2 (V hit points, 6: one a petal of the flower drawn)
 *      K      Skeleton, 2x2 (V hit points)
 *      P      BigPyramid, 2x2 (V hit points)
 *      Q      ColorLocker, 2x2, four pearls of random colours
 *      R      BigSLocker, 2x2, six pearls of colour V
 *      S      SLocker of colour V               H    gecko, eating colour V first
 *      M      monster (V hit points)            N    monster2 (V hit points)
 *      W      monster2x2, 2x2 (V hit points)
 *      F      aqua, 3x2 (V fish)                G    Boat, 2x1 (V rocks)
 *      U      LockerU: each hit gives a key
 *      Y      FlipOn door, state V: 0 open, 1 closed, 2 double open, 3 double closed
 *      Z      Spider, V turns until its door opens (0 open)
 *      I      candle, unlit (V unused)
 *      J      onion piece; touching pieces with the same V form one onion
 *   2nd  V, the content's value as above; for a jewel, 1 draws it as its monkey. Hit points 0
 *        mean 1; colour 1-5 is Type1..Type5 and 0 a random one of the level's colours.
 *   3rd  ice layers over the content (on a drop the cover, on an SLocker the bag, on a Power2x2
 *        the mask, 3 at most)
 *   4th  chain layers over a jewel
 *   5th  superchain count on a jewel
 *   6th  the ground: 0 none, K FindKey, R RockBackplane, S Soil, X X2 (jewels count twice),
 *        T Stretch
 *   7th  ground layers (for RockBackplane also its image, "cell_type" + this number)
 * </pre>
 * A big object is written at its bottom-left cell and reaches right and up; the board makes the
 * other cells it covers Child cells, whatever their codes. The level's colours are Type1..Type4,
 * and Type5 too when a jewel code or the jewel goal names it.
 */
public class Board {
    /**
     * Spacing between successive new pieces of one route: the third piece in gets a delay of 2 ×
     * 0.085 = 0.17.
     */
    private static final float SPAWN_DELAY = 0.085F;

    /**
     * At least viewSize, the mission's size and one past every route point. For example, a 7 × 7
     * mission with a route point at x = 10 gives width 11.
     */
    public final int width;
    public final int height;
    public int viewX;
    public int viewY;
    public int viewSize = 9;
    /**
     * Copies of the level's scroll cells. The first one is the starting view.
     */
    public final List<Slot> views = new ArrayList<>();
    public int viewIndex;
    /**
     * A mission 7 columns wide gives offsetX 2; one 12 columns wide gives 0.
     */
    public final int offsetX;
    public final int offsetY;
    /**
     * The board pans between views.
     */
    public final boolean shifted;
    public final Level.Mission mission;
    public final Level level;
    /**
     * One per level route, in the same order, so index i here matches routeStarts and
     * level.startFlags.
     */
    public final ArrayList<ArrayList<Slot>> fallPaths = new ArrayList<>();
    /**
     * Per route, where its new pieces come from; null for a route that gets none.
     */
    public final List<Slot> routeStarts = new ArrayList<>();

    /**
     * Indexed [x][y]. Every cell has an entry; cells off every path are blocked Holes.
     */
    private final BoardActions[][] entries;
    /**
     * The number of jewel colours, 4 or 5.
     */
    private final int colours;
    /**
     * Contents removed through clearTile, by CollectType.
     */
    private final int[] cleared = new int[CollectType.values().length];
    /**
     * chains to rocks are the counts at the start. checkGoals subtracts what is left from them to
     * get progress.
     */
    private int chains;
    private int superChains;
    private int grounds;
    private int fish;
    private int rocks;

    public Board(Level level) {
        this.level = level;
        mission = level.currentMission();
        // The board grows to fit any route point, even one beyond the mission's grid.
        int w = Math.max(mission.cols, viewSize);
        int h = Math.max(mission.rows, viewSize);
        for (ArrayList<Slot> route : level.paths) {
            for (Slot p : route) {
                w = Math.max(w, p.x + 1);
                h = Math.max(h, p.y + 1);
            }
        }
        width = w;
        height = h;
        offsetX = Math.max(0, viewSize - mission.cols);
        offsetY = Math.max(0, viewSize - mission.rows);
        for (Slot s : level.scrollCells) {
            views.add(new Slot(s));
        }
        // With no scroll cells there is a single view at the origin, and the board never pans.
        if (views.isEmpty()) {
            views.add(new Slot(0, 0));
        }
        shifted = views.size() > 1;
        viewX = views.get(0).x;
        viewY = views.get(0).y;
        for (int i = 0; i < level.paths.size(); i++) {
            ArrayList<Slot> path = toFallPath(level.paths.get(i));
            fallPaths.add(path);
            // A route with no start flag listed counts as getting new pieces. With 3 routes and 2
            // flags, the third route gets them.
            boolean spawns = i >= level.startFlags.size() || level.startFlags.get(i);
            // An empty path gets no start, because before() needs its first cell.
            routeStarts.add(spawns && !path.isEmpty() ? before(path) : null);
        }
        entries = new BoardActions[width][height];
        // Only cells on some path are parsed; every other cell becomes a gap, whatever its code
        // says.
        boolean[][] onPath = new boolean[width][height];
        for (ArrayList<Slot> path : fallPaths) {
            for (Slot s : path) {
                onPath[s.x][s.y] = true;
            }
        }
        String[][] codes = new String[width][height];
        boolean five = mission.collectTypes.contains(CollectType.Type5);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // The grid is indexed [row][column]. Rows or columns the grid lacks get an empty
                // code, which parse reads as a random jewel.
                String[] row = y < mission.grid.length ? mission.grid[y] : null;
                codes[x][y] = row != null && x < row.length ? row[x].trim() : "";
                // Type5 is switched on by a path cell whose code starts with '5'. Cells off every
                // path are never parsed, so they cannot switch it on.
                five |= onPath[x][y] && codes[x][y].startsWith("5");
            }
        }
        // Also stored in the static BoardActions.colours, so that field holds the value of the
        // board built most recently.
        BoardActions.colours = colours = five ? 5 : 4;
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                BoardActions d = entries[x][y] = new BoardActions(x, y);
                if (onPath[x][y]) {
                    parse(d, codes[x][y], colours);
                } else {
                    d.setType(CollectType.Hole);
                    d.blocked = true;
                }
            }
        }
        // A second pass is needed because a big object's covered cells may already have been
        // parsed. cover wipes whatever they held.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                BoardActions d = entries[x][y];
                if (d.is(CollectType.monster2x2) || d.is(CollectType.Power2x2) || d.is(CollectType.BigLocker) || d.is(CollectType.Skeleton)
                        || d.is(CollectType.BigPyramid) || d.is(CollectType.ColorLocker) || d.is(CollectType.BigSLocker)) {
                    cover(d, 2, 2);
                } else if (d.is(CollectType.aqua)) {
                    cover(d, 3, 2);
                } else if (d.is(CollectType.Boat)) {
                    cover(d, 2, 1);
                }
            }
        }
        // Runs after cover, so Child cells are neither grouped nor counted in the starting totals.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                BoardActions d = entries[x][y];
                if (d.is(CollectType.onion) && d.group == null) {
                    groupOnion(d, codes);
                }
                chains += d.chain > 0 ? 1 : 0;
                // For a jewel, monsterHp holds the superchain count from its 5th code digit.
                superChains += BoardActions.isJewel(d.getType()) && d.monsterHp > 0 ? 1 : 0;
                grounds += breakable(d) ? 1 : 0;
                fish += d.is(CollectType.aqua) ? d.monsterHp : 0;
                rocks += d.is(CollectType.Boat) ? d.monsterHp : 0;
            }
        }
        // Sets blocked and the special-size marks before the first tap.
        updateState();
    }

    /**
     * The route without its portal breaks; the cells on either side of a break get its link.
     */
    private static ArrayList<Slot> toFallPath(ArrayList<Slot> route) {
        // Example: the route (2,0), (2,1), portal, (5,3), (5,4) gives the path (2,0), (2,1),
        // (5,3), (5,4). The exit (2,1) gets dx 0, dy 1 from (2,0). The entrance (5,3) gets dx 0,
        // dy -1, pointing back from (5,4).
        ArrayList<Slot> path = new ArrayList<>();
        boolean portal = false;
        for (Slot p : route) {
            if (p.x == -1) {
                // A portal marker before any cell is ignored, since there is no cell for pieces to
                // leave from.
                portal = !path.isEmpty();
                continue;
            }
            Slot s = new Slot(p);
            if (portal) {
                Slot exit = path.get(path.size() - 1);
                exit.link = new Slot.Link();
                exit.link.exit = true;
                Slot from = path.size() > 1 ? path.get(path.size() - 2) : null;
                exit.link.dx = from != null ? Integer.signum(exit.x - from.x) : 0;
                // With no earlier cell the exit direction defaults to straight down.
                exit.link.dy = from != null ? Integer.signum(exit.y - from.y) : 1;
                s.link = new Slot.Link();
                s.link.enter = true;
                portal = false;
            }
            path.add(s);
        }
        // A second pass is needed because an entrance's direction uses the cell after it, which
        // the first loop had not yet added.
        for (int i = 0; i < path.size(); i++) {
            Slot s = path.get(i);
            if (s.link != null && s.link.enter) {
                Slot next = i + 1 < path.size() ? path.get(i + 1) : null;
                s.link.dx = next != null ? Integer.signum(s.x - next.x) : 0;
                // An entrance at the end of the path points straight up by default.
                s.link.dy = next != null ? Integer.signum(s.y - next.y) : -1;
            }
        }
        return path;
    }

    /**
     * The point one step before the path's first cell, against its direction.
     */
    private static Slot before(ArrayList<Slot> path) {
        Slot first = path.get(0);
        if (path.size() < 2) {
            // A one-cell path is fed from the cell above it.
            return new Slot(first.x, first.y - 1);
        }
        Slot next = path.get(1);
        // Steps back against the first move. The path (3,0), (3,1) gives (3,-1); the path (0,4),
        // (1,4) gives (-1,4). The result may lie outside the board.
        return new Slot(first.x - Integer.signum(next.x - first.x), first.y - Integer.signum(next.y - first.y));
    }

    private static int digit(String code, int index) {
        // Base 36, so 'a' reads as 10. A missing position or a non-digit character reads as 0.
        return index < code.length() ? Math.max(0, Character.digit(code.charAt(index), 36)) : 0;
    }

    private static CollectType colour(int value, int colours) {
        // values()[value - 1] requires the first five CollectType constants to be Type1..Type5 in
        // order. MathUtils.random(n) includes n, so 4 colours give an index from 0 to 3.
        return CollectType.values()[value >= 1 && value <= 5 ? value - 1 : MathUtils.random(colours - 1)];
    }

    private static void parse(BoardActions d, String code, int colours) {
        char content = code.isEmpty() ? '0' : code.charAt(0);
        int value = digit(code, 1);
        // Hit points of 0 are raised to 1.
        int hp = Math.max(1, value);
        d.ice = digit(code, 2);
        d.chain = digit(code, 3);
        // The ground is the 6th character. A code shorter than six characters, or any letter not
        // listed, gives no ground.
        char ground = code.length() > 5 ? code.charAt(5) : '0';
        d.ground = ground == 'K' ? Kind.FindKey : ground == 'R' ? Kind.RockBackplane : ground == 'S' ? Kind.Soil
                : ground == 'X' ? Kind.X2 : ground == 'T' ? Kind.Stretch : Kind.None;
        d.groundHp = digit(code, 6);
        switch (content) {
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
                d.setType(colour(content - '0', colours));
                // For a jewel, value 1 sets special; any other value does not.
                d.special = value == 1;
                d.monsterHp = digit(code, 4);
                break;
            case 'h':
                d.setType(CollectType.ThunderH);
                break;
            case 'v':
                d.setType(CollectType.ThunderV);
                break;
            case 'b':
                d.setType(CollectType.Bomb);
                break;
            case 'c':
                // Requires ColorPopType1..ColorPopType5 to be consecutive in Type1..Type5 order.
                // Value 2 picks Type2 (ordinal 1), giving ColorPopType1.ordinal() + 1.
                d.setType(CollectType.values()[CollectType.ColorPopType1.ordinal() + colour(value, colours).ordinal()]);
                break;
            case 'p':
                d.setType(CollectType.Power);
                break;
            case 'q':
                d.setType(CollectType.Power2);
                break;
            case 'r':
                d.setType(CollectType.Power3);
                break;
            case 'g':
                d.setType(CollectType.Power2x2);
                break;
            case 'E':
                d.setType(CollectType.sqEmpty);
                break;
            case 'X':
                d.setType(CollectType.Hole);
                // Only value 0 makes a gap; a chest Hole stays open, so pieces do not skip over
                // it.
                d.blocked = value == 0;
                break;
            case 'A':
            case 'B':
            case 'C':
            case 'D':
            case 'O':
            case 'T':
            case 'L':
            case 'K':
            case 'P':
                d.setType(content == 'A' ? CollectType.blocker : content == 'B' ? CollectType.blocker2 : content == 'C' ? CollectType.blocker3
                        : content == 'D' ? CollectType.blocker4 : content == 'O' ? CollectType.Box : content == 'T' ? CollectType.ToxicBlockerSpecial
                        : content == 'L' ? CollectType.BigLocker : content == 'K' ? CollectType.Skeleton : CollectType.BigPyramid);
                d.lockHp = hp;
                break;
            case 'Q':
                d.setType(CollectType.ColorLocker);
                d.colors = new ArrayList<>();
                for (int i = 0; i < 4; i++) {
                    CollectType c = colour(0, colours);
                    // Picks again while the colour repeats, for as long as distinct colours
                    // remain. With 4 or 5 colours the four pearls always differ.
                    while (d.colors.contains(c) && d.colors.size() < colours) {
                        c = colour(0, colours);
                    }
                    d.colors.add(c);
                }
                // One hit point per pearl.
                d.lockHp = 4;
                break;
            case 'R':
                d.setType(CollectType.BigSLocker);
                d.colors = new ArrayList<>();
                CollectType pearl = colour(value, colours);
                for (int i = 0; i < 6; i++) {
                    d.colors.add(pearl);
                }
                d.lockHp = 6;
                break;
            case 'S':
            case 'H':
                d.setType(content == 'S' ? CollectType.SLocker : CollectType.gecko);
                d.color = colour(value, colours);
                d.lockHp = 1;
                break;
            case 'M':
            case 'N':
            case 'W':
            case 'F':
            case 'G':
                d.setType(content == 'M' ? CollectType.monster : content == 'N' ? CollectType.monster2 : content == 'W' ? CollectType.monster2x2
                        : content == 'F' ? CollectType.aqua : CollectType.Boat);
                d.monsterHp = hp;
                break;
            case 'U':
                d.setType(CollectType.LockerU);
                break;
            case 'Y':
            case 'Z':
            case 'I':
                d.setType(content == 'Y' ? CollectType.FlipOn : content == 'Z' ? CollectType.Spider : CollectType.candle);
                // A candle always starts at 0, whatever its V is.
                d.counter = content == 'I' ? 0 : value;
                break;
            case 'J':
                d.setType(CollectType.onion);
                // The group value is not kept here; groupOnion reads it from the code again.
                d.counter = 1;
                break;
            default:
                // An unknown first character stops the board from being built.
                throw new IllegalArgumentException("Unknown cell code " + code);
        }
    }

    /**
     * Makes the other cells of a w x h object anchored at d Child cells.
     */
    private void cover(BoardActions d, int w, int h) {
        // The anchor is the bottom-left cell, and the object reaches right (x up) and up (y down),
        // clipped to the board. A 3 × 2 aqua at (4,6) covers columns 4..6 and rows 6..5: five
        // Child cells besides the anchor.
        for (int x = d.x; x < d.x + w && x < width; x++) {
            for (int y = d.y; y > d.y - h && y >= 0; y--) {
                if (x != d.x || y != d.y) {
                    BoardActions c = entries[x][y];
                    c.clear();
                    c.setType(CollectType.Child);
                    c.parent = new Slot(d.x, d.y);
                }
            }
        }
    }

    /**
     * Collects the touching onion pieces with the same group value into one shared group.
     */
    private void groupOnion(BoardActions d, String[][] codes) {
        List<Slot> group = new ArrayList<>();
        group.add(new Slot(d.x, d.y));
        d.group = group;
        // The list is used as its own queue, so pieces found later are searched from in turn. The
        // seed stays first, and clearTile uses that first slot to count the onion once.
        for (int i = 0; i < group.size(); i++) {
            Slot s = group.get(i);
            for (int k = 0; k < 4; k++) {
                int x = s.x + (k == 0 ? 1 : k == 1 ? -1 : 0);
                int y = s.y + (k == 2 ? 1 : k == 3 ? -1 : 0);
                if (isInside(x, y) && entries[x][y].is(CollectType.onion) && entries[x][y].group == null
                        && digit(codes[x][y], 1) == digit(codes[d.x][d.y], 1)) {
                    entries[x][y].group = group;
                    group.add(new Slot(x, y));
                }
            }
        }
    }

    private static boolean breakable(BoardActions d) {
        // X2 and Stretch ground, and ground with no layers left, do not count toward the ground
        // goal.
        return d.groundHp > 0 && (d.ground == Kind.FindKey || d.ground == Kind.RockBackplane || d.ground == Kind.Soil);
    }

    private static boolean isGap(BoardActions d) {
        // Chest Holes are not gaps: falling pieces skip only blocked Holes.
        return d.is(CollectType.Hole) && d.blocked;
    }

    /**
     * Jewels and the small drops fall, once nothing holds them.
     */
    private static boolean canFall(BoardActions d) {
        // Ice, chain or superchain holds a piece in place, and a held piece also stops every piece
        // above it.
        return (BoardActions.isJewel(d.getType()) || d.is(CollectType.Power) || d.is(CollectType.Power2) || d.is(CollectType.Power3))
                && d.ice == 0 && d.chain == 0 && d.monsterHp == 0;
    }

    /**
     * Null outside the board.
     */
    public BoardActions getEntry(int x, int y) {
        return isInside(x, y) ? entries[x][y] : null;
    }

    public boolean isInside(int x, int y) {
        return x >= 0 && x < width && y >= 0 && y < height;
    }

    /**
     * Inside the active view.
     */
    public boolean isVisible(int x, int y) {
        // With viewX 9 and viewSize 9, columns 9..17 are visible.
        return isInside(x, y) && x >= viewX && x < viewX + viewSize && y >= viewY && y < viewY + viewSize;
    }

    /**
     * Empties the cell: its content and every layer over it go, the ground stays. What goes counts
     * toward the goals; a jewel of the jewel goal counts twice on X2 ground.
     */
    public void clearTile(int x, int y) {
        BoardActions d = entries[x][y];
        // An onion counts once: its pieces go together when the last opens, and the first counts.
        if (d.group == null || d.group.get(0).sameAs(new Slot(x, y))) {
            // The onion check compares against the group's first slot only; every other content
            // counts each time it is cleared.
            cleared[d.getType().ordinal()]++;
        }
        int i = mission.collectTypes.indexOf(d.getType());
        if (i >= 0) {
            // Example: with 8 of 10 collected, a jewel on X2 ground makes 10. At 9 of 10 it makes
            // min(11, 10) = 10, so the count never passes the target.
            int count = mission.collectCounts.get(i) + (d.ground == Kind.X2 ? 2 : 1);
            mission.collectCounts.set(i, Math.min(count, mission.collectTargets.get(i)));
        }
        d.clear();
    }

    /**
     * Recomputes what follows from the entry's layers, after one of them changed.
     */
    public void updateEntry(BoardActions d) {
        // Holes keep the blocked value set at parse, which tells gaps from chests. For everything
        // else blocked marks only a jewel held by ice, chain or superchain.
        if (!d.is(CollectType.Hole)) {
            d.blocked = BoardActions.isJewel(d.getType()) && (d.ice > 0 || d.chain > 0 || d.monsterHp > 0);
        }
    }

    /**
     * Recomputes every entry, and for each plain jewel in view the special its group makes.
     */
    public void updateState() {
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                updateEntry(entries[x][y]);
                // All marks are cleared first, so groups that have split or joined are marked
                // afresh.
                entries[x][y].itemState = 0;
            }
        }
        for (int x = viewX; x < viewX + viewSize; x++) {
            for (int y = viewY; y < viewY + viewSize; y++) {
                BoardActions d = getEntry(x, y);
                // A cell already given a size by an earlier group is skipped. Groups under 5 leave
                // 0, so their cells are searched again.
                if (d != null && d.isMatchable() && !d.isSpecial() && d.itemState == 0) {
                    CellList group = findMatch(new Slot(x, y));
                    int size = group.size();
                    // Group size to mark: 2-4 gives 0, 5 gives 1, 6 gives 2, 7-9 give 3, 10 or
                    // more give 4.
                    int state = size >= 10 ? 4 : size >= 7 ? 3 : size >= 6 ? 2 : size >= 5 ? 1 : 0;
                    for (Slot s : group) {
                        entries[s.x][s.y].itemState = state;
                    }
                }
            }
        }
    }

    /**
     * The cells a tap at s removes: the tapped cell first, then the jewels of its colour joined to
     * it in view (under ice, chain or superchain too), at least two; or, for a special, the free
     * specials joined to it. Empty when the tap removes nothing.
     */
    public CellList findMatch(Slot s) {
        CellList match = new CellList();
        BoardActions start = getEntry(s.x, s.y);
        if (start == null || !isVisible(s.x, s.y) || !start.isMatchable()) {
            return match;
        }
        boolean special = start.isSpecial();
        match.add(new Slot(s.x, s.y));
        // The growing list is the breadth-first queue, and hasSlot stops any cell from being added
        // twice.
        for (int i = 0; i < match.size(); i++) {
            Slot c = match.get(i);
            for (int k = 0; k < 4; k++) {
                Slot n = new Slot(c.x + (k == 0 ? 1 : k == 1 ? -1 : 0), c.y + (k == 2 ? 1 : k == 3 ? -1 : 0));
                if (isVisible(n.x, n.y) && !match.hasSlot(n)) {
                    BoardActions d = entries[n.x][n.y];
                    // Jewels join by type even when held, which lets a tap reach jewels under
                    // layers. Specials join only when free.
                    if (special ? d.isSpecial() && !d.blocked : d.is(start.getType())) {
                        match.add(n);
                    }
                }
            }
        }
        // A lone jewel removes nothing; a lone special is kept and removes itself.
        if (!special && match.size() < 2) {
            match.clear();
        }
        return match;
    }

    /**
     * Some tap in view removes something.
     */
    public boolean hasMoves() {
        for (int x = viewX; x < viewX + viewSize; x++) {
            for (int y = viewY; y < viewY + viewSize; y++) {
                if (!findMatch(new Slot(x, y)).isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The largest group a tap in view removes, or an empty list.
     */
    public CellList findHint() {
        CellList best = new CellList();
        for (int x = viewX; x < viewX + viewSize; x++) {
            for (int y = viewY; y < viewY + viewSize; y++) {
                CellList match = findMatch(new Slot(x, y));
                // Strictly greater, so among groups of equal size the first found, column by
                // column, wins.
                if (match.size() > best.size()) {
                    best = match;
                }
            }
        }
        return best;
    }

    /**
     * Gravity and refill. Free pieces move along their paths toward the exit into the empty cells
     * below them (through gaps, not through anything else); a Power2x2 drops a row while both
     * cells under it are empty; then each route with a start fills its empty leading cells with new
     * pieces from its start point, the deepest first, one cell's time apart. Each entry that got a
     * piece is marked falling, with the piece's path and, if new, flying and its delay. The board
     * is left in its final state.
     */
    public void computeFall() {
        // Clears the previous fall's animation data, so only pieces that move this time are
        // marked.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                BoardActions d = entries[x][y];
                d.falling = false;
                d.flying = false;
                d.delay = 0;
                d.path.clear();
            }
        }
        boolean moved;
        // Repeats because a dropped Power2x2 can open cells for a path, and pieces leaving a path
        // can free the cells under a Power2x2.
        do {
            moved = false;
            for (ArrayList<Slot> path : fallPaths) {
                moved |= settle(path);
            }
            moved |= dropBlocks();
        } while (moved);
        // Refill runs only once nothing moves any more, so new pieces fill only the cells left
        // empty at the top of each route.
        for (int i = 0; i < fallPaths.size(); i++) {
            if (routeStarts.get(i) != null) {
                refill(fallPaths.get(i), routeStarts.get(i));
            }
        }
        updateState();
    }

    private boolean settle(ArrayList<Slot> path) {
        boolean moved = false;
        // Walks from the exit backwards. Each empty cell takes the nearest non-empty piece above
        // it on the path; a cell emptied this way comes up later in the same walk. Index 0 is
        // never a target, because only refill fills it.
        for (int i = path.size() - 1; i > 0; i--) {
            BoardActions to = entries[path.get(i).x][path.get(i).y];
            if (!to.isEmptySlot()) {
                continue;
            }
            for (int j = i - 1; j >= 0; j--) {
                BoardActions from = entries[path.get(j).x][path.get(j).y];
                // Empty cells and gaps are passed over, so a piece can fall past them.
                if (from.isEmptySlot() || isGap(from)) {
                    continue;
                }
                if (canFall(from)) {
                    // Example: for path A, B, C with B and C empty and a jewel at A, the jewel
                    // moves to C through B and C.
                    move(from, path.get(j), to, path.subList(j + 1, i + 1));
                    moved = true;
                }
                // The search stops at the first real piece, whether or not it moved. A held piece
                // blocks everything above it.
                break;
            }
        }
        return moved;
    }

    /**
     * Drops each free Power2x2 (anchored at its bottom-left cell) by one row where both cells
     * under it are empty. Its Child cells move with it.
     */
    private boolean dropBlocks() {
        boolean moved = false;
        for (int x = 0; x + 1 < width; x++) {
            // Rows run from the bottom up, starting at height - 2 so there is a row below and
            // stopping at 1 so there is a row above. A block moved to y + 1 is not visited again
            // in this pass, so it drops at most one row per pass.
            for (int y = height - 2; y >= 1; y--) {
                BoardActions d = entries[x][y];
                if (d.is(CollectType.Power2x2) && d.ice == 0 && entries[x][y + 1].isEmptySlot() && entries[x + 1][y + 1].isEmptySlot()) {
                    // The bottom row (dy = 0) moves first, so the top row moves into cells that
                    // have just been emptied.
                    for (int dy = 0; dy < 2; dy++) {
                        for (int dx = 0; dx < 2; dx++) {
                            BoardActions from = entries[x + dx][y - dy];
                            List<Slot> step = new ArrayList<>();
                            step.add(new Slot(x + dx, y - dy + 1));
                            move(from, new Slot(x + dx, y - dy), entries[x + dx][y - dy + 1], step);
                        }
                    }
                    // The block is now anchored at (x, y + 1), so its three Child cells point
                    // there.
                    entries[x + 1][y + 1].parent = new Slot(x, y + 1);
                    entries[x][y].parent = new Slot(x, y + 1);
                    entries[x + 1][y].parent = new Slot(x, y + 1);
                    moved = true;
                }
            }
        }
        return moved;
    }

    /**
     * Moves a piece from at to the empty entry to, through steps, continuing the path it fell
     * along so far.
     */
    private static void move(BoardActions from, Slot at, BoardActions to, List<Slot> steps) {
        // A piece that has already fallen during this computeFall continues its recorded path;
        // otherwise its path starts at the cell it leaves.
        if (from.falling) {
            to.path.addAll(from.path);
        } else {
            to.path.add(at);
        }
        to.path.addAll(steps);
        to.falling = true;
        from.moveTo(to);
        // from's own fall record is dropped, so a piece that later lands in it starts a fresh
        // path.
        from.path.clear();
        from.falling = false;
    }

    /**
     * Fills the path's empty cells before its first occupied one with new pieces from start: a
     * drop that a drop goal still needs while none of its kind is on the board, else a jewel.
     */
    private void refill(ArrayList<Slot> path, Slot start) {
        List<Integer> empty = new ArrayList<>();
        for (int j = 0; j < path.size(); j++) {
            BoardActions d = entries[path.get(j).x][path.get(j).y];
            // Gaps are skipped, not counted, and the first occupied cell ends the run of empty
            // cells.
            if (isGap(d)) {
                continue;
            }
            if (!d.isEmptySlot()) {
                break;
            }
            empty.add(j);
        }
        for (int n = 0; n < empty.size(); n++) {
            // The deepest empty cell is filled first and gets delay 0. With empty cells at indices
            // 0, 1 and 2, index 2 gets 0, index 1 gets 0.085 and index 0 gets 0.17.
            int j = empty.get(empty.size() - 1 - n);
            BoardActions d = entries[path.get(j).x][path.get(j).y];
            d.setType(newPiece());
            d.path.add(start);
            // The path runs from the start point through every path cell up to the piece's own.
            d.path.addAll(path.subList(0, j + 1));
            d.falling = true;
            d.flying = true;
            d.delay = n * SPAWN_DELAY;
        }
    }

    private CollectType newPiece() {
        // Power comes first, then Power2, then Power3. Because of owed, at most one of each kind
        // is brought in while another is on the board. Power2x2 is never brought in.
        if (owed(CollectType.Power, mission.collectPower)) {
            return CollectType.Power;
        }
        if (owed(CollectType.Power2, mission.collectPower2)) {
            return CollectType.Power2;
        }
        if (owed(CollectType.Power3, mission.collectPower3)) {
            return CollectType.Power3;
        }
        return colour(0, colours);
    }

    private boolean owed(CollectType drop, int target) {
        // A target of 0 is always met, so that kind is never owed.
        if (cleared[drop.ordinal()] >= target) {
            return false;
        }
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Scans the whole board on each call, including cells outside the view.
                if (entries[x][y].is(drop)) {
                    return false;
                }
            }
        }
        return true;
    }

    public void resetHitFlags() {
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                entries[x][y].hit = false;
                // Clears every entry's hit marker and its hitIds.
                entries[x][y].hitIds.clear();
            }
        }
    }

    /**
     * The free plain jewels in view: the cells the bonus phase may turn into specials.
     */
    public ArrayList<Slot> getRandomCandidates() {
        ArrayList<Slot> candidates = new ArrayList<>();
        for (int x = viewX; x < viewX + viewSize; x++) {
            for (int y = viewY; y < viewY + viewSize; y++) {
                BoardActions d = getEntry(x, y);
                // Only the active view is scanned, column by column.
                if (d != null && BoardActions.isSpecialType(d.getType()) && !d.blocked) {
                    candidates.add(new Slot(x, y));
                }
            }
        }
        return candidates;
    }

    /**
     * Returns whether every goal of the mission is met. With update, first stores each goal's
     * progress (capped at its target) in the mission's Extra field: objects cleared from the board
     * (counted by clearTile), layers gone since the start (chains, superchains, ground), and fish
     * and rocks taken from aqua and Boat. The jewel counts are kept by clearTile as jewels go;
     * the keys (findKeyExtra) are counted by the listener as they arrive.
     */
    public boolean checkGoals(boolean update) {
        Level.Mission m = mission;
        if (update) {
            // Only what is left is counted here; progress is the start count minus what is left.
            // Example: 12 chains at the start and 5 left give 7, capped at a clearChain of 6.
            int chainsLeft = 0;
            int superChainsLeft = 0;
            int groundsLeft = 0;
            int fishLeft = 0;
            int rocksLeft = 0;
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    BoardActions d = entries[x][y];
                    chainsLeft += d.chain > 0 ? 1 : 0;
                    superChainsLeft += BoardActions.isJewel(d.getType()) && d.monsterHp > 0 ? 1 : 0;
                    groundsLeft += breakable(d) ? 1 : 0;
                    fishLeft += d.is(CollectType.aqua) ? d.monsterHp : 0;
                    rocksLeft += d.is(CollectType.Boat) ? d.monsterHp : 0;
                }
            }
            // Drop goals use the counts cleared through clearTile, capped at their targets.
            m.collectPowerExtra = Math.min(m.collectPower, cleared(CollectType.Power));
            m.collectPower2Extra = Math.min(m.collectPower2, cleared(CollectType.Power2));
            m.collectPower3Extra = Math.min(m.collectPower3, cleared(CollectType.Power3));
            m.collectPower4Extra = Math.min(m.collectPower4, cleared(CollectType.Power2x2));
            m.cellTypeExtra = Math.min(m.cellType, grounds - groundsLeft);
            m.clearChainExtra = Math.min(m.clearChain, chains - chainsLeft);
            m.superChainExtra = Math.min(m.superChain, superChains - superChainsLeft);
            m.clearBlockerExtra = Math.min(m.clearBlocker, cleared(CollectType.blocker));
            m.clearBlocker2Extra = Math.min(m.clearBlocker2, cleared(CollectType.blocker2));
            m.clearBlocker3Extra = Math.min(m.clearBlocker3, cleared(CollectType.blocker3));
            m.clearBlocker4Extra = Math.min(m.clearBlocker4, cleared(CollectType.blocker4));
            m.clearBlockerSpecialExtra = Math.min(m.clearBlockerSpecial, cleared(CollectType.ToxicBlockerSpecial));
            m.clearBoxExtra = Math.min(m.clearBox, cleared(CollectType.Box));
            m.clearBigLockerExtra = Math.min(m.clearBigLocker, cleared(CollectType.BigLocker));
            m.skeletonExtra = Math.min(m.skeleton, cleared(CollectType.Skeleton));
            m.pyramidExtra = Math.min(m.pyramid, cleared(CollectType.BigPyramid));
            m.bigPyramidExtra = Math.min(m.bigPyramid, cleared(CollectType.BigPyramid));
            // ColorLocker and BigSLocker both count toward the same goal.
            m.colorLockerExtra = Math.min(m.colorLocker, cleared(CollectType.ColorLocker) + cleared(CollectType.BigSLocker));
            m.collectSLockerExtra = Math.min(m.collectSLocker, cleared(CollectType.SLocker));
            m.clearFlipExtra = Math.min(m.clearFlip, cleared(CollectType.FlipOn));
            m.clearSpiderExtra = Math.min(m.clearSpider, cleared(CollectType.Spider));
            m.candleExtra = Math.min(m.candle, cleared(CollectType.candle));
            m.geckoExtra = Math.min(m.gecko, cleared(CollectType.gecko));
            m.onionExtra = Math.min(m.onion, cleared(CollectType.onion));
            m.killMonsterExtra = Math.min(m.killMonster, cleared(CollectType.monster));
            m.killMonster2Extra = Math.min(m.killMonster2, cleared(CollectType.monster2));
            m.killMonster3Extra = Math.min(m.killMonster3, cleared(CollectType.monster2x2));
            m.aquariumExtra = Math.min(m.aquarium, fish - fishLeft);
            m.collectRockExtra = Math.min(m.collectRock, rocks - rocksLeft);
        }
        // The jewel goals use the counts clearTile keeps, and they are checked with or without
        // update.
        for (int i = 0; i < m.collectTypes.size(); i++) {
            if (m.collectCounts.get(i) < m.collectTargets.get(i)) {
                return false;
            }
        }
        // Without update, this uses the progress stored by the last call with update, together
        // with findKeyExtra as the listener keeps it.
        return m.collectPowerExtra >= m.collectPower && m.collectPower2Extra >= m.collectPower2 && m.collectPower3Extra >= m.collectPower3
                && m.collectPower4Extra >= m.collectPower4 && m.findKeyExtra >= m.findKey && m.cellTypeExtra >= m.cellType
                && m.clearChainExtra >= m.clearChain && m.superChainExtra >= m.superChain && m.clearBlockerExtra >= m.clearBlocker
                && m.clearBlocker2Extra >= m.clearBlocker2 && m.clearBlocker3Extra >= m.clearBlocker3 && m.clearBlocker4Extra >= m.clearBlocker4
                && m.clearBlockerSpecialExtra >= m.clearBlockerSpecial && m.clearBoxExtra >= m.clearBox && m.clearBigLockerExtra >= m.clearBigLocker
                && m.skeletonExtra >= m.skeleton && m.pyramidExtra >= m.pyramid && m.bigPyramidExtra >= m.bigPyramid
                && m.colorLockerExtra >= m.colorLocker && m.collectSLockerExtra >= m.collectSLocker && m.clearFlipExtra >= m.clearFlip
                && m.clearSpiderExtra >= m.clearSpider && m.candleExtra >= m.candle && m.geckoExtra >= m.gecko && m.onionExtra >= m.onion
                && m.killMonsterExtra >= m.killMonster && m.killMonster2Extra >= m.killMonster2 && m.killMonster3Extra >= m.killMonster3
                && m.aquariumExtra >= m.aquarium && m.collectRockExtra >= m.collectRock;
    }

    private int cleared(CollectType type) {
        return cleared[type.ordinal()];
    }
}
