package app.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import app.game.actors.ButtonActor;
import app.game.actors.SkinImage;
import app.game.actors.TextLabel;
import app.game.actors.TexturedActor;
import app.game.actors.TiledGroup;

import game.level.PlayerData;

import app.managers.LanguageManager;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Align;

import w2.TextCodec;

/**
 * Static builders for panels and buttons from the dialog atlas, plus preset actor animations and
 * asset text reading.
 */
public class UiFactory {

    public static Group createWinPanel(){
        // Create group
        Group win = new Group();

        // Add left half of the win panel
        TextureAtlas.AtlasRegion region = GameAssets.getDialogScreenPak().findRegion("win_left");
        Actor leftSide = new TexturedActor(region);
        win.addActor(leftSide);

        // Add right half of the win panel (flipped)
        TextureRegion right = new TextureRegion(region);
        // Applied to a new region object built from the atlas entry, not to the entry itself,
        // which the left half still uses.
        right.flip(true, false);
        TexturedActor rightSide = new TexturedActor(right);
        // The mirrored half is offset by leftSide.getWidth(); the panel size below uses twice that value.
        rightSide.setPosition(leftSide.getWidth(), 0);
        win.addActor(rightSide);

        // Set size of panel
        win.setSize(leftSide.getWidth() * 2, leftSide.getHeight());
        return win;
    }

    public static ButtonActor createWoodButtonWithImage(TextureRegion region) {
        // Create the button
        ButtonActor button = new ButtonActor(GameAssets.getDialogScreenPak().findRegion("btn_wood_button"));

        // Add the image
        Actor image = new SkinImage(region);
        // Centered on both axes: (180 - 100) / 2 puts a 100-wide image at x 40 in a 180-wide
        // button.
        image.setPosition((button.getWidth() - image.getWidth())/2, (button.getHeight() - image.getHeight())/2);
        button.addActor(image);

        return button;
    }

    public static ButtonActor createWoodButtonWithText(String text) {
        // Create the button
        ButtonActor button = new ButtonActor(GameAssets.getDialogScreenPak().findRegion("btn_wood_button"));

        // Add the text label
        TextLabel label = new TextLabel(text, "button");
        label.setFontScale(LanguageManager.getInstance().getScale("wood_button"));
        // Only the x offset is centered using label.getPrefWidth(); the y offset stays at 25 whatever the
        // scale.
        label.setPosition((button.getWidth() - label.getPrefWidth())/2, 25);
        button.addActor(label);

        return button;
    }

    public static ButtonActor createSmallWoodButton(TextureRegion region) {
        // Create the button
        ButtonActor button = new ButtonActor(GameAssets.getDialogScreenPak().findRegion("btn_wood_button"), 76, 68);

        // Add the image
        Actor image = new SkinImage(region);
        image.setPosition((button.getWidth() - image.getWidth())/2, (button.getHeight() - image.getHeight())/2);
        button.addActor(image);

        return button;
    }



