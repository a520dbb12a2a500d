/*
 * Keeps cells in order; hasSlot finds a cell by column and row alone, ignoring any portal link.
 */
package game.level;

import java.util.ArrayList;

/**
 * A list of cells: a tutorial step's highlighted cells, a match or a hint.
 */
public class CellList extends ArrayList<Slot> {

    public boolean hasSlot(Slot slot) {
        for (Slot s : this) {
            if (s.sameAs(slot)) {
                return true;
            }
        }
        return false;
    }
}
