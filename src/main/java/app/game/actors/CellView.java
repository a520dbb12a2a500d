package app.game.actors;

import java.util.Iterator;
import app.ui.GameAssets;
import effects.SunEffect;
import game.level.BoardActions;

public class CellView extends s2.e_2 {

	public CellView(BoardActions board, boolean immediate) {
		// Cells are 70 by 70, and children are centred with (70 - width) / 2.
		r0(70, 70);
		addIcon(board);

		// A chain takes precedence; count only matters when chainLevel is not positive.
		if (board.chainLevel>0) {
			addChain(board);
		} else if (board.count>0) {
			addSuperChain(board);
		}

		if (board.iceLevel>0) addIce(board);

		k0(1);
	}

	private SkinImage createIcon(String tag, boolean flip) {
		b2.o_2 reg = GameAssets.getMainIconPak().loadFilteredTexture(tag);

		if (reg!=null) {
			// Scaled by 7/9, so a 90-unit region becomes 70 and fills the cell. Null is returned
			// if the texture is missing.
			SkinImage image = new SkinImage(reg, reg.c()*0.7777778f, reg.b()*0.7777778f);
			image.u0("ICON_TAG");
			image.m0((70-image.I())/2, 0);
			F0(image);
			return image;
		}

		return null;
	}

	/**
	 * Missing and create adds the image. Present and create swaps its region in place. Present and
	 * not create removes it.
	 */
	private void updateTag(boolean create, String tagName, String iconName, BoardActions board) {
		s2.b_2 tag = findTag(tagName);

		if(tag == null) {
			if(create) {
				b2.o_2 reg = GameAssets.getMainIconPak().loadFilteredTexture(iconName);
				if (reg!=null) {
					SkinImage image = new SkinImage(reg, reg.c()*0.7777778f, reg.b()*0.7777778f);
					image.u0(tagName);
					image.m0((70-image.I())/2, 0);
					F0(image);
					if (!board.hasType(BoardActions.CollectType.Power)) {
						board.hasType(BoardActions.CollectType.Power2);
					}
				}
			}
		} else if(create) {
			b2.o_2 reg = GameAssets.getMainIconPak().loadFilteredTexture(iconName);
			if (reg!=null) {
				((SkinImage) tag).setRegion(reg, reg.c()*0.7777778f, reg.b()*0.7777778f);
			}

		} else {
			// Removes the tag once its level has dropped to zero.
			tag.Z();
		}
	}

	public void addShine(BoardActions board) {
		if (BoardActions.isSpecialType(board.getType())) {
			SunEffect sun = new SunEffect(GameAssets.getMainIconEffectPak().loadTexture("shine"), 0.075f, 1);
			sun.j0(0, 0);
			sun.p0(0.7777778f);
			sun.m0((70-sun.I())/2, 0);
			F0(sun);
		}
	}

	public void pulseIcon() {
		s2.b_2 actor = findTag("ICON_TAG");
		if (actor!=null) {
			actor.j(t2.a_2.g(
					t2.a_2.F(
						t2.a_2.A(1.12f, 1, 0.06f),
						t2.a_2.e(0.05f),
						t2.a_2.A(1, 1.12f, 0.06f)
					)));
		}
	}

	/**
	 * Linear scan that returns the first child with this tag; children with a null tag are
	 * skipped.
	 */
	public s2.b_2 findTag(String tag) {
		Iterator iterator = T0().iterator();
		while (iterator.hasNext()) {
			s2.b_2 actor = (s2.b_2) iterator.next();
			if(actor.H()!=null && actor.H().equals(tag)) {
				return actor;
			}
		}
		return null;
	}

	/**
	 * Requires an ICON_TAG child, whose J(), L() and D() the new effect copies.
	 */
	public void addBlocker() {
		s2.b_2 tag = findTag("ICON_TAG");

		w2.a_2<b2.l_2> regions = GameAssets.getMainIconPak().loadTexture("blocker_u");
		regions.l(0);
		SunEffect sun = new SunEffect(regions, 0.1f, 1);
		sun.m0(tag.J(), tag.L());
		sun.j0(0, 0);
		sun.p0(tag.D());
		F0(sun);
	}

	public void checkIcon() {
		findTag("ICON_TAG");
	}

	public void fadeOutIcon() {
		j(t2.a_2.E(
			t2.a_2.c(0, 0.15f),
			t2.a_2.w(new Runnable() { @Override public void run() {
				Z();
			}})
		));
	}

	public void resetIconScale() {
		s2.b_2 icon = findTag("ICON_TAG");
		if (icon!=null) {
			icon.n();
			icon.q0(1, 1);
		}
	}

	public void addChain(BoardActions board) {
		updateTag(board.chainLevel>0, "CHAIN_TAG", "chain" + board.chainLevel, board);
	}

