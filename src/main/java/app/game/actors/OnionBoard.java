/*
 * Builds a square onion tile: a scaled ground image with a centered gem above it, plus optional
 * ground and decoration pieces that callers add one at a time. Every add method except addGroundH4
 * inserts its piece just below the gem, so the gem stays on top of them. pulseGem reschedules
 * itself on the gem, adding a gold shine at random intervals for as long as the gem's actions run.
 */
package app.game.actors;

import app.ui.GameAssets;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

/**
 * Pieces added later are placed relative to gemTile through addActorBefore, except in addGroundH4, which uses
 * groundTile with addActorAfter. So gemTile must exist before any add* call.
 */
public class OnionBoard extends Group {

    /**
     * Draw-order anchor for the added pieces; the constructor sets it, and getGem returns this
     * same instance.
     */
    SkinImage gemTile = null;
    /**
     * Base layer, and the anchor that addGroundH4 inserts after.
     */
    SkinImage groundTile;

    public OnionBoard() {
        groundTile = new SkinImage(GameAssets.getMainIconPak().findRegion("onion_ground"));
        // A bottom-left origin keeps the ground's corner at 0,0 while its scale shrinks it.
        groundTile.setOrigin(Align.bottomLeft);
        groundTile.setScale(0.7777778f);
        addActor(groundTile);

        gemTile = new SkinImage(GameAssets.getMainIconPak().findRegion("onion_gem"));
        gemTile.setOrigin(Align.center);
        // Offsets are half of 70 minus the gem's getWidth() and getHeight(). For example, getWidth() = 50 gives an
        // offset of 10.
        gemTile.setPosition((70 - gemTile.getWidth()) / 2, (70 - gemTile.getHeight()) / 2);
        // The center origin set above makes this scale shrink the gem in place, so the centering
        // computed from its unscaled size still holds.
        gemTile.setScale(0.73f);
        addActor(gemTile);
        setSize(70, 70);
        // Started once here; each shine run schedules the next one, so the loop needs no further
        // calls.
        pulseGem(gemTile);
    }

    public static Actor createGem() {
        // Returns a fresh, unscaled gem image, not the one on this board.
        return new SkinImage(GameAssets.getMainIconPak().findRegion("onion_gem"));
    }

