/*
 * Places a spider animation over a backdrop, with a door in a clipped frame in front. build sets
 * the door at once to the height for board.counter. animateDoor slides it to the height for the
 * counter's current value over 0.7 s. Counter 0 lifts the door by its whole height, 1 by half, and
 * 2 lowers it over the spider.
 */
package app.game.actors;

import app.ui.GameAssets;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.level.BoardActions;

/**
 * 70x70 panel with a spider over a backdrop and a door in front, placed by board.counter.
 */
public class SpiderDoorPanel extends Group {

	private SkinImage door;
	private SpriteAnimationActor spider;

	private final float animDuration = 0.7f;

	/**
	 * Returns a separate spider animation with the panel's frames and speed, not the one shown in
	 * this panel.
	 */
	public static Actor createSpider()
	{
		return new SpriteAnimationActor(
				GameAssets.getMainIconEffectPak().createSprites("spider"), 0.1f);
	}
	
	/**
	 * The spider drawn in this panel, behind the door.
	 */
	public Actor getSpider() {
		return spider;
	}

	public SpiderDoorPanel(BoardActions board) {
		build(board);
	}

	private void build(BoardActions board) {

		int doorState = board.counter;

		TextureRegion spiderBg = GameAssets.getMainIconPak().findRegion("spider_bg");
		Actor backdrop = new SkinImage(spiderBg, spiderBg.getRegionWidth() * 0.7777778f,
				spiderBg.getRegionHeight() * 0.7777778f);
		addActor(backdrop);

		spider = new SpriteAnimationActor(GameAssets.getMainIconEffectPak().createSprites("spider"),
				0.1f);
		// Origin at the corner, so scaling keeps the spider's bottom-left at (3, 2).
		spider.setOrigin(0, 0);
		spider.setScale(0.7777778f);
		spider.setPosition(3, 2);
		addActor(spider);

		ClippedGroup doorFrame = new ClippedGroup();
		doorFrame.setPosition(2.3333335f, 0);

		TextureRegion doorBg = GameAssets.getMainIconPak().findRegion("spider_door");
		door = new SkinImage(doorBg, doorBg.getRegionWidth() * 0.7777778f,
				doorBg.getRegionHeight() * 0.7777778f);
		doorFrame.setSize(door.getWidth(), door.getHeight());
		doorFrame.addActor(door);

		addActor(doorFrame);

		// Counter values other than 0 to 2 leave the door at its default (0, 0).
		if (doorState == 0) {
			door.setPosition(0, doorFrame.getHeight());
		} else if (doorState == 1) {
			door.setPosition(0, doorFrame.getHeight() / 2);
		} else if (doorState == 2) {
			door.setPosition(0, 0);
		}

		setSize(70, 70);
	}
//Анимация
	public void animateDoor(BoardActions board) {
		// Reads doorState on every call. Each state's target matches the positions build uses, and
		// state 1, which follows state 2, slides the door up from the closed spot.
		int doorState = board.counter;

		// Counter values other than 0 to 2 leave the door where it is.
		if (doorState == 0) {
			door.addAction(Actions.moveTo(0, door.getHeight(), animDuration));
		} else if (doorState == 1) {
			door.setPosition(0, 0);
			door.addAction(Actions.moveTo(0, door.getHeight() / 2, animDuration));
		} else if (doorState == 2) {
			door.addAction(Actions.moveTo(0, 0, animDuration));
		}
	}
}
