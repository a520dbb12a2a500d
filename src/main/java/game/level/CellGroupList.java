package game.level;

import java.util.ArrayList;

/**
 * The highlighted cells of each tutorial step, one CellList per step.
 */
public class CellGroupList extends ArrayList<CellList> {
}
