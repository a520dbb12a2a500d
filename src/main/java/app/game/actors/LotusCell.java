/*
 * Draws a lotus as a slowly rotating 140 by 140 container that holds a background, a centre and
 * five petals; each petal pulses after random pauses. The petals list holds the centre first and
 * the five petals after it. popPetal takes from the end, so petals leave in reverse order of
 * creation and the centre goes last. Emptying the list plays a sound, grows the whole lotus
 * sevenfold while fading it, and then removes its parent.
 */
package app.game.actors;

import app.managers.SoundManager;
import app.ui.GameAssets;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import java.util.ArrayList;
import java.util.List;

public class LotusCell extends Group {
	public List<Actor> petals = new ArrayList<Actor>();
	private SkinImage background;
	public LotusCell() {
		Group cont = new Group();
		cont.setSize(140, 140);
		cont.setOrigin(Align.center);
		addActor(cont);


		TextureRegion reg = GameAssets.getMainIconPak().findRegion("lotus_bg");
		background = new SkinImage(reg, reg.getRegionWidth()*0.7777778f, reg.getRegionHeight()*0.7777778f);
		background.setPosition(0, 0);
		cont.addActor(background);

		// One full turn every 36 seconds, repeated forever.
		cont.addAction(Actions.forever(Actions.rotateBy(360, 36)));

		Actor center = new SkinImage(GameAssets.getMainIconPak().findRegion("lotus"));
		center.setOrigin(Align.center);
		center.setScale(0.7777778f);
		center.setPosition(
			(background.getWidth() - center.getWidth()) / 2 + 3,
			(background.getHeight() - center.getHeight()) / 2 - 3);
		cont.addActor(center);
		spin(center);
		petals.add(center);

		for (int i = 0; i < 5; i++) {
			// Petals sit 72 degrees apart, starting straight up. For i = 0 the angle is 90, so the
			// petal lands 47 above the centre point (70, 70) with rotation 0; i = 1 gives angle
			// 162 and rotation 72.
			int angle = 90 + 72*i;
			Actor petal = new SkinImage(GameAssets.getMainIconPak().findRegion("lotus2"));
			petal.setOrigin(Align.top);
			float radius = 47;
			petal.setScale(0.7777778f);
			petal.setPosition((float) (radius*Math.cos(Math.toRadians(angle))) + 70 - petal.getWidth()/2, (float) (radius*Math.sin(Math.toRadians(angle))) + 70 - petal.getHeight()/2);
			cont.addActor(petal);
			petal.setOrigin(Align.center);
			petal.setRotation(angle - 90);
			petals.add(petal);
			spin(petal);
		}
		setSize(140, 140);
	}

	/**
	 * Re-queues itself after each pulse, so the petal keeps pulsing and draws a new delay from
	 * MathUtils.random(6, 14) each round.
	 */
	private void spin(final Actor petal) {
		// pulse after a random delay, then repeat
		petal.addAction(
			Actions.sequence(
				Actions.delay(MathUtils.random(6, 14)),
				Actions.scaleTo(0.8555556f, 0.8555556f, 0.4f),
				Actions.scaleTo(0.7777778f, 0.7777778f, 0.2f),
				Actions.run(new Runnable() { @Override public void run() {
					// Queuing the next round from the run step keeps one pending sequence per
					// petal, and clearActions in popPetal cancels it. The 0.8555556 peak is 1.1
					// times the resting 0.7777778.
					spin(petal);
				}})
		));
	}

	public static Actor createLotus() {
		SkinImage lotus = new SkinImage(GameAssets.getMainIconPak().findRegion("lotus1"));
		lotus.setPosition((70 - lotus.getWidth()) / 2, 0);

		return lotus;
	}

	public Actor popPetal() {
		Actor act = null;
		if (petals.size()>0) {
			// A popped petal stays in the scene: clearing its actions ends the pulse loop, and its
			// scale returns to rest. An empty list returns null.
			act = petals.get(petals.size()-1); act.clearActions(); act.setScale(0.7777778f);
			petals.remove(petals.size()-1);
			if (petals.size() == 0) {
				SoundManager.getInstance().playSound(SoundManager.SoundEffect.BoatRockAppear);
				// open flower
				setOrigin(Align.center);
				addAction(Actions.sequence(
					Actions.parallel(
						Actions.scaleTo(7, 7, 1.3f),
						Actions.alpha(0, 1.2f)
					),
					Actions.run(new Runnable() { @Override public void run() {
						getParent().remove();
					}})
				));
			}
		}
		return act;
	}

}