    // Adds a shine over the gem after a delay of 6 to 12, then schedules the next one.
    private void pulseGem(final Actor gem) {
        // The delay is a whole number of seconds, since MathUtils.random(int, int) includes both
        // ends; a draw of 9, for example, adds a shine 9 s later.
        gem.addAction(

                Actions.sequence(
                        Actions.delay(MathUtils.random(6, 12),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        final SpriteAnimationActor shine = new SpriteAnimationActor(GameAssets.getMainIconEffectPak().createSprites("big_locker_gold_shine"), 0.065f, 1);
                                        // Example: with gem getX() = 10, gem getWidth() = 50 and shine getWidth() =
                                        // 100, the shine goes to 10 + (50 - 100) / 2 = -15.
                                        shine.setPosition(gem.getX() + (gem.getWidth() - shine.getWidth()) / 2, gem.getY() + (gem.getHeight() - shine.getHeight()) / 2);
                                        // Half of the shine's own getWidth() and getHeight(). For example, getWidth() =
                                        // 100 gives 50.
                                        shine.setOrigin(shine.getWidth() / 2, shine.getHeight() / 2);
                                        // Example: gem getWidth() = 50, shine getWidth() = 100 and gem getScaleX() =
                                        // 0.73 give 0.5 × 0.73 × 0.97 ≈ 0.354.
                                        shine.setScale((gem.getWidth() / shine.getWidth()) * gem.getScaleX() * 0.970f);
                                        // Added to the board rather than the gem, so it is placed
                                        // from the gem's x and y in board coordinates and draws
                                        // above every piece, because later pieces go in below the
                                        // gem.
                                        OnionBoard.this.addActor(shine);
                                        // Recursing here queues the next delayed shine on the gem,
                                        // so shines follow one another rather than piling up at
                                        // once.
                                        pulseGem(gem);
                                    }
                                })
                        )
                )
        );
    }

    public void addGroundV8() {
        final SkinImage ground = new SkinImage(GameAssets.getMainIconPak().findRegion("onion_ground_v8"));
        ground.setOrigin(Align.bottomLeft);
        ground.setScale(0.7777778f);
        // The add methods share this bottom-left origin and 0.7777778 scale; only the region and
        // the offset differ between them.
        ground.setPosition(0, 0);
        addActorBefore(gemTile, ground);
    }

    public void addGroundV9() {
        final SkinImage ground = new SkinImage(GameAssets.getMainIconPak().findRegion("onion_ground_v9"));
        ground.setOrigin(Align.bottomLeft);
        ground.setScale(0.7777778f);
        ground.setPosition(62, 0);
        addActorBefore(gemTile, ground);
    }

    public void addGroundV10() {
        final SkinImage ground = new SkinImage(GameAssets.getMainIconPak().findRegion("onion_ground_v10"));
        ground.setOrigin(Align.bottomLeft);
        ground.setScale(0.7777778f);
        ground.setPosition(63, 0);
        addActorBefore(gemTile, ground);
    }

    public void addGroundV11() {
        final SkinImage ground = new SkinImage(GameAssets.getMainIconPak().findRegion("onion_ground_v11"));
        ground.setOrigin(Align.bottomLeft);
        ground.setScale(0.7777778f);
        ground.setPosition(0, 0);
        addActorBefore(gemTile, ground);
    }

    public void addDecoLeft() {
        final SkinImage ground = new SkinImage(GameAssets.getMainIconPak().findRegion("onion_ground_deco"));
        ground.setOrigin(Align.center);
        ground.setScale(0.7777778f);
        // Centered vertically and shifted left by half its unscaled width, so it straddles the
        // left edge; a 40 by 40 image, for example, lands at -20, 15.
        ground.setPosition(-ground.getWidth() / 2, (70 - ground.getHeight()) / 2);
        addActorBefore(gemTile, ground);
    }

    public void addDecoRight() {
        final SkinImage ground = new SkinImage(GameAssets.getMainIconPak().findRegion("onion_ground_deco"));
        ground.setOrigin(Align.center);
        ground.setScale(0.7777778f);
        // Centered horizontally and half below the bottom edge; a 40 by 40 image, for example,
        // lands at 15, -20.
        ground.setPosition((70 - ground.getWidth()) / 2, -ground.getHeight() / 2);
        addActorBefore(gemTile, ground);
    }

    public void addGroundV5() {
        final SkinImage ground = new SkinImage(GameAssets.getMainIconPak().findRegion("onion_ground_v5"));
        ground.setOrigin(Align.bottomLeft);
        ground.setScale(0.7777778f);
        ground.setPosition(0, 0);
        addActorBefore(gemTile, ground);
    }

    public void addHorizontalPair() {
        final SkinImage axis = new SkinImage(GameAssets.getMainIconPak().findRegion("onion_ground_h3"));
        axis.setOrigin(Align.bottomLeft);
        axis.setScale(0.7777778f);
        // Both pieces of the pair sit at the top: the first at y 62, the second at 70, the board's
        // top edge.
        axis.setPosition(0, 62);
        addActorBefore(gemTile, axis);

        final SkinImage axis2 = new SkinImage(GameAssets.getMainIconPak().findRegion("onion_ground_v2"));
        axis2.setOrigin(Align.bottomLeft);
        axis2.setScale(0.7777778f);
        axis2.setPosition(0, 70);
        addActorBefore(gemTile, axis2);
    }

    public void addGroundV6() {
        final SkinImage ground = new SkinImage(GameAssets.getMainIconPak().findRegion("onion_ground_v6"));
        ground.setOrigin(Align.bottomLeft);
        ground.setScale(0.7777778f);
        ground.setPosition(62, 0);
        addActorBefore(gemTile, ground);
    }

    public void addGroundH4() {
        final SkinImage ground = new SkinImage(GameAssets.getMainIconPak().findRegion("onion_ground_h4"));
        ground.setOrigin(Align.bottomLeft);
        ground.setScale(0.7777778f);
        ground.setPosition(0, 0);
        // This lands directly above groundTile, so it draws below the pieces added with
        // addActorBefore and below the gem.
        addActorAfter(groundTile, ground);
    }

    public void addGroundV3() {
        final SkinImage ground = new SkinImage(GameAssets.getMainIconPak().findRegion("onion_ground_v3"));
        ground.setOrigin(Align.bottomLeft);
        ground.setScale(0.7777778f);
        ground.setPosition(0, 60);
        addActorBefore(gemTile, ground);
    }

    public void addGroundV4() {
        final SkinImage ground = new SkinImage(GameAssets.getMainIconPak().findRegion("onion_ground_v4"));
        ground.setOrigin(Align.bottomLeft);
        ground.setScale(0.7777778f);
        ground.setPosition(57, 60);
        addActorBefore(gemTile, ground);
    }

    public SkinImage getGem() {
        return gemTile;
    }
}
