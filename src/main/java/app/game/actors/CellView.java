/*
 * Builds and updates the stacked visuals of one 70 by 70 board cell from a BoardActions state.
 * Every layer is a child actor marked by a string user object (ICON_TAG, CHAIN_TAG, ICE_TAG,
 * SUPER_CHAIN_TAG). findTag finds a layer by scanning the children, so later calls can update,
 * reskin or remove that layer instead of stacking duplicates. The constructor lays the icon first,
 * then either a chain or a super-chain layer, then ice, so the overlays draw above the icon. Atlas
 * regions are scaled by 0.7777778, which turns a 90-pixel region into a 70-pixel one that fills
 * the cell.
 */
package app.game.actors;

import java.util.Iterator;
import app.ui.GameAssets;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Align;
import game.level.BoardActions;

public class CellView extends Group {

	public CellView(BoardActions board, boolean immediate) {
		setSize(70, 70);
		addIcon(board);

		// A chain takes precedence; monsterHp only matters when chain is not positive.
		if (board.chain>0) {
			addChain(board);
		} else if (board.monsterHp>0) {
			addSuperChain(board);
		}

		if (board.ice>0) addIce(board);

		setOrigin(Align.center);
	}

	/**
	 * Returns null and adds nothing when the atlas has no region with that name; the one caller
	 * here ignores the result.
	 */
	private SkinImage createIcon(String tag, boolean flip) {
		TextureRegion reg = GameAssets.getMainIconPak().findRegion(tag);

		if (reg!=null) {
			SkinImage image = new SkinImage(reg, reg.getRegionWidth()*0.7777778f, reg.getRegionHeight()*0.7777778f);
			image.setUserObject("ICON_TAG");
			// The image is centred horizontally and rests on the cell's bottom: an image 56 wide
			// gets x = (70 - 56) / 2 = 7.
			image.setPosition((70-image.getWidth())/2, 0);
			addActor(image);
			return image;
		}

		return null;
	}

	/**
	 * Keeps at most one overlay per tag in step with create. If the overlay is missing and wanted,
	 * it is created. If it is present and wanted, its texture is swapped in place. If it is
	 * present and unwanted, it is removed. If it is missing and unwanted, nothing happens. A
	 * missing atlas region leaves the layer as it was.
	 */
	private void updateTag(boolean create, String tagName, String iconName, BoardActions board) {
		Actor tag = findTag(tagName);

		if(tag == null) {
			if(create) {
				TextureRegion reg = GameAssets.getMainIconPak().findRegion(iconName);
				if (reg!=null) {
					SkinImage image = new SkinImage(reg, reg.getRegionWidth()*0.7777778f, reg.getRegionHeight()*0.7777778f);
					image.setUserObject(tagName);
					image.setPosition((70-image.getWidth())/2, 0);
					addActor(image);
					if (!board.is(BoardActions.CollectType.Power)) {
						board.is(BoardActions.CollectType.Power2);
					}
				}
			}
		} else if(create) {
			TextureRegion reg = GameAssets.getMainIconPak().findRegion(iconName);
			if (reg!=null) {
				((SkinImage) tag).assignTextureSized(reg, reg.getRegionWidth()*0.7777778f, reg.getRegionHeight()*0.7777778f);
			}

		} else {
			tag.remove();
		}
	}

	public void addShine(BoardActions board) {
		// Only special types get the shine; other cells are left untouched.
		if (BoardActions.isSpecialType(board.getType())) {
			SpriteAnimationActor shine = new SpriteAnimationActor(GameAssets.getMainIconEffectPak().createSprites("shine"), 0.075f, 1);
			shine.setOrigin(0, 0);
			// Origin 0,0 makes the 0.7777778 scale shrink the effect toward its bottom-left
			// corner, where setPosition places it.
			shine.setScale(0.7777778f);
			shine.setPosition((70-shine.getWidth())/2, 0);
			addActor(shine);
		}
	}