    public static void animateLabelSlideIn(final TextLabel label, float time, float distance) {
        // Fade and slide the label in
        label.setColor(1f, 1f, 1f, 0f);
        // The Runnable captures label, which is why the parameter is final; it calls label.remove() on
        // that same label.
        label.addAction(Actions.sequence(
                Actions.parallel(Actions.alpha(1f, 0.15f), Actions.moveBy(0, distance, time)),
                Actions.alpha(0f, 0.15f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        label.remove();
                    }
                })));
    }

    /**
     * Fade the actor in, move it by 50 on y, then fade it out
     */
    public static void animateDropIn(Actor actor, RunnableAction onComplete) {
        actor.setColor(1f, 1f, 1f, 0f);
        actor.addAction(Actions.parallel(
            Actions.alpha(1f, 0.1f),
            Actions.sequence(
                Actions.moveBy(0, 50, 0.9f, Interpolation.linear),
                Actions.alpha(0f, 0.1f),
                onComplete
            )
        ));
    }

    /**
     * Scale and move the actor onto the center of the target
     */
    public static void animateShrinkToTarget(Actor actor, Actor target, RunnableAction onComplete) {
        // Center of the target
        Vector2 targetCenter = target.localToStageCoordinates(new Vector2(target.getWidth()/2, target.getHeight()/2));

        // Calculate distance and time
        float length = (float) Math.sqrt(
            (targetCenter.x - (actor.getX() + actor.getWidth()/2)) *
            (targetCenter.x - (actor.getX() + actor.getWidth()/2)) +
            (targetCenter.y - (actor.getY() + actor.getHeight()/2)) *
            (targetCenter.y - (actor.getY() + actor.getHeight()/2))
        );
        // Duration grows linearly with distance, 0.3 s per 100 units: 250 units gives 0.75 s.
        float time = 0.3f * length / 100;
        // The 0.085 s floor applies below about 28.3 units, including a length of 0 when both
        // points coincide.
        if (time < 0.085f) time = 0.085f;

        // Calculate target position (center actor at target center)
        float moveX = targetCenter.x - actor.getWidth()/2;
        // The destination is computed once, so moving the target during the animation is not
        // followed. The scale that follows divides by actor.getWidth(); a getWidth() of 0 gives an infinite or
        // NaN scale.
        float moveY = targetCenter.y - actor.getHeight()/2;

        // Calculate scale
        float scale = target.getScaleX() * target.getWidth() / actor.getWidth();

        // Apply animation
        actor.addAction(Actions.sequence(
            Actions.parallel(
                Actions.scaleTo(scale, scale, time),
                Actions.moveTo(moveX, moveY, time)
            ),
            onComplete
        ));
    }

    /**
     * Move and scale the actor onto a point at once, then run onComplete.
     */
    public static void animateFlyToPoint(Actor actor, float localX, float localY,
                                          float dimension, float speed, RunnableAction onComplete) {
        // Distance runs from localX, localY to getX() + getWidth()/2, getY() + getHeight()/2 of the actor.
        float length = (float) Math.sqrt(
            (localX - (actor.getX() + actor.getWidth()/2)) * (localX - (actor.getX() + actor.getWidth()/2)) +
            (localY - (actor.getY() + actor.getHeight()/2)) * (localY - (actor.getY() + actor.getHeight()/2))
        );
        // speed is not used; the time depends on the distance only
        float time = 0.3f * length / 100;
        // Same 0.085 s floor as animateShrinkToTarget; only the scale step gets this time, since
        // the moveTo step is given no duration.
        if (time < 0.085f) time = 0.085f;

        float moveX = localX - actor.getWidth()/2;
        float moveY = localY - actor.getHeight()/2;
        // For example, a dimension of 60 on an actor with getWidth() of 120 gives a scale of 0.5.
        float scale = dimension / actor.getWidth();

        actor.addAction(Actions.sequence(
            Actions.parallel(
                Actions.scaleTo(scale, scale, time),
                Actions.moveTo(moveX, moveY)
            ),
            onComplete
        ));
    }

    /**
     * Animate actor pulsing then shrinking to target
     */
    public static void animatePulseToTarget(Actor actor, Actor target, RunnableAction onComplete) {
        // Center of the target
        Vector2 targetCenter = target.localToStageCoordinates(new Vector2(target.getWidth()/2, target.getHeight()/2));

        // Calculate distance and time
        float length = (float) Math.sqrt(
            (targetCenter.x - (actor.getX() + actor.getWidth()/2)) *
            (targetCenter.x - (actor.getX() + actor.getWidth()/2)) +
            (targetCenter.y - (actor.getY() + actor.getHeight()/2)) *
            (targetCenter.y - (actor.getY() + actor.getHeight()/2))
        );
        // Same timing rule as animateShrinkToTarget.
        float time = 0.3f * length / 100;
        if (time < 0.085f) time = 0.085f;

        // Calculate target position
        float moveX = targetCenter.x - actor.getWidth()/2;
        // The grow step adds 0.1 s before the scale to target, so a 200-unit distance takes 0.1 +
        // 0.6 = 0.7 s of scaling.
        float moveY = targetCenter.y - actor.getHeight()/2;

        // Calculate scale
        float scale = target.getScaleX() * target.getWidth() / actor.getWidth();

        // Apply animation: grow, then scale to the target's size
        actor.addAction(Actions.sequence(
            Actions.parallel(
                Actions.sequence(
                    Actions.scaleTo(1.3f, 1.3f, 0.1f),  // Grow big
                    Actions.scaleTo(scale, scale, time)  // Scale to target size
                ),
                Actions.moveTo(moveX, moveY)
            ),
            onComplete
        ));
    }

    /**
     * Make the actor visible and fade it in
     */
    public static void animateFlashIn(Actor actor, RunnableAction onComplete) {
        actor.setColor(1f, 1f, 1f, 0f);
        // Made visible only after setColor sets the last component to 0, so it does not show at full
        // opacity before the fade starts.
        actor.setVisible(true);
        actor.addAction(Actions.sequence(
            Actions.alpha(0),
            Actions.alpha(1f, 0.4f),
            onComplete
        ));
    }

    /**
     * Animate actor fading out
     */
    public static void animateFadeOut(Actor actor, RunnableAction onComplete) {
        actor.addAction(Actions.sequence(
            Actions.alpha(0, 0.3f),
            onComplete
        ));
    }

    /**
     * Slide the actor in from the left
     */
    public static void animateSlideInFromLeft(Actor actor, RunnableAction onComplete) {
        // When the actor or actor.getStage() is null, nothing happens and onComplete never runs.
        if (actor != null && actor.getStage() != null) {
            // Starts at -getStage().getWidth(); the destination x is (getWidth() - 640) / 2, which is 40 when getWidth() is
            // 720.
            actor.setPosition(-actor.getStage().getWidth(), actor.getY());
            actor.setVisible(true);
            actor.addAction(Actions.sequence(
                Actions.moveTo((actor.getStage().getWidth() - 640) / 2, actor.getY(), 0.4f),
                onComplete
            ));
        }
    }

    /**
     * Move the actor from y 1344 to its current y while fading it in
     */
    public static void animateSlideUpFromBottom(Actor actor, RunnableAction onComplete) {
        // targetY must be read before setPosition moves the actor to 1344; read afterwards, the destination
        // would be 1344 itself.
        float targetY = actor.getY();
        actor.setPosition(actor.getX(), 1344);
        actor.setVisible(true);
        actor.addAction(Actions.sequence(
            Actions.alpha(0),
            Actions.parallel(
                Actions.alpha(1f, 0.1f),
                Actions.moveTo(actor.getX(), targetY, 0.4f, Interpolation.bounceIn)
            ),
            onComplete
        ));
    }

    /**
     * Animate actor sliding down off screen
     */
    public static void animateSlideDown(Actor actor, RunnableAction onComplete) {
        // Both steps take 0.4 s and end at y -1344, the mirror of the 1344 start used by
        // animateSlideUpFromBottom.
        actor.addAction(Actions.sequence(
            Actions.parallel(
                Actions.alpha(0f, 0.4f),
                Actions.moveTo(actor.getX(), -1344, 0.4f)
            ),
            onComplete
        ));
    }

    /**
     * Move the actor 800 units to the right
     */
    public static void animateSlideOutRight(Actor actor, RunnableAction onComplete) {
        actor.addAction(Actions.sequence(
            Actions.moveBy(800, 0, 0.3f),
            onComplete
        ));
    }

    /**
     * Check if an asset exists
     */
    public static boolean assetExists(String path) {
        // Checks the exact path only, with no .asq substitution, unlike compiledAssetExists.
        return Gdx.files.internal(path).exists();
    }

    public static boolean compiledAssetExists(String path) {
        // String.replace swaps every ".xml" in the path, not just a suffix; for example,
        // levels/a.xml is checked as levels/a.asq.
        String check = GameConfig.useCompiledXml ? path : path.replace(".xml", ".asq");
        return Gdx.files.internal(check).exists();
    }

    public static String readXmlText(String file) {
        if (!GameConfig.useCompiledXml) {
            // Read the .asq counterpart and decode it
            String compiledPath = file.replace(".xml", ".asq");
            // readStringOrNull turns a decode failure into null, so this branch may return null
            // while the other returns the text as read.
            String xmlString = readStringOrNull(Gdx.files.internal(compiledPath).readString("UTF-8"));
            return xmlString;
        } else {
            return Gdx.files.internal(file).readString("UTF-8");
        }
    }

    public static String readText(String file) {
        return Gdx.files.internal(file).readString("UTF-8");
    }

    public static String readStringOrNull(String serialized) {
        // Any exception from TextCodec.decode, unchecked ones included, yields null instead of
        // propagating.
        try {
            return TextCodec.decode(serialized);
        } catch (Exception e) {
            return null;
        }
    }

    public static String readDecodedOrNull(String encodedName) {
        // Same rule as readStringOrNull: any exception from TextCodec.transform becomes null.
        try {
            return TextCodec.transform(encodedName);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Compute the total star count across the stages of worlds 3 and 1.
     */
    public static int computeStarTotal() {
        int total = 0;
        int world3Levels = PlayerData.getLevelCount(3);
        // Levels are numbered 1 through getLevelCount inclusive; a count of 0 or less adds nothing
        // for that world.
        for (int i = 1; i <= world3Levels; i++) {
            total += PlayerData.getStars(3, i);
        }
        int world1Levels = PlayerData.getLevelCount(1);
        for (int i = 1; i <= world1Levels; i++) {
            total += PlayerData.getStars(1, i);
        }
        return total;
    }

    /**
     * Create the mission box: mirrored sides, a tiled middle section and an icon on top.
     */
    public static Group createMissionBox(float width) {
        Group box = new Group();
        
        // Left side; the right side is its mirror
        TextureRegion leftRegion = GameAssets.getDialogScreenPak().findRegion("box_mission_left");
        Actor left = new TexturedActor(leftRegion);
        box.addActor(left);
        
        TextureRegion rightRegion = new TextureRegion(leftRegion);
        rightRegion.flip(true, false);
        Actor right = new TexturedActor(rightRegion);
        // Placed at width - leftRegion.getRegionWidth() - 1, which gives 339 for a width of 400 and getRegionWidth() of 60.
        right.setPosition(width - leftRegion.getRegionWidth() - 1, 0);
        box.addActor(right);
        
        // Middle section
        TextureRegion center = GameAssets.getDialogScreenPak().findRegion("box_mission_center");
        // The middle gets width - 2 * left.getWidth(), which is 280 for a width of 400 and getWidth() of 60. A
        // width below twice left.getWidth() passes a negative value to TiledGroup.
        Actor middle = new TiledGroup(center, width - left.getWidth() * 2, center.getRegionHeight());
        // Starts at left.getWidth() - 1, matching the one-unit shift applied to the right piece.
        middle.setPosition(left.getWidth() - 1, 0);
        box.addActor(middle);
        
        // Set size of box
        box.setSize(width, left.getHeight());
        
        // Add mission icon
        Actor missionIcon = new TexturedActor(GameAssets.getDialogScreenPak().findRegion("icon_egypt"));
        missionIcon.setPosition((width - missionIcon.getWidth())/2, box.getHeight() - 35);
        box.addActor(missionIcon);
        
        return box;
    }

    /**
     * Create the buy button with a coin icon and the given amount.
     */
    public static ButtonActor createBuyCoinsButton(int price) {
        ButtonActor buyButton = new ButtonActor(GameAssets.getDialogScreenPak().findRegion("btn_buy"));
        buyButton.setOrigin(Align.center);
        {
            Actor coins = new SkinImage(GameAssets.getDialogScreenPak().findRegion("coin"), 37, 35);
            coins.setPosition(23, 20);
            buyButton.addActor(coins);

            TextLabel priceLabel = new TextLabel("" + price, "button");
            // The text starts at 68, which is the coin's x of 23 plus 45.
            priceLabel.setPosition(23 + 45, 20);
            buyButton.addActor(priceLabel);
        }
        return buyButton;
    }

    /**
     * Create a long wood button with a video icon, a count and the image of the given region.
     */
    public static ButtonActor createVideoButton(String boostRegion) {
        // The count shown is always 1.
        return createVideoButtonWithLabel(boostRegion, 1);
    }

    public static ButtonActor createVideoButtonWithLabel(String boostRegion, int count) {
        ButtonActor button = new ButtonActor(GameAssets.getDialogScreenPak().findRegion("btn_wood_long"));
        button.setOrigin(Align.center);
        {
            Actor video = new SkinImage(GameAssets.getDialogScreenPak().findRegion("video"));
            video.setPosition(20, 18);
            button.addActor(video);

            TextLabel videoNum = new TextLabel("x" + count, "button");
            videoNum.setPosition(20 + 37, 25);
            button.addActor(videoNum);

            {
                Actor boostImage = new SkinImage(GameAssets.getDialogScreenPak().findRegion(boostRegion));
                // x is 94 (84 + 10), placed after the video icon and the count label.
                boostImage.setPosition(84 + 10, (button.getHeight() - boostImage.getHeight())/2);
                boostImage.setOrigin(Align.left);
                boostImage.setScale(0.7f);
                button.addActor(boostImage);
            }
        }
        return button;
    }

    /**
     * Create a green video button showing a count and a coin icon.
     */
    public static ButtonActor createGreenVideoButton(int coinReward) {
        ButtonActor button = new ButtonActor(GameAssets.getDialogScreenPak().findRegion("btn_green_medium"));
        button.setOrigin(Align.center);
        {
            Actor video = new SkinImage(GameAssets.getDialogScreenPak().findRegion("video"));
            video.setPosition(17, 16);
            button.addActor(video);

            // Shows coinReward with an x prefix, for example x25.
            TextLabel videoNum = new TextLabel("x" + coinReward, "button");
            videoNum.setPosition(17+38, 20);
            button.addActor(videoNum);

            {
                Actor coins = new SkinImage(GameAssets.getDialogScreenPak().findRegion("coin"), 37, 35);
                // Reads the getX() and getWidth() of videoNum, so it must come after that label is placed.
                coins.setPosition(videoNum.getX() + videoNum.getWidth() + 8, 20);
                button.addActor(coins);
            }
        }
        return button;
    }


    /**
     * Create the free video button with the localized "free" text.
     */
    public static ButtonActor createFreeVideoButton() {
        return createFreeVideoButtonWithLabel(LanguageManager.getInstance().translate("free"));
    }

    public static ButtonActor createFreeVideoButtonWithLabel(String text) {
        return createVideoButtonWithText("btn_video_free", text);
    }

    /**
     * Create a button from the given region with a video icon and the given text.
     */
    public static ButtonActor createVideoButtonWithText(String greenRegion, String text) {
        ButtonActor button = new ButtonActor(GameAssets.getDialogScreenPak().findRegion(greenRegion));
        button.setOrigin(Align.center);
        {
            Actor video = new SkinImage(GameAssets.getDialogScreenPak().findRegion("video"));
            video.setPosition(20, 16);
            button.addActor(video);

            // The label starts where the icon ends; an icon at 20 with getWidth() of 40 gives 60, and setWidth
            // gets the rest of the button less 3.
            float videoWidth = video.getX() + video.getWidth();
            TextLabel videoNum = new TextLabel(text, "button");
            videoNum.setPosition(videoWidth, 20);
            videoNum.setWidth(button.getWidth() - videoWidth - 3);
            videoNum.setAlignment(Align.center);
            videoNum.setFontScale(LanguageManager.getInstance().getScale("free_button"));
            button.addActor(videoNum);
        }
        return button;
    }

    public static Action createPulseAction(float speed, int count) {
        // Each of the two scale steps gets half of speed: 0.4 gives 0.2 each. count is passed
        // unchanged to Actions.repeat.
        float halfSpeed = speed / 2.0F;
        return Actions.repeat(count, Actions.sequence(Actions.scaleTo(1.06f, 0.99f, halfSpeed), Actions.scaleTo(0.99f, 1.06f, halfSpeed)));
    }

    /**
     * Create a long wood button with the region and a label beside it, centered as one group.
     */
    public static ButtonActor createWoodLabelButton(TextureRegion region, String descr, float fontScale) {
        ButtonActor button = new ButtonActor(GameAssets.getDialogScreenPak().findRegion("btn_wood_long"));
        Group boost = new Group();
        {
            Actor boostImage = new SkinImage(region);
            boostImage.setPosition(0, (button.getHeight() - boostImage.getHeight())/2);
            boost.addActor(boostImage);

            TextLabel boostDescr = new TextLabel(descr, "button");
            boostDescr.setPosition(boostImage.getWidth() + 5, 25);
            boostDescr.setFontScale(fontScale);
            boost.addActor(boostDescr);

            // Uses the getX() + getPrefWidth() of the label, so it must follow the label's placement and
            // scaling; the group is then centered with its final getWidth().
            boost.setSize(boostDescr.getX() + boostDescr.getPrefWidth(), button.getHeight());
        }
        boost.setPosition((button.getWidth() - boost.getWidth())/2, 0f);
        button.addActor(boost);
        return button;
    }

    public static ButtonActor createWoodLongLabelButton(String descr, float fontScale) {
        ButtonActor button = new ButtonActor(GameAssets.getDialogScreenPak().findRegion("btn_wood_long"));
        TextLabel boostDescr = new TextLabel(descr, "button");
        // Inset 10 on each side: x of 10 and setWidth of button.getWidth() - 20.
        boostDescr.setPosition(10, 25);
        boostDescr.setWidth(button.getWidth() - 20);
        boostDescr.setAlignment(Align.center);
        boostDescr.setFontScale(fontScale);
        button.addActor(boostDescr);
        return button;
    }

    public static Group createPauseMenu() {
        Group group = new Group();
        // Left half of the menu
        Actor left;

        // Add left half of the menu
        TextureAtlas.AtlasRegion region = GameAssets.getDialogScreenPak().findRegion("pause_left");
        left = new TexturedActor(region);
        group.addActor(left);

        // Add right half of the panel (flipped)
        TextureRegion right = new TextureRegion(region);
        right.flip(true, false);
        TexturedActor rightImage = new TexturedActor(right);
        rightImage.setPosition(left.getWidth(), 0);
        group.addActor(rightImage);

        // Create fail label
        Group label = new Group();
        group.addActor(label);

                // Add left half of the label
                TextureAtlas.AtlasRegion failRegion = GameAssets.getDialogScreenPak().findRegion("fail_cover_left");
                Actor failLeft;
                {
                    failLeft = new TexturedActor(failRegion);
                    label.addActor(failLeft);

                    // Add right half of the label (flipped)
                    right = new TextureRegion(failRegion);
                    right.flip(true, false);
                    TexturedActor failRight = new TexturedActor(right);
                    failRight.setPosition(failLeft.getWidth(), 0);
                    label.addActor(failRight);
                }
                label.setSize(failLeft.getWidth() * 2, failLeft.getHeight());
                label.setOrigin(Align.top);
                label.setScale(0.76f);

        // Set size of the panel
        group.setSize(left.getWidth() * 2, left.getHeight());
        // Reads the values set on group by setSize, so it must come after that call; the +20 is applied
        // on top of group.getHeight() - label.getHeight().
        label.setPosition(group.getX() + (group.getWidth() - label.getWidth())/2, group.getHeight() - label.getHeight() + 20);
        label.toBack();

        return group;
    }

    public static ButtonActor createSkipButton(String greenRegion) {

        // Only the length of greenRegion matters: 6 or fewer characters pick the dialog region,
        // longer ones the play-screen region. A null value throws NullPointerException.
        TextureAtlas.AtlasRegion region = greenRegion.length() <= 6 ?
                GameAssets.getDialogScreenPak().findRegion("btn_video_free") :
                GameAssets.getDefaultPlayScreenPak().findRegion("btn_green_medium");

        ButtonActor skip = new ButtonActor(region);
        skip.setOrigin(Align.center);
        TextLabel skipLabel = new TextLabel(LanguageManager.getInstance().translate("skip"), "button");
        // Inset 5 on each side: x of 5 and setWidth of skip.getWidth() - 10.
        skipLabel.setPosition(5, 20);
        skipLabel.setWidth(skip.getWidth() - 10);
        skipLabel.setAlignment(Align.center);
        skipLabel.setFontScale(LanguageManager.getInstance().getScale("free_button"));
        skip.addActor(skipLabel);


        return skip;
    }

}
