/*
 * Builds a symmetric image from one region: the region on the left, its horizontal mirror right
 * beside it, and the group sized to fit both.
 */
package app.game.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class PairCell extends Group {

	public PairCell(TextureRegion region) {
		buildPair(region);
	}

	private void buildPair(TextureRegion region) {
		Actor left = new SkinImage(region);
		addActor(left);

		// The copy is flipped so the caller's region stays unflipped.
		TextureRegion flippedReg = new TextureRegion(region);
		flippedReg.flip(true, false);
		Actor right = new SkinImage(flippedReg);
		right.setPosition(left.getWidth(), 0);
		addActor(right);

		setSize(left.getWidth()*2, left.getHeight());
	}

}