	public void pulseIcon() {
		Actor actor = findTag("ICON_TAG");
		if (actor!=null) {
			// Each call adds another endless squash-and-stretch loop; resetIconScale stops them
			// all by clearing every action on the icon.
			actor.addAction(Actions.forever(
					Actions.sequence(
						Actions.scaleTo(1.12f, 1, 0.06f),
						Actions.delay(0.05f),
						Actions.scaleTo(1, 1.12f, 0.06f)
					)));
		}
	}

	/**
	 * Returns the first matching child in child order, or null when no child matches.
	 */
	public Actor findTag(String tag) {
		Iterator iterator = getChildren().iterator();
		while (iterator.hasNext()) {
			Actor actor = (Actor) iterator.next();
			if(actor.getUserObject()!=null && actor.getUserObject().equals(tag)) {
				return actor;
			}
		}
		return null;
	}

	/**
	 * Requires an ICON_TAG child, whose getX(), getY() and getScaleX() the new effect copies.
	 */
	public void addBlocker() {
		Actor tag = findTag("ICON_TAG");

		Array<Sprite> regions = GameAssets.getMainIconPak().createSprites("blocker_u");
		// The first frame of blocker_u is dropped, so the animation starts from the second frame.
		regions.removeIndex(0);
		SpriteAnimationActor blockerAnim = new SpriteAnimationActor(regions, 0.1f, 1);
		blockerAnim.setPosition(tag.getX(), tag.getY());
		blockerAnim.setOrigin(0, 0);
		// Position and scale are copied from the icon so the effect lines up over it.
		blockerAnim.setScale(tag.getScaleX());
		addActor(blockerAnim);
	}

	public void checkIcon() {
		findTag("ICON_TAG");
	}

	public void fadeOutIcon() {
		// Fades the whole cell, not only its icon, and then removes the cell from its parent.
		addAction(Actions.sequence(
			Actions.alpha(0, 0.15f),
			Actions.run(new Runnable() { @Override public void run() {
				remove();
			}})
		));
	}

	public void resetIconScale() {
		Actor icon = findTag("ICON_TAG");
		if (icon!=null) {
			icon.clearActions();
			// Restores the resting scale that the pulse loops distort.
			icon.setScale(1, 1);
		}
	}

	public void addChain(BoardActions board) {
		// With chain 3 the layer uses region chain3; a chain of zero or less removes any existing
		// chain layer.
		updateTag(board.chain>0, "CHAIN_TAG", "chain" + board.chain, board);
	}

	public void addIce(BoardActions board) {
		// Drop items keep their icon and show ice as a fall_cover layer, while Power2x2 tiles
		// apply the ice state themselves. If the icon is null, this branch does nothing, because
		// the else belongs to the inner if.
		if (board.isDropItem()) {
			Actor tile = findTag("ICON_TAG");
			if (tile!=null)
			if (!board.is(BoardActions.CollectType.Power2x2)) {
				// Scaling from the bottom keeps the icon on the cell floor while it shrinks to 0.9
				// under the ice cover.
				tile.setOrigin(Align.bottom);
				// if normal ice is present
				if (board.ice>0) tile.setScale(0.9f);
				else tile.setScale(1f);

				updateTag(board.ice>0, "ICE_TAG", "fall_cover", board);
			} else {
				((PowerTile) tile).applyState(board);
			}
		} else if (board.is(BoardActions.CollectType.SLocker)) {
			((LockerTile) findTag("ICON_TAG")).updateState(board);

		} else {
			// Other cells use a region named by the ice level, such as ice2 for ice 2; ice of zero
			// or less removes the layer.
			updateTag(board.ice>0, "ICE_TAG", "ice"+board.ice, board);
		}
	}

