/*
 * Shows a super_chain image, 3 percent larger than the usual 0.7777778 scale, with a monsterHp
 * count label over it. setCount rewrites the label, pulses it, and removes the cell once the count
 * reaches zero or less.
 */
package app.game.actors;

import app.ui.GameAssets;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.utils.Align;
import game.level.BoardActions;

public class SuperChainCell extends Group {
	private TextLabel countLabel; private int count = 0; private boolean flag = false;
	public SuperChainCell(BoardActions board) {
		setSize(70, 70);

		TextureRegion reg = GameAssets.getMainIconPak().findRegion("super_chain");
		SkinImage image = new SkinImage(reg, reg.getRegionWidth()*0.7777778f*1.03f, reg.getRegionHeight()*0.7777778f*1.03f);
		addActor(image);

		countLabel = new TextLabel(board.monsterHp+"", "fntCoin");
		countLabel.setFontScale(0.45f);
		countLabel.setAlignment(Align.center);
		Container labelBox = new Container<TextLabel>(countLabel);
		labelBox.setSize(countLabel.getPrefWidth(), countLabel.getPrefHeight());
		labelBox.setPosition(26, 6);
		// Transform is on so the scale pulse on this container is drawn.
		labelBox.setTransform(true);
		labelBox.setOrigin(Align.center);
		addActor(labelBox);
	}

	private void updateCount(int newCount) {
		countLabel.setText(newCount+"");
		// The label grows to 1.5 over 0.3 s, then the scaleTo with no duration snaps it back to 1.
		countLabel.getParent().addAction(Actions.sequence(
			Actions.scaleTo(1.5f, 1.5f, 0.3f),
			Actions.scaleTo(1, 1)
		));
		// The pulse is started first, then a count of zero or less calls remove().
		if (newCount<=0) {
			remove();
		}
	}

	public void setCount(int count) {
		updateCount(count);
	}
}
