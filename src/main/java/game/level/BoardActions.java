/*
 * Holds everything one board cell carries above its ground. `type` names the content, and the int
 * and list fields hold the layers and per-object state. The query methods derive each category
 * from `type` alone, or from `type` together with `blocked`. Several static checks compare enum
 * ordinals, so they depend on the declaration order of `CollectType`. The package-private `moveTo`
 * and `clear` are the two mutations that move or remove content wholesale. The static `colours`
 * value is shared by every entry and steers `nextColor`.
 */
package game.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The state of one board cell: its content (a jewel, a special, a drop or an obstacle) with the
 * layers over it, and the ground under it (Cell). Board builds one per cell from the level's cell
 * codes and keeps it at that cell; falls move the content from entry to entry.
 */
public class BoardActions extends Cell {

    /**
     * Cell contents. Type1..Type5 are the jewel colours; the names are also atlas regions and
     * effect names, so they must not change.
     */
    public enum CollectType {
        /**
         * The five colours must stay first and contiguous, ordinals 0..4: `isSpecialType` tests
         * ordinal <= `Type5`, and `nextColor` indexes `values()` modulo `colours`.
         */
        Type1, Type2, Type3, Type4, Type5,
        ThunderH, ThunderV, Bomb,
        /**
         * These five must stay contiguous, since `isColorPop` tests an ordinal range from
         * `ColorPopType1` to `ColorPopType5`.
         */
        ColorPopType1, ColorPopType2, ColorPopType3, ColorPopType4, ColorPopType5,
        Power, Power2, Power3, Power2x2,
        Child, Hole, sqEmpty,
        LockerU, FlipOn, Spider, candle, onion, gecko,
        blocker, blocker2, blocker3, blocker4, Box, BigLocker, Skeleton, BigPyramid,
        ColorLocker, SLocker, BigSLocker, ToxicBlockerSpecial,
        monster, monster2, monster2x2, aqua, Boat
    }

    /**
     * Ground kinds. FindKey, RockBackplane and Soil break layer by layer; X2 doubles the jewels
     * collected on it; Stretch only decorates.
     */
    public enum Kind {
        None, FindKey, RockBackplane, Soil, X2, Stretch
    }

    /**
     * The booster armed for the next tap. Special pops every jewel of the tapped colour.
     */
    public enum TargetType {
        None, Hammer, Boom, ThunderH, ThunderV, Special, Nova
    }

    /**
     * The coordinates are fixed for the life of the entry; a fall moves the content between
     * entries, never the entry itself.
     */
    public final int x;
    public final int y;

    /**
     * A new entry starts empty, so the constructor only has to set the coordinates.
     */
    private CollectType type = CollectType.sqEmpty;

    public int ice;
    public int chain;
    /**
     * Hit points of a monster, aqua or Boat, or the superchain count on a jewel.
     */
    public int monsterHp;
    /**
     * Hit points of a blocker or locker.
     */
    public int lockHp;
    /**
     * State of a FlipOn door (0 open, 1 closed, 2/3 a double door open/closed, 5 a double door
     * that lost a layer), a Spider door (turns until it opens, 0 open), a candle (0 unlit, 1 lit,
     * 2 burning out) or an onion piece (1 until opened).
     */
    public int counter;
    /**
     * The colour an SLocker or a gecko takes.
     */
    public CollectType color;
    /**
     * The pearl colours a ColorLocker or BigSLocker still holds.
     */
    public List<CollectType> colors;
    /**
     * The anchor (bottom-left cell) of the big object a Child cell belongs to.
     */
    public Slot parent;
    /**
     * The cells of the onion this piece belongs to.
     */
    public List<Slot> group;

    /**
     * Held in place: a jewel under ice, chain or superchain, or a Hole that is a gap in the board.
     * Such a cell is not shuffled, spread onto or tapped.
     */
    public boolean blocked;
    /**
     * Neither `clear` nor `moveTo` touches `hit` or `hitIds`, so both stay with the cell when its
     * content leaves.
     */
    public boolean hit;
    public final Set<Integer> hitIds = new HashSet<>();
    /**
     * A hit on a Power2x2 that GameBoard turns into a beat on the cells under it.
     */
    public boolean beaten;
    /**
     * Set by Board.computeFall on each entry whose content moved: path runs from where it was
     * (or, when flying, from the spawn point) to here, and delay holds a new piece back.
     */
    public boolean falling;
    public boolean flying;
    /**
     * `path` is final and is not copied by `moveTo`, so each entry owns its own list.
     */
    public final ArrayList<Slot> path = new ArrayList<>();
    public float delay;
    /**
     * A special is being made here.
     */
    public boolean creating;
    /**
     * A jewel drawn as its animated monkey.
     */
    public boolean special;
    /**
     * For a plain jewel, the special a tap on its group makes: 0 none, 1 ThunderH, 2 ThunderV,
     * 3 Bomb, 4 ColorPop.
     */
    public int itemState;

