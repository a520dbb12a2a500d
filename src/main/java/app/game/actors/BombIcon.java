/*
 * Builds a 70x70 icon for the board's bomb kind, centred and scaled about its centre. Either
 * thunder type uses thunder frames from the effect pack, and any other kind uses bomb frames.
 */
package app.game.actors;

import app.ui.GameAssets;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import game.level.BoardActions;
import game.level.BoardActions.CollectType;

public class BombIcon extends Group {

	public BombIcon(BoardActions board) {
		setSize(70, 70);
		setOrigin(Align.center);

		SpriteAnimationActor bomb;
		if (board.is(CollectType.ThunderH)
				|| board.is(CollectType.ThunderV)) {
			bomb = new SpriteAnimationActor(GameAssets.getMainIconEffectPak().createSprites("thunder"), 0.1f);
		} else {
			bomb = new SpriteAnimationActor(GameAssets.getMainIconPak().createSprites("bomb"), 0.1f);
		}
		bomb.setPosition((70 - bomb.getWidth()) / 2, (70 - bomb.getHeight()) / 2);
		// Origin at the sprite's centre, so the scale and the -90 rotation keep it centred in the
		// icon.
		bomb.setOrigin(bomb.getWidth() / 2, bomb.getHeight() / 2);
		bomb.setScale(0.7777778f);
		addActor(bomb);

		// ThunderV uses the same frames as ThunderH and differs only by the setRotation(-90) call.
		if (board.is(CollectType.ThunderV)) {
			bomb.setRotation(-90);
		}
		// Only the plain bomb is nudged 6 units right and gets the point_boom effect started at
		// (64, 56).
		if (board.is(CollectType.Bomb)) {
			bomb.setX(bomb.getX() + 6);
			EffectActor ef = new EffectActor("effects/point_boom.xml",
					GameAssets.getMainIconEffectPak());
			ef.setPosition(64, 56);
			addActor(ef);
			ef.startEffect();
		}
	}
}
