/*
 * Holds the ground under a cell's content; a new cell has kind None and zero layers left.
 */
package game.level;

import game.level.BoardActions.Kind;

/**
 * The ground layer of a board cell, which CellGroup draws under the cell's content: its kind and
 * how many layers are left (for RockBackplane also the image, "cell_type" + groundHp).
 */
public class Cell {
    public Kind ground = Kind.None;
    public int groundHp;
}