    /**
     * Package-private, so entries are made only inside `game.level`.
     */
    BoardActions(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public CollectType getType() {
        return type;
    }

    public void setType(CollectType type) {
        this.type = type;
    }

    public boolean is(CollectType type) {
        return this.type == type;
    }

    public boolean isSpecial() {
        // True for the three line and area specials and for a ColorPop of any of the five colours.
        return type == CollectType.ThunderH || type == CollectType.ThunderV || type == CollectType.Bomb || isColorPop(type);
    }

    /**
     * Items that fall to the end of their path to be collected.
     */
    public boolean isDropItem() {
        return type == CollectType.Power || type == CollectType.Power2 || type == CollectType.Power3 || type == CollectType.Power2x2;
    }

    public boolean isEmptySlot() {
        return type == CollectType.sqEmpty;
    }

    /**
     * A coin chest: a Hole that is not a gap. Every hit on it pays a coin.
     */
    public boolean isChest() {
        return type == CollectType.Hole && !blocked;
    }

    /**
     * Obstacles that never move; their views sit above the jewels.
     */
    public boolean isBlocker() {
        // Everything not caught by the four exclusions counts here, including `Child` cells and
        // every monster and locker type.
        return !isJewel(type) && !isDropItem() && type != CollectType.sqEmpty && type != CollectType.Hole;
    }

    /**
     * Pearl lockers: each pearl goes on its own hit, and the hits score nothing.
     */
    public boolean isRepeatable() {
        return type == CollectType.ColorLocker || type == CollectType.BigSLocker;
    }

    /**
     * A tap here can start a match.
     */
    public boolean isMatchable() {
        // Specials are jewels too, so a free special can also be tapped.
        return isJewel(type) && !blocked;
    }

    /**
     * Monsters take hits from a match of any colour next to them; a superchain only from its own
     * colour.
     */
    public boolean acceptsAnyColor() {
        // Also true for `sqEmpty`, `Hole` and drop items, since only jewel types return false.
        return !isJewel(type);
    }

    /**
     * Exchanges the jewels of two unblocked cells (shuffle).
     */
    public void swapWith(BoardActions other) {
        // Only the content and its monkey flag change hands; ice, chain, `blocked`, `itemState`
        // and the other layers stay with their cell.
        CollectType t = type;
        type = other.type;
        other.type = t;
        boolean s = special;
        special = other.special;
        other.special = s;
    }

    /**
     * An obstacle's view keeps its own state (damage, pearls, edges), so a refresh keeps it; a
     * toxic blocker has none, and a piece it spreads to gets its icon.
     */
    public boolean keepsIcon() {
        // For example, `Box` keeps its icon, while `Type3`, `sqEmpty` and `ToxicBlockerSpecial` do
        // not.
        return !isJewel(type) && type != CollectType.sqEmpty && type != CollectType.ToxicBlockerSpecial;
    }

    /**
     * A Child cell draws nothing: its big object is drawn from the anchor.
     */
    public boolean isDisabled() {
        return type == CollectType.Child;
    }

    /**
     * Jewels and the specials made from them: the pieces that fall, shuffle and match.
     */
    public static boolean isJewel(CollectType type) {
        // Covers Type1..Type5 through `isSpecialType`, then the same specials `isSpecial` tests,
        // here checked on a given type rather than this cell.
        return isSpecialType(type) || type == CollectType.ThunderH || type == CollectType.ThunderV || type == CollectType.Bomb || isColorPop(type);
    }

    public static boolean isColorPop(CollectType type) {
        // With the current order this is ordinals 8 through 12; for example `Bomb` (7) is outside
        // the range.
        return type.ordinal() >= CollectType.ColorPopType1.ordinal() && type.ordinal() <= CollectType.ColorPopType5.ordinal();
    }

    /**
     * A plain jewel colour, Type1..Type5.
     */
    public static boolean isSpecialType(CollectType type) {
        // Ordinals 0..4; any type declared after `Type5` is excluded.
        return type.ordinal() <= CollectType.Type5.ordinal();
    }

    /**
     * The number of jewel colours of the board built last, 4 or 5.
     */
    static int colours = 5;

    /**
     * The colour after this one among the level's colours, the last going back to Type1 (a
     * gecko's colour each turn). Any other type is its own successor.
     */
    public static CollectType nextColor(CollectType type) {
        if (!isSpecialType(type)) {
            return type;
        }
        // With `colours` 5, `Type5` (ordinal 4) gives (4+1)%5 = 0, which is `Type1`. With
        // `colours` 4, `Type4` (ordinal 3) gives 4%4 = 0, which is also `Type1`.
        return CollectType.values()[(type.ordinal() + 1) % colours];
    }

    public static boolean hasNextType(CollectType type) {
        // True exactly for Type1..Type5 whenever `colours` is above 1, because the modulo step
        // then never lands on the same ordinal.
        return nextColor(type) != type;
    }

    /**
     * Moves this entry's content to the empty entry to, leaving this one empty. Only pieces free
     * of layers fall (with the Child cells of a falling Power2x2), so no layer moves.
     */
    void moveTo(BoardActions to) {
        // The target is overwritten without a check. Layers, `counter`, `color`, `colors`,
        // `group`, `blocked` and `itemState` stay on both entries as they were.
        to.type = type;
        to.special = special;
        to.parent = parent;
        to.beaten = beaten;
        // Resetting the source here keeps the content on only one entry, so a second `moveTo` from
        // this cell would move an empty slot.
        type = CollectType.sqEmpty;
        special = false;
        parent = null;
        beaten = false;
    }

    /**
     * Empties the cell of its content and every layer over it; the ground stays.
     */
    void clear() {
        // Position, fall state (`falling`, `flying`, `path`, `delay`), `hit`, `hitIds`, `creating`
        // and the ground held by `Cell` are left as they are.
        type = CollectType.sqEmpty;
        ice = 0;
        chain = 0;
        monsterHp = 0;
        lockHp = 0;
        counter = 0;
        color = null;
        colors = null;
        parent = null;
        group = null;
        blocked = false;
        beaten = false;
        special = false;
        itemState = 0;
    }
}