	public void addIce(BoardActions board) {
		if (board.hasFallCover()) {
			s2.b_2 tile = findTag("ICON_TAG");
			// This null check covers the whole if/else below.
			if (tile!=null)
			if (!board.hasType(BoardActions.CollectType.Power2x2)) {
				tile.k0(4);
				// if normal ice is present
				if (board.iceLevel>0) tile.p0(0.9f);
				else tile.p0(1f);

				updateTag(board.iceLevel>0, "ICE_TAG", "fall_cover", board);
			} else {
				// Power2x2 cells are expected to hold the PowerTile made by addIcon.
				PowerTile pt = (PowerTile) tile;
				pt.applyState(board);
			}
		} else if (board.hasType(BoardActions.CollectType.SLocker)) {
			// SLocker cells are expected to hold the LockerTile made by addIcon.
			LockerTile lt = (LockerTile) findTag("ICON_TAG");
			lt.updateState(board);

		} else {
			updateTag(board.iceLevel>0, "ICE_TAG", "ice"+board.iceLevel, board);
		}
	}

	public void addIcon(BoardActions board) {

		s2.b_2 tag = findTag("ICON_TAG");
		// A FlipOn, Spider or keepsIcon icon is kept and updated below. Any other icon is removed
		// and rebuilt.
		if (tag !=null)
		if (board.hasType(BoardActions.CollectType.FlipOn) || board.hasType(BoardActions.CollectType.Spider) || board.keepsIcon()) {
		} else {
			tag.Z();

			tag = null;
		}

		// This runs after the removal, so a cell that became empty, a hole or disabled loses its
		// old icon.
		if (board.isEmpty() || board.hasType(BoardActions.CollectType.Hole) || board.isDisabled()) return;

		// The first matching branch wins, so the order decides which actor a cell with several
		// types gets. Every new icon is tagged ICON_TAG so findTag can reach it.
		if(tag == null) {
			if (board.hasType(BoardActions.CollectType.ToxicBlockerSpecial)) {
				s2.b_2 block = new SpecialBlocker();
				block.u0("ICON_TAG");
				F0(block);

			} else
			if (board.blockerLevel>0) {
				if (board.hasType(BoardActions.CollectType.Box)) {
					s2.b_2 box = new BoxTile();
					box.u0("ICON_TAG");
					F0(box);

				} else if (board.hasType(BoardActions.CollectType.BigLocker)) {
					s2.b_2 flower = new LotusCell();
					flower.u0("ICON_TAG");
					F0(flower);

				} else if (board.hasType(BoardActions.CollectType.Skeleton)) {
					s2.b_2 heart = new SkeletonHeart();
					heart.u0("ICON_TAG");
					F0(heart);

				} else if (board.hasType(BoardActions.CollectType.BigPyramid)) {
					s2.b_2 pyramid = new PyramidLevel();
					pyramid.u0("ICON_TAG");
					F0(pyramid);

				} else if (board.hasType(BoardActions.CollectType.ColorLocker)) {
					s2.b_2 amulet = new AmuletPanel(board);
					amulet.u0("ICON_TAG");
					F0(amulet);

				} else if (board.hasType(BoardActions.CollectType.SLocker)) {
					s2.b_2 tile = new LockerTile(board);
					tile.u0("ICON_TAG");
					F0(tile);

				} else if (board.hasType(BoardActions.CollectType.BigSLocker)) {
					s2.b_2 tile = new LockerChest(board);
					tile.u0("ICON_TAG");
					F0(tile);

				} else if (board.hasType(BoardActions.CollectType.blocker)) {
					s2.b_2 blocker = new BlockerTile();
					blocker.u0("ICON_TAG");
					F0(blocker);

				} else if (board.hasType(BoardActions.CollectType.blocker2)) {
					s2.b_2 blocker = new TorchTile();
					blocker.u0("ICON_TAG");
					F0(blocker);

				} else if (board.hasType(BoardActions.CollectType.blocker3)) {
					s2.b_2 blocker = new SwitchableBlocker();
					blocker.u0("ICON_TAG");
					F0(blocker);

				} else if (board.hasType(BoardActions.CollectType.blocker4)) {
					s2.b_2 blocker = new LionBoard();
					blocker.u0("ICON_TAG");
					F0(blocker);

				} else if (board.hasType(BoardActions.CollectType.gecko)) {
					s2.b_2 gecko = new GeckoPanel(board);
					gecko.u0("ICON_TAG");
					F0(gecko);

				} else {
					// Any other blocker falls back to a plain image named by its level, for
					// example "blocker2".
					createIcon("blocker"+board.blockerLevel, false);
				}

			} else if (BoardActions.isSpecialType(board.getType())) {

				if (board.special) {
					s2.b_2 catActor = new MonkeyActor(board);
					catActor.u0("ICON_TAG");
					F0(catActor);
				} else {
					s2.b_2 c = new ItemSlot(board);
					c.u0("ICON_TAG");
					F0(c);
				}
			} else if (
				board.hasType(BoardActions.CollectType.ThunderH)
				||
				board.hasType(BoardActions.CollectType.ThunderV)
				||
				board.hasType(BoardActions.CollectType.Bomb))
			{
				s2.b_2 item = new BombIcon(board);
				item.u0("ICON_TAG");
				F0(item);

			} else if (BoardActions.isItemType(board.getType())) {
				s2.b_2 item = new ItemIcon(board.getType());
				item.u0("ICON_TAG");
				F0(item);
			} else if (board.hasType(BoardActions.CollectType.Power)) {
				s2.b_2 item = new PowerOneBoard();
				item.u0("ICON_TAG");
				F0(item);
			} else if (board.hasType(BoardActions.CollectType.Power2)) {
				s2.b_2 item = new PowerTwoBoard();
				item.u0("ICON_TAG");
				F0(item);
			} else if (board.hasType(BoardActions.CollectType.Power3)) {
				s2.b_2 item = new PowerThreeBoard();
				item.u0("ICON_TAG");
				F0(item);
			} else if (board.hasType(BoardActions.CollectType.Power2x2)) {
				// The ice state picks which PowerTile constructor is used.
				s2.b_2 tile = board.iceLevel>0 ? new PowerTile(board) : new PowerTile();
				tile.u0("ICON_TAG");
				F0(tile);

			} else if (board.hasType(BoardActions.CollectType.LockerU)) {
				s2.b_2 tile = new BlockerPanel();
				tile.u0("ICON_TAG");
				F0(tile);
			} else if (board.hasType(BoardActions.CollectType.FlipOn)) {
				s2.b_2 tile = new MummyFlipPanel(board);
				tile.u0("ICON_TAG");
				F0(tile);
			} else if (board.hasType(BoardActions.CollectType.Spider)) {
				s2.b_2 tile = new SpiderDoorPanel(board);
				tile.u0("ICON_TAG");
				F0(tile);
			} else if (board.hasType(BoardActions.CollectType.monster)) {
				s2.b_2 monster = new SkeletonMonster(board);
				monster.u0("ICON_TAG");
				F0(monster);
			} else if (board.hasType(BoardActions.CollectType.monster2)) {
				s2.b_2 monster = new ScorpionMonster(board);
				monster.u0("ICON_TAG");
				F0(monster);
			} else if (board.hasType(BoardActions.CollectType.monster2x2)) {
				s2.b_2 monster = new Monster2x2(board);
				monster.u0("ICON_TAG");
				F0(monster);
			} else if (board.hasType(BoardActions.CollectType.candle)) {
				s2.b_2 tile = new CandleTile();
				tile.u0("ICON_TAG");
				F0(tile);
			} else if (board.hasType(BoardActions.CollectType.onion)) {
				s2.b_2 tile = new OnionBoard();
				tile.u0("ICON_TAG");
				F0(tile);
			} else if (board.hasType(BoardActions.CollectType.aqua)) {
				s2.b_2 tile = new AquaCell(board);
				tile.u0("ICON_TAG");
				F0(tile);
			} else if (board.hasType(BoardActions.CollectType.Boat)) {
				s2.b_2 tile = new BoatPanel(board);
				tile.u0("ICON_TAG");
				F0(tile);
			}
		} else {
			// Kept icons are updated in place. The casts rely on them having been built for the
			// same type.
			if (board.hasType(BoardActions.CollectType.FlipOn)) {
				MummyFlipPanel panel = (MummyFlipPanel) tag;
				panel.updateFlip(board);
			} else if (board.hasType(BoardActions.CollectType.Spider)) {
				SpiderDoorPanel panel = (SpiderDoorPanel) tag;
				panel.animateDoor(board);
			}
		}
	}

	public void addSuperChain(BoardActions board) {
		// Special types get a separate SUPER_CHAIN_TAG overlay, made once and then only recounted.
		if (BoardActions.isSpecialType(board.getType())) {
			s2.b_2 tile = findTag("SUPER_CHAIN_TAG");
			if (tile==null) {
				tile = new SuperChainCell(board);
				tile.u0("SUPER_CHAIN_TAG");
				F0(tile);
			} else {
				((SuperChainCell) tile).setCount(board.count);
			}

		} else {
			s2.b_2 tag = findTag("ICON_TAG");

			// Otherwise the count is dealt as damage to the monster icon; other types are left
			// unchanged.
			if (board.hasType(BoardActions.CollectType.monster)) {
				((SkeletonMonster) tag).takeDamage(board.count);
			} else if (board.hasType(BoardActions.CollectType.monster2)) {
				((ScorpionMonster) tag).takeDamage(board.count);
			} else if (board.hasType(BoardActions.CollectType.monster2x2)) {
				((Monster2x2) tag).takeDamage(board.count);
			}
		}
	}

}
