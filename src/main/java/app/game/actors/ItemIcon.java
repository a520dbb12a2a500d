/*
 * Shows the animated sprite named after the item type at half size in a 70x70 group; scaling about
 * the sprite's centre keeps it centred once positioned.
 */
package app.game.actors;

import app.ui.GameAssets;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import game.level.BoardActions.CollectType;

public class ItemIcon extends Group {

    public ItemIcon(CollectType item)
    {
        setSize(70, 70);
        SpriteAnimationActor itemFx = new SpriteAnimationActor(GameAssets.getMainEffectPak().createSprites(item.toString()), 0.22f);
        itemFx.setOrigin(Align.center);
        itemFx.setScale(0.5f);
        itemFx.setPosition((70 - itemFx.getWidth()) / 2, (70 - itemFx.getHeight()) / 2);
        addActor(itemFx);
        setSize(70, 70);
    }
}
