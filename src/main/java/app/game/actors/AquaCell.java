/*
 * Shows an animated catch-fish cell with a count badge: a looping Spine animation that plays a
 * sound when clicked, a box at the top-left, and a label showing the board's monsterHp. placeAqua
 * refreshes and pulses the label and adds an aqua image at a grid position inside this group, and
 * animateCatch fades and scales the cell away.
 */
package app.game.actors;

import app.managers.SoundManager;
import app.ui.GameAssets;
import app.ui.GameConfig;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import game.level.BoardActions;
import app.spine.SpineActor;

public class AquaCell extends Group {
	SpineActor fishAnimation;
	TextLabel countLabel;

	private int count = 0;  private boolean done = false;

	public AquaCell(BoardActions board) {
		fishAnimation = new SpineActor("catchfish", GameAssets.loadPak("spine/catchfish.atlas"), 0.83f, "animation", true);
		// The 210 matches the setSize(210, 140) at the end, so the animation is centred across the
		// cell's width.
		fishAnimation.setPosition((210 - fishAnimation.getWidth())/2, 0);
		fishAnimation.setSpeed(GameConfig.defaultSpeed);
		fishAnimation.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float localX, float localY) {
				SoundManager.getInstance().playSound(SoundManager.SoundEffect.BoatRockCollect);
			}
		});
		addActor(fishAnimation);

		// add box to hold fish count
		Actor box = new SkinImage(GameAssets.getMainIconPak().findRegion("aqua_box"), 45, 43);
		// The box sits at the top-left: if it is 43 high, y is 137 - 43 = 94, leaving 3 pixels
		// above it, as x leaves 3 at the left.
		box.setPosition(3, 137-box.getHeight());
		addActor(box);

		countLabel = new TextLabel(board.monsterHp+"", "fntBoat");
		countLabel.setSize(box.getWidth(), box.getHeight());
		countLabel.setAlignment(Align.center);
		countLabel.setFontScale(0.9f);

		Container labelBox = new Container<TextLabel>(countLabel);
		labelBox.setSize(countLabel.getWidth(), countLabel.getHeight());
		labelBox.setPosition(box.getX(), box.getY()+3);
		// Transform is turned on so the scale pulse that placeAqua adds to this container is
		// drawn.
		labelBox.setTransform(true);
		labelBox.setOrigin(Align.center);
		addActor(labelBox);

		setSize(210, 140);
	}

	public static Actor createAqua() {
		return new SkinImage(GameAssets.getMainIconPak().findRegion("aqua"));
	}

	public Actor placeAqua(BoardActions board, int col, int row) {
		// A monsterHp of zero or less shows a single space instead of a number.
		countLabel.setText(board.monsterHp > 0 ? board.monsterHp + "" : " ");
		countLabel.getParent().addAction(Actions.sequence(
			Actions.scaleTo(1.3f, 1.3f, 0.25f),
			Actions.scaleTo(1, 1, 0.1f)
		));

		SkinImage aqua = new SkinImage(GameAssets.getMainIconPak().findRegion("aqua"));
		aqua.setAlign(1);
		aqua.setScale(0.7f);
		// Each grid step is 70 pixels: for col 2 and an image 50 wide, x = 140 + (70 - 50) / 2 =
		// 150, which centres it in that step.
		aqua.setPosition(
			col * 70f + (70 - aqua.getWidth()) / 2,
			row * 70f + (70 - aqua.getHeight()) / 2);
		addActor(aqua);

		return aqua;
	}

	public void animateCatch() {
		// A centre origin makes the 1.25 scale grow evenly around the middle, and the alpha fade
		// runs 0.2 s longer than the scale.
		setOrigin(Align.center);
		// The last step calls remove() on getParent(), after the fade and scale.
		addAction(Actions.sequence(
			Actions.parallel(Actions.alpha(0.0f, 1.4f), Actions.scaleTo(1.25f, 1.25f, 1.2f)),
			Actions.run(new Runnable() {
				@Override
				public void run() {
					getParent().remove();
				}
			})
		));
	}
}