	public void addIcon(BoardActions board) {

		// An existing icon survives only for FlipOn, Spider or keepsIcon() cells; any other icon
		// is removed and tag is set to null, so a fresh icon is built below. When there is no
		// icon, the unbraced if skips the whole check.
		Actor tag = findTag("ICON_TAG");
		if (tag !=null)
		if (board.is(BoardActions.CollectType.FlipOn) || board.is(BoardActions.CollectType.Spider) || board.keepsIcon()) {
		} else {
			tag.remove();

			tag = null;
		}

		// Empty slots, holes and disabled cells get no new icon, though a kept icon stays in
		// place.
		if (board.isEmptySlot() || board.is(BoardActions.CollectType.Hole) || board.isDisabled()) return;

		if(tag == null) {
			// Type checks run in order and the first match wins. ToxicBlockerSpecial beats lockHp,
			// and any lockHp above zero beats the item types further down. If no case matches, the
			// cell gets no icon.
			if (board.is(BoardActions.CollectType.ToxicBlockerSpecial)) {
				Actor block = new SpecialBlocker();
				block.setUserObject("ICON_TAG");
				addActor(block);

			} else
			if (board.lockHp>0) {
				if (board.is(BoardActions.CollectType.Box)) {
					Actor box = new BoxTile();
					box.setUserObject("ICON_TAG");
					addActor(box);

				} else if (board.is(BoardActions.CollectType.BigLocker)) {
					Actor flower = new LotusCell();
					flower.setUserObject("ICON_TAG");
					addActor(flower);

				} else if (board.is(BoardActions.CollectType.Skeleton)) {
					Actor heart = new SkeletonHeart();
					heart.setUserObject("ICON_TAG");
					addActor(heart);

				} else if (board.is(BoardActions.CollectType.BigPyramid)) {
					Actor pyramid = new PyramidLevel();
					pyramid.setUserObject("ICON_TAG");
					addActor(pyramid);

				} else if (board.is(BoardActions.CollectType.ColorLocker)) {
					Actor amulet = new AmuletPanel(board);
					amulet.setUserObject("ICON_TAG");
					addActor(amulet);

				} else if (board.is(BoardActions.CollectType.SLocker)) {
					Actor tile = new LockerTile(board);
					tile.setUserObject("ICON_TAG");
					addActor(tile);

				} else if (board.is(BoardActions.CollectType.BigSLocker)) {
					Actor tile = new LockerChest(board);
					tile.setUserObject("ICON_TAG");
					addActor(tile);

				} else if (board.is(BoardActions.CollectType.blocker)) {
					Actor blocker = new BlockerTile();
					blocker.setUserObject("ICON_TAG");
					addActor(blocker);

				} else if (board.is(BoardActions.CollectType.blocker2)) {
					Actor blocker = new TorchTile();
					blocker.setUserObject("ICON_TAG");
					addActor(blocker);

				} else if (board.is(BoardActions.CollectType.blocker3)) {
					Actor blocker = new SwitchableBlocker();
					blocker.setUserObject("ICON_TAG");
					addActor(blocker);

				} else if (board.is(BoardActions.CollectType.blocker4)) {
					Actor blocker = new LionBoard();
					blocker.setUserObject("ICON_TAG");
					addActor(blocker);

				} else if (board.is(BoardActions.CollectType.gecko)) {
					Actor gecko = new GeckoPanel(board);
					gecko.setUserObject("ICON_TAG");
					addActor(gecko);

				} else {
					// Locked cells of any other type fall back to an image named by the lock
					// level, such as blocker2 for lockHp 2.
					createIcon("blocker"+board.lockHp, false);
				}

			} else if (BoardActions.isSpecialType(board.getType())) {

				// Special types show a MonkeyActor when the special flag is set, and an ItemSlot
				// otherwise.
				if (board.special) {
					Actor monkey = new MonkeyActor(board);
					monkey.setUserObject("ICON_TAG");
					addActor(monkey);
				} else {
					Actor slot = new ItemSlot(board);
					slot.setUserObject("ICON_TAG");
					addActor(slot);
				}
			} else if (
				board.is(BoardActions.CollectType.ThunderH)
				||
				board.is(BoardActions.CollectType.ThunderV)
				||
				board.is(BoardActions.CollectType.Bomb))
			{
				Actor item = new BombIcon(board);
				item.setUserObject("ICON_TAG");
				addActor(item);

			} else if (BoardActions.isColorPop(board.getType())) {
				Actor item = new ItemIcon(board.getType());
				item.setUserObject("ICON_TAG");
				addActor(item);
			} else if (board.is(BoardActions.CollectType.Power)) {
				Actor item = new PowerOneBoard();
				item.setUserObject("ICON_TAG");
				addActor(item);
			} else if (board.is(BoardActions.CollectType.Power2)) {
				Actor item = new PowerTwoBoard();
				item.setUserObject("ICON_TAG");
				addActor(item);
			} else if (board.is(BoardActions.CollectType.Power3)) {
				Actor item = new PowerThreeBoard();
				item.setUserObject("ICON_TAG");
				addActor(item);
			} else if (board.is(BoardActions.CollectType.Power2x2)) {
				// The Power2x2 tile gets the board state only when ice is present.
				Actor tile = board.ice>0 ? new PowerTile(board) : new PowerTile();
				tile.setUserObject("ICON_TAG");
				addActor(tile);

			} else if (board.is(BoardActions.CollectType.LockerU)) {
				Actor tile = new BlockerPanel();
				tile.setUserObject("ICON_TAG");
				addActor(tile);
			} else if (board.is(BoardActions.CollectType.FlipOn)) {
				Actor tile = new MummyFlipPanel(board);
				tile.setUserObject("ICON_TAG");
				addActor(tile);
			} else if (board.is(BoardActions.CollectType.Spider)) {
				Actor tile = new SpiderDoorPanel(board);
				tile.setUserObject("ICON_TAG");
				addActor(tile);
			} else if (board.is(BoardActions.CollectType.monster)) {
				Actor monster = new SkeletonMonster(board);
				monster.setUserObject("ICON_TAG");
				addActor(monster);
			} else if (board.is(BoardActions.CollectType.monster2)) {
				Actor monster = new ScorpionMonster(board);
				monster.setUserObject("ICON_TAG");
				addActor(monster);
			} else if (board.is(BoardActions.CollectType.monster2x2)) {
				Actor monster = new Monster2x2(board);
				monster.setUserObject("ICON_TAG");
				addActor(monster);
			} else if (board.is(BoardActions.CollectType.candle)) {
				Actor tile = new CandleTile();
				tile.setUserObject("ICON_TAG");
				addActor(tile);
			} else if (board.is(BoardActions.CollectType.onion)) {
				Actor tile = new OnionBoard();
				tile.setUserObject("ICON_TAG");
				addActor(tile);
			} else if (board.is(BoardActions.CollectType.aqua)) {
				Actor tile = new AquaCell(board);
				tile.setUserObject("ICON_TAG");
				addActor(tile);
			} else if (board.is(BoardActions.CollectType.Boat)) {
				Actor tile = new BoatPanel(board);
				tile.setUserObject("ICON_TAG");
				addActor(tile);
			}
		} else {
			// A kept icon is updated in place for FlipOn and Spider; an icon kept only through
			// keepsIcon() is left as it is.
			if (board.is(BoardActions.CollectType.FlipOn)) {
				((MummyFlipPanel) tag).updateFlip(board);
			} else if (board.is(BoardActions.CollectType.Spider)) {
				((SpiderDoorPanel) tag).animateDoor(board);
			}
		}
	}

	public void addSuperChain(BoardActions board) {
		// Special types carry the count on a separate SUPER_CHAIN_TAG layer, which is created once
		// and later given the new monsterHp. Other cells pass monsterHp to the monster icon's
		// takeDamage.
		if (BoardActions.isSpecialType(board.getType())) {
			Actor tile = findTag("SUPER_CHAIN_TAG");
			if (tile==null) {
				tile = new SuperChainCell(board);
				tile.setUserObject("SUPER_CHAIN_TAG");
				addActor(tile);
			} else {
				((SuperChainCell) tile).setCount(board.monsterHp);
			}

		} else {
			Actor tag = findTag("ICON_TAG");

			// The cast expects the icon class that addIcon builds for each monster type; a
			// non-monster cell falls through with no change.
			if (board.is(BoardActions.CollectType.monster)) {
				((SkeletonMonster) tag).takeDamage(board.monsterHp);
			} else if (board.is(BoardActions.CollectType.monster2)) {
				((ScorpionMonster) tag).takeDamage(board.monsterHp);
			} else if (board.is(BoardActions.CollectType.monster2x2)) {
				((Monster2x2) tag).takeDamage(board.monsterHp);
			}
		}
	}

}
