/*
 * Shows the icon for the board's item type in a 70x70 slot, with a symbol layer on top chosen by
 * an integer state. setState rebuilds that layer whenever the state changes. State 0 shows one
 * static symbol. Other states show a base symbol plus a second copy that blinks forever.
 */
package app.game.actors;

import app.ui.GameAssets;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import game.level.BoardActions;
import game.level.BoardActions.CollectType;

public class ItemSlot extends Group {

    private Group symbolGroup;
    private SkinImage icon;
    /**
     * Starts at -1, so the first setState with any other mode builds the symbols; mode -1 on a
     * fresh slot builds nothing.
     */
    private int state;
    private boolean loaded = false;
    private CollectType kind;

    public ItemSlot(BoardActions board) {
        setSize(70, 70);
        state = -1;
        kind = board.getType();

        TextureAtlas.AtlasRegion itemSlot = GameAssets.getMainIconPak().findRegion(kind.toString());
        // When the atlas has no region named after the type, the slot stays an empty 70x70 group.
        if (itemSlot != null) {
            icon = new SkinImage(itemSlot);
            icon.setOrigin(Align.bottom);
            icon.setScale(0.7777778f);
            icon.setPosition((getWidth() - icon.getWidth()) / 2, 0);
            addActor(icon);

            symbolGroup = new Group();
            // Symbols ignore touches, so clicks fall through to the slot.
            symbolGroup.setTouchable(Touchable.disabled);
            addActor(symbolGroup);

            setState(board.itemState);
        }
    }

    public void setState(int mode)
    {
        // Same state again: restart the blink of the second symbol layer.
        if (state == mode)
        {
            // State 0 and negative states have one layer or none, so only positive states with a
            // second child restart; alpha(0) first makes the blink begin from transparent.
            if (state > 0 && symbolGroup.getChildren().size>1) {
                symbolGroup.getChild(1).clearActions();
                symbolGroup.getChild(1).addAction(Actions.forever(
                        Actions.sequence(
                                Actions.alpha(0),
                                Actions.alpha(1, 2),
                                Actions.alpha(0, 1.7f))));
            } 
            return;
        }

        state = mode;
        SkinImage symbol;
        // Old symbols and their blink actions are dropped before the new ones are built.
        symbolGroup.clear();
        if (state == 0) {
            symbol = new SkinImage(GameAssets.getMainIconPak()
                    .findRegion(kind.toString()+"symbo"));
            symbol.setOrigin(Align.bottom);
            symbol.setScale(0.7777778f);
            symbol.setPosition((getWidth() - symbol.getWidth()) / 2, (getHeight() - symbol.getHeight()) / 2);
            symbolGroup.addActor(symbol);
        } else {
            String symbolName;
            if (state == 1)
            {
                symbolName = kind.toString() + "thunderv";
            } else if (state == 2)
            {
                symbolName = kind.toString() + "thunderv";
            } else if (state == 3)
            {
                symbolName = kind.toString() + "boom";
            } else
            {
                // Any mode other than 0 to 3, including negative ones, picks the color images.
                symbolName = kind.toString() + "color";
            }

            // Each symbol name has two numbered images: 1 is the steady base and 2 the blinking
            // overlay.
            symbol = new SkinImage(GameAssets.getMainIconPak().findRegion(symbolName + "1"));
            symbol.setOrigin(Align.center);
            symbol.setScale(0.7777778f);
            symbol.setPosition((getWidth() - symbol.getWidth()) / 2, (getHeight() - symbol.getHeight()) / 2);
            symbolGroup.addActor(symbol);

            // Only state 1 gets setRotation(-90), on both layers. State 2 uses the same images without it.
            if (state == 1) {
                symbol.setRotation(-90);
            }

            symbol = new SkinImage(GameAssets.getMainIconPak().findRegion(symbolName + "2"));
            symbol.setOrigin(Align.center);
            symbol.setScale(0.7777778f);
            symbol.setPosition((getWidth() - symbol.getWidth()) / 2, (getHeight() - symbol.getHeight()) / 2);
            symbol.setColor(1, 1, 1, 0);
            symbolGroup.addActor(symbol);

            // Blink cycle fades in over 2 s and out over 1.7 s, 3.7 s in all, repeating.
            symbol.addAction(Actions.forever(Actions.sequence(Actions.alpha(1, 2), Actions.alpha(0, 1.7f))));

            if (state == 1) {
                symbol.setRotation(-90);
            }
        }
    }
}
