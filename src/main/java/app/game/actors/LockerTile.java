package app.game.actors;

import app.ui.GameAssets;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import game.level.BoardActions;

public class LockerTile extends Group {
    SkinImage bagImage;
    SkinImage lockerImage;

    public LockerTile(BoardActions state) {
        lockerImage = new SkinImage(GameAssets.getMainIconPak().findRegion("sLocker_" + state.color));
        lockerImage.setOrigin(Align.center);
        lockerImage.setScale(0.7777778f);
        lockerImage.setPosition((70f - lockerImage.getWidth()) / 2, (70f - lockerImage.getHeight()) / 2);
        addActor(lockerImage);

        setSize(70, 70);

        startShineLoop();
    }

    /**
     * Schedules a shine only while bagImage is null. Each run waits a random 5 to 8, adds a shine,
     * then calls itself again. Setting bagImage stops the loop at its next check, and the restore
     * path in updateState drops a run still pending and starts it again.
     */
    private void startShineLoop() {
        if (bagImage == null) {
            addAction(
                    Actions.sequence(
                            Actions.delay(MathUtils.random(5f, 8f)),
                            Actions.run(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            SpriteAnimationActor shine =
                                                    new SpriteAnimationActor(
                                                            GameAssets.getMainEffectPak().createSprites("sLocker_shine"),
                                                            0.075f,
                                                            1
                                                    );
                                            // The shine offset is measured from lockerImage's
                                            // corner, so it follows the locker if the locker is
                                            // moved.
                                            shine.setPosition(
                                                    lockerImage.getX() + 19.444445f,
                                                    lockerImage.getY() + 36.555557f
                                            );
                                            shine.setOrigin(shine.getWidth() / 2.0f, shine.getHeight() / 2.0f);
                                            shine.setScale(0.7777778f);
                                            addActor(shine);
                                            startShineLoop();
                                        }
                                    }
                            )
                    )
            );
        }
    }

    public void updateState(BoardActions state) {
        // Ice above zero: lockerImage gets setVisible(false) and a bag replaces any earlier one at
        // the locker's spot, sized from lockerImage rather than the bag.
        if (state.ice > 0) {
            this.lockerImage.setVisible(false);

            if (bagImage != null) {
                bagImage.remove();
            }
            bagImage = new SkinImage(GameAssets.getMainIconPak().findRegion("bag"));
            bagImage.setOrigin(Align.center);
            bagImage.setScale(0.7777778f);
            bagImage.setPosition((70f - lockerImage.getWidth()) / 2, (70f - lockerImage.getHeight()) / 2);
            addActor(bagImage);
        } else {
            // Ice zero with no bag does nothing. Otherwise the bag is swapped for the locker's
            // "_anim" image; 0.15 later the locker comes back, that image gets remove, and the shine
            // loop restarts.
            if (bagImage != null) {
                bagImage.remove();
                bagImage = new SkinImage(GameAssets.getMainIconPak().findRegion("sLocker_" + state.color + "_anim"));
                bagImage.setOrigin(Align.center);
                bagImage.setScale(0.7777778f);
                bagImage.setPosition((70f - lockerImage.getWidth()) / 2, (70f - lockerImage.getHeight()) / 2);
                addActor(bagImage);
                bagImage.addAction(
                        Actions.sequence(
                                Actions.delay(0.15f),
                                Actions.run(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                lockerImage.setVisible(true);
                                                bagImage.remove();
                                                bagImage = null;
                                                LockerTile.this.clearActions();
                                                startShineLoop();
                                            }
                                        }
                                )
                        )
                );
            }
        }
    }
}
