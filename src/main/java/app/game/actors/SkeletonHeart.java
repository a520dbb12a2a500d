/*
 * Stacks, in draw order, a spine figure, a stand backdrop and a heart image inside a ClippedGroup.
 * loseHeart shrinks the heart group, then adds and returns a blood image. Once hearts reach zero,
 * it fades the figure and removes the group holding this panel.
 */
package app.game.actors;

import app.spine.SpineActor;
import app.ui.GameAssets;
import app.ui.GameConfig;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

/**
 * 140x140 panel with a spine figure and a heart, with one life: GameBoard takes it when the
 * skeleton dies.
 */
public class SkeletonHeart extends Group {

	SpineActor spine = null;
	/**
	 * Lives left; once this reaches 0, loseHeart does nothing and returns null.
	 */
	int hearts = 1;
	ClippedGroup heartGroup;

	public SkeletonHeart() {
		spine = new SpineActor("sau", GameAssets
				.loadPak("spine/sau.atlas"), 0.05f);
		spine.setPosition((140 - spine.getWidth()) / 2, 2);
		spine.setSpeed(GameConfig.defaultSpeed);
		addActor(spine);

		Actor bg = new SkinImage(GameAssets.getMainIconEffectPak().findRegion("skeleton_heart_bg"));
		bg.setOrigin(Align.bottom | Align.left);
		bg.setScale(0.7777778f);
		bg.setPosition(2, 0);
		addActor(bg);//Задник подставки

		TextureRegion heart = GameAssets.getMainIconEffectPak().findRegion("skeleton_heart_full");
		Actor heartImg = new SkinImage(heart, heart.getRegionWidth() * 0.7777778f,
				heart.getRegionHeight() * 0.7777778f);
		heartGroup = new ClippedGroup();
		heartGroup.setSize(heartImg.getWidth(), heartImg.getHeight());
		heartGroup.addActor(heartImg);
		heartGroup.setPosition(bg.getX(), bg.getY());
		addActor(heartGroup);

		setSize(140, 140);
	}


	public Actor loseHeart() {
		if (hearts > 0) {
			// Lowers the heart group's top edge by reducing its height by 28 over one second.
			heartGroup.addAction(Actions.sequence(Actions.sizeBy(0, -28, 1)));

			hearts--;

			Actor blood = new SkinImage(GameAssets.getMainIconPak().findRegion("skeleton_blood"));
			// The height is read before the shrink action runs, so the blood sits at the heart's
			// full height.
			blood.setPosition(0, heartGroup.getHeight());
			addActor(blood);

			if (hearts == 0) {
			spine.addAction(Actions.sequence(Actions.alpha(0, 0.7f),
						Actions.run(new Runnable() {
					@Override
					public void run() {
						// Runs after the 0.7 s fade and removes this panel's parent group.
						getParent().remove();
					}
				})));
			}
			return blood;
		} else {
			return null;
		}
	}
}
