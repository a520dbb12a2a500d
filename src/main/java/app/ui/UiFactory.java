package app.ui;

import b2.TextureAtlas;
import b2.TextureRegion;

import app.game.actors.ButtonActor;
import app.game.actors.SkinImage;
import app.game.actors.TextLabel;
import app.game.actors.TexturedActor;
import app.game.actors.TiledGroup;

import game.level.PlayerData;

import app.managers.LanguageManager;

import p2.Interpolation;
import p2.Vector2;

import s1.Gdx;

import s2.Action;
import s2.Actor;
import s2.Group;

import t2.Actions;
import t2.l_2;

import b3.CustomActions;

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
        TextureAtlas.AtlasRegion region = GameAssets.getDialogScreenPak().j("win_left");
        Actor leftSide = new TexturedActor(region);
        win.F0(leftSide);

        // Add right half of the win panel (flipped)
        TextureRegion right = new TextureRegion(region);
        // Applied to a new region object built from the atlas entry, not to the entry itself,
        // which the left half still uses.
        right.a(true, false);
        TexturedActor rightSide = new TexturedActor(right);
        // The mirrored half is offset by leftSide.I(); the panel size below uses twice that value.
        rightSide.m0(leftSide.I(), 0);
        win.F0(rightSide);

        // Set size of panel
        win.r0(leftSide.I() * 2, leftSide.x());
        return win;
    }

    public static ButtonActor createWoodButtonWithImage(TextureRegion region) {
        // Create the button
        ButtonActor button = new ButtonActor(GameAssets.getDialogScreenPak().j("btn_wood_button"));

        // Add the image
        Actor image = new SkinImage(region);
        // Centered on both axes: (180 - 100) / 2 puts a 100-wide image at x 40 in a 180-wide
        // button.
        image.m0((button.I() - image.I())/2, (button.x() - image.x())/2);
        button.F0(image);

        return button;
    }

    public static ButtonActor createWoodButtonWithText(String text) {
        // Create the button
        ButtonActor button = new ButtonActor(GameAssets.getDialogScreenPak().j("btn_wood_button"));

        // Add the text label
        TextLabel label = new TextLabel(text, "button");
        label.M0(LanguageManager.getInstance().getScale("wood_button"));
        // Only the x offset is centered using label.c(); the y offset stays at 25 whatever the
        // scale.
        label.m0((button.I() - label.c())/2, 25);
        button.F0(label);

        return button;
    }

    public static ButtonActor createSmallWoodButton(TextureRegion region) {
        // Create the button
        ButtonActor button = new ButtonActor(GameAssets.getDialogScreenPak().j("btn_wood_button"), 76, 68);

        // Add the image
        Actor image = new SkinImage(region);
        image.m0((button.I() - image.I())/2, (button.x() - image.x())/2);
        button.F0(image);

        return button;
    }



    public static void animateLabelSlideIn(final TextLabel label, float time, float distance) {
        // Fade and slide the label in
        label.g0(1f, 1f, 1f, 0f);
        // The Runnable captures label, which is why the parameter is final; it calls label.Z() on
        // that same label.
        label.j(Actions.F(
                Actions.n(Actions.c(1f, 0.15f), Actions.h(0, distance, time)),
                Actions.c(0f, 0.15f),
                Actions.w(new Runnable() {
                    @Override
                    public void run() {
                        label.Z();
                    }
                })));
    }

    /**
     * Fade the actor in, move it by 50 on y, then fade it out
     */
    public static void animateDropIn(Actor actor, l_2 onComplete) {
        actor.g0(1f, 1f, 1f, 0f);
        actor.j(Actions.n(
            Actions.c(1f, 0.1f),
            Actions.F(
                Actions.i(0, 50, 0.9f, Interpolation.a),
                Actions.c(0f, 0.1f),
                onComplete
            )
        ));
    }

    /**
     * Scale and move the actor onto the center of the target
     */
    public static void animateShrinkToTarget(Actor actor, Actor target, l_2 onComplete) {
        // Center of the target
        Vector2 targetCenter = target.U(new Vector2(target.I()/2, target.x()/2));

        // Calculate distance and time
        float length = (float) Math.sqrt(
            (targetCenter.b - (actor.J() + actor.I()/2)) *
            (targetCenter.b - (actor.J() + actor.I()/2)) +
            (targetCenter.c - (actor.L() + actor.x()/2)) *
            (targetCenter.c - (actor.L() + actor.x()/2))
        );
        // Duration grows linearly with distance, 0.3 s per 100 units: 250 units gives 0.75 s.
        float time = 0.3f * length / 100;
        // The 0.085 s floor applies below about 28.3 units, including a length of 0 when both
        // points coincide.
        if (time < 0.085f) time = 0.085f;

        // Calculate target position (center actor at target center)
        float moveX = targetCenter.b - actor.I()/2;
        // The destination is computed once, so moving the target during the animation is not
        // followed. The scale that follows divides by actor.I(); an I() of 0 gives an infinite or
        // NaN scale.
        float moveY = targetCenter.c - actor.x()/2;

        // Calculate scale
        float scale = target.D() * target.I() / actor.I();

        // Apply animation
        actor.j(Actions.E(
            Actions.n(
                Actions.A(scale, scale, time),
                Actions.k(moveX, moveY, time)
            ),
            onComplete
        ));
    }

    /**
     * Move and scale the actor onto a point at once, then run onComplete.
     */
    public static void animateFlyToPoint(Actor actor, float localX, float localY,
                                          float dimension, float speed, l_2 onComplete) {
        // Distance runs from localX, localY to J() + I()/2, L() + x()/2 of the actor.
        float length = (float) Math.sqrt(
            (localX - (actor.J() + actor.I()/2)) * (localX - (actor.J() + actor.I()/2)) +
            (localY - (actor.L() + actor.x()/2)) * (localY - (actor.L() + actor.x()/2))
        );
        // speed is not used; the time depends on the distance only
        float time = 0.3f * length / 100;
        // Same 0.085 s floor as animateShrinkToTarget; only the scale step gets this time, since
        // the moveTo step is given no duration.
        if (time < 0.085f) time = 0.085f;

        float moveX = localX - actor.I()/2;
        float moveY = localY - actor.x()/2;
        // For example, a dimension of 60 on an actor with I() of 120 gives a scale of 0.5.
        float scale = dimension / actor.I();

        actor.j(Actions.E(
            Actions.n(
                Actions.A(scale, scale, time),
                CustomActions.moveTo(moveX, moveY)
            ),
            onComplete
        ));
    }

    /**
     * Animate actor pulsing then shrinking to target
     */
    public static void animatePulseToTarget(Actor actor, Actor target, l_2 onComplete) {
        // Center of the target
        Vector2 targetCenter = target.U(new Vector2(target.I()/2, target.x()/2));

        // Calculate distance and time
        float length = (float) Math.sqrt(
            (targetCenter.b - (actor.J() + actor.I()/2)) *
            (targetCenter.b - (actor.J() + actor.I()/2)) +
            (targetCenter.c - (actor.L() + actor.x()/2)) *
            (targetCenter.c - (actor.L() + actor.x()/2))
        );
        // Same timing rule as animateShrinkToTarget.
        float time = 0.3f * length / 100;
        if (time < 0.085f) time = 0.085f;

        // Calculate target position
        float moveX = targetCenter.b - actor.I()/2;
        // The grow step adds 0.1 s before the scale to target, so a 200-unit distance takes 0.1 +
        // 0.6 = 0.7 s of scaling.
        float moveY = targetCenter.c - actor.x()/2;

        // Calculate scale
        float scale = target.D() * target.I() / actor.I();

        // Apply animation: grow, then scale to the target's size
        actor.j(Actions.E(
            Actions.n(
                Actions.E(
                    Actions.A(1.3f, 1.3f, 0.1f),  // Grow big
                    Actions.A(scale, scale, time)  // Scale to target size
                ),
                CustomActions.moveTo(moveX, moveY)
            ),
            onComplete
        ));
    }

    /**
     * Make the actor visible and fade it in
     */
    public static void animateFlashIn(Actor actor, l_2 onComplete) {
        actor.g0(1f, 1f, 1f, 0f);
        // Made visible only after g0 sets the last component to 0, so it does not show at full
        // opacity before the fade starts.
        actor.v0(true);
        actor.j(Actions.F(
            Actions.b(0),
            Actions.c(1f, 0.4f),
            onComplete
        ));
    }

    /**
     * Animate actor fading out
     */
    public static void animateFadeOut(Actor actor, l_2 onComplete) {
        actor.j(Actions.E(
            Actions.c(0, 0.3f),
            onComplete
        ));
    }

    /**
     * Slide the actor in from the left
     */
    public static void animateSlideOutLeft(Actor actor, l_2 onComplete) {
        // When the actor or actor.F() is null, nothing happens and onComplete never runs.
        if (actor != null && actor.F() != null) {
            // Starts at -F().f0(); the destination x is (f0() - 640) / 2, which is 40 when f0() is
            // 720.
            actor.m0(-actor.F().f0(), actor.L());
            actor.v0(true);
            actor.j(Actions.E(
                Actions.k((actor.F().f0() - 640) / 2, actor.L(), 0.4f),
                onComplete
            ));
        }
    }

    /**
     * Move the actor from y 1344 to its current y while fading it in
     */
    public static void animateSlideUpFromBottom(Actor actor, l_2 onComplete) {
        // targetY must be read before m0 moves the actor to 1344; read afterwards, the destination
        // would be 1344 itself.
        float targetY = actor.L();
        actor.m0(actor.J(), 1344);
        actor.v0(true);
        actor.j(Actions.F(
            Actions.b(0),
            Actions.n(
                Actions.c(1f, 0.1f),
                Actions.l(actor.J(), targetY, 0.4f, p2.Interpolation.Q)
            ),
            onComplete
        ));
    }

    /**
     * Animate actor sliding down off screen
     */
    public static void animateSlideDown(Actor actor, l_2 onComplete) {
        // Both steps take 0.4 s and end at y -1344, the mirror of the 1344 start used by
        // animateSlideUpFromBottom.
        actor.j(Actions.E(
            Actions.n(
                Actions.c(0f, 0.4f),
                Actions.k(actor.J(), -1344, 0.4f)
            ),
            onComplete
        ));
    }

    /**
     * Move the actor 800 units to the right
     */
    public static void animateBounce(Actor actor, l_2 onComplete) {
        actor.j(Actions.E(
            Actions.h(800, 0, 0.3f),
            onComplete
        ));
    }

    /**
     * Check if an asset exists
     */
    public static boolean assetExists(String path) {
        // Checks the exact path only, with no .asq substitution, unlike compiledAssetExists.
        return Gdx.e.a(path).c();
    }

    public static boolean compiledAssetExists(String path) {
        // String.replace swaps every ".xml" in the path, not just a suffix; for example,
        // levels/a.xml is checked as levels/a.asq.
        String check = GameConfig.useCompiledXml ? path : path.replace(".xml", ".asq");
        return Gdx.e.a(check).c();
    }

    public static String readXmlText(String file) {
        if (!GameConfig.useCompiledXml) {
            // Read the .asq counterpart and decode it
            String compiledPath = file.replace(".xml", ".asq");
            // readStringOrNull turns a decode failure into null, so this branch may return null
            // while the other returns the text as read.
            String xmlString = readStringOrNull(Gdx.e.a(compiledPath).p("UTF-8"));
            return xmlString;
        } else {
            return Gdx.e.a(file).p("UTF-8");
        }
    }

    public static String readText(String file) {
        return Gdx.e.a(file).p("UTF-8");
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
        int worlds3 = PlayerData.getLevelCount(3);
        // Levels are numbered 1 through getLevelCount inclusive; a count of 0 or less adds nothing
        // for that world.
        for (int i = 1; i <= worlds3; i++) {
            total += PlayerData.getLevelStars(3, i);
        }
        int worlds1 = PlayerData.getLevelCount(1);
        for (int i = 1; i <= worlds1; i++) {
            total += PlayerData.getLevelStars(1, i);
        }
        return total;
    }

    /**
     * Create the mission box: mirrored sides, a tiled middle section and an icon on top.
     */
    public static Group createMissionBox(float width) {
        Group box = new Group();
        
        // Left side; the right side is its mirror
        TextureRegion leftRegion = GameAssets.getDialogScreenPak().j("box_mission_left");
        Actor left = new TexturedActor(leftRegion);
        box.F0(left);
        
        TextureRegion rightRegion = new TextureRegion(leftRegion);
        rightRegion.a(true, false);
        Actor right = new TexturedActor(rightRegion);
        // Placed at width - leftRegion.c() - 1, which gives 339 for a width of 400 and c() of 60.
        right.m0(width - leftRegion.c() - 1, 0);
        box.F0(right);
        
        // Middle section
        TextureRegion center = GameAssets.getDialogScreenPak().j("box_mission_center");
        // The middle gets width - 2 * left.I(), which is 280 for a width of 400 and I() of 60. A
        // width below twice left.I() passes a negative value to TiledGroup.
        Actor middle = new TiledGroup(center, width - left.I() * 2, center.b());
        // Starts at left.I() - 1, matching the one-unit shift applied to the right piece.
        middle.m0(left.I() - 1, 0);
        box.F0(middle);
        
        // Set size of box
        box.r0(width, left.x());
        
        // Add mission icon
        Actor missionIcon = new TexturedActor(GameAssets.getDialogScreenPak().j("icon_egypt"));
        missionIcon.m0((width - missionIcon.I())/2, box.x() - 35);
        box.F0(missionIcon);
        
        return box;
    }

    /**
     * Create the buy button with a coin icon and the given amount.
     */
    public static ButtonActor createBuyCoinsButton(int haveCoins) {
        ButtonActor buyButton = new ButtonActor(GameAssets.getDialogScreenPak().j("btn_buy"));
        buyButton.k0(1);
        {
            Actor coins = new SkinImage(GameAssets.getDialogScreenPak().j("coin"), 37, 35);
            coins.m0(23, 20);
            buyButton.F0(coins);

            TextLabel haveCoinsLabel = new TextLabel("" + haveCoins, "button");
            // The text starts at 68, which is the coin's x of 23 plus 45.
            haveCoinsLabel.m0(23 + 45, 20);
            buyButton.F0(haveCoinsLabel);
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
        ButtonActor button = new ButtonActor(GameAssets.getDialogScreenPak().j("btn_wood_long"));
        button.k0(1);
        {
            Actor video = new SkinImage(GameAssets.getDialogScreenPak().j("video"));
            video.m0(20, 18);
            button.F0(video);

            TextLabel videoNum = new TextLabel("x" + count, "button");
            videoNum.m0(20 + 37, 25);
            button.F0(videoNum);

            {
                Actor boostImage = new SkinImage(GameAssets.getDialogScreenPak().j(boostRegion));
                // x is 94 (84 + 10), placed after the video icon and the count label.
                boostImage.m0(84 + 10, (button.x() - boostImage.x())/2);
                boostImage.k0(8);
                boostImage.p0(0.7f);
                button.F0(boostImage);
            }
        }
        return button;
    }

    /**
     * Create a green video button showing a count and a coin icon.
     */
    public static ButtonActor createGreenVideoButton(int coinPrice) {
        ButtonActor button = new ButtonActor(GameAssets.getDialogScreenPak().j("btn_green_medium"));
        button.k0(1);
        {
            Actor video = new SkinImage(GameAssets.getDialogScreenPak().j("video"));
            video.m0(17, 16);
            button.F0(video);

            // Shows coinPrice with an x prefix, for example x25.
            TextLabel videoNum = new TextLabel("x" + coinPrice, "button");
            videoNum.m0(17+38, 20);
            button.F0(videoNum);

            {
                Actor coins = new SkinImage(GameAssets.getDialogScreenPak().j("coin"), 37, 35);
                // Reads the J() and I() of videoNum, so it must come after that label is placed.
                coins.m0(videoNum.J() + videoNum.I() + 8, 20);
                button.F0(coins);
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
        ButtonActor button = new ButtonActor(GameAssets.getDialogScreenPak().j(greenRegion));
        button.k0(1);
        {
            Actor video = new SkinImage(GameAssets.getDialogScreenPak().j("video"));
            video.m0(20, 16);
            button.F0(video);

            // The label starts where the icon ends; an icon at 20 with I() of 40 gives 60, and w0
            // gets the rest of the button less 3.
            float videoWidth = video.J() + video.I();
            TextLabel videoNum = new TextLabel(text, "button");
            videoNum.m0(videoWidth, 20);
            videoNum.w0(button.I() - videoWidth - 3);
            videoNum.K0(1);
            videoNum.M0(LanguageManager.getInstance().getScale("free_button"));
            button.F0(videoNum);
        }
        return button;
    }

    public static Action createPulseAction(float speed, int count) {
        // Each of the two scale steps gets half of speed: 0.4 gives 0.2 each. count is passed
        // unchanged to Actions.q.
        float halfSpeed = speed / 2.0F;
        return Actions.q(count, Actions.E(Actions.A(1.06f, 0.99f, halfSpeed), Actions.A(0.99f, 1.06f, halfSpeed)));
    }

    /**
     * Create a long wood button with the region and a label beside it, centered as one group.
     */
    public static ButtonActor createWoodLabelButton(TextureRegion region, String descr, float fontScale) {
        ButtonActor button = new ButtonActor(GameAssets.getDialogScreenPak().j("btn_wood_long"));
        Group boost = new Group();
        {
            Actor boostImage = new SkinImage(region);
            boostImage.m0(0, (button.x() - boostImage.x())/2);
            boost.F0(boostImage);

            TextLabel boostDescr = new TextLabel(descr, "button");
            boostDescr.m0(boostImage.I() + 5, 25);
            boostDescr.M0(fontScale);
            boost.F0(boostDescr);

            // Uses the J() + c() of the label, so it must follow the label's placement and
            // scaling; the group is then centered with its final I().
            boost.r0(boostDescr.J() + boostDescr.c(), button.x());
        }
        boost.m0((button.I() - boost.I())/2, 0f);
        button.F0(boost);
        return button;
    }

    public static ButtonActor createWoodLongLabelButton(String descr, float fontScale) {
        ButtonActor button = new ButtonActor(GameAssets.getDialogScreenPak().j("btn_wood_long"));
        TextLabel boostDescr = new TextLabel(descr, "button");
        // Inset 10 on each side: x of 10 and w0 of button.I() - 20.
        boostDescr.m0(10, 25);
        boostDescr.w0(button.I() - 20);
        boostDescr.K0(1);
        boostDescr.M0(fontScale);
        button.F0(boostDescr);
        return button;
    }

    public static Group createPauseMenu() {
        Group group = new Group();
        // Left half of the menu
        Actor left;

        // Add left half of the menu
        TextureAtlas.AtlasRegion region = GameAssets.getDialogScreenPak().j("pause_left");
        left = new TexturedActor(region);
        group.F0(left);

        // Add right half of the panel (flipped)
        TextureRegion right = new TextureRegion(region);
        right.a(true, false);
        TexturedActor rightImage = new TexturedActor(right);
        rightImage.m0(left.I(), 0);
        group.F0(rightImage);

        // Create fail label
        Group label = new Group();
        group.F0(label);

                // Add left half of the label
                TextureAtlas.AtlasRegion failRegion = GameAssets.getDialogScreenPak().j("fail_cover_left");
                Actor failLeft;
                {
                    failLeft = new TexturedActor(failRegion);
                    label.F0(failLeft);

                    // Add right half of the label (flipped)
                    right = new TextureRegion(failRegion);
                    right.a(true, false);
                    TexturedActor failRight = new TexturedActor(right);
                    failRight.m0(failLeft.I(), 0);
                    label.F0(failRight);
                }
                label.r0(failLeft.I() * 2, failLeft.x());
                label.k0(2);
                label.p0(0.76f);

        // Set size of the panel
        group.r0(left.I() * 2, left.x());
        // Reads the values set on group by r0, so it must come after that call; the +20 is applied
        // on top of group.x() - label.x().
        label.m0(group.J() + (group.I() - label.I())/2, group.x() - label.x() + 20);
        label.D0();

        return group;
    }

    public static ButtonActor createSkipButton(String greenRegion) {

        // Only the length of greenRegion matters: 6 or fewer characters pick the dialog region,
        // longer ones the play-screen region. A null value throws NullPointerException.
        TextureAtlas.AtlasRegion region = greenRegion.length() <= 6 ?
                GameAssets.getDialogScreenPak().j("btn_video_free") :
                GameAssets.getDefaultPlayScreenPak().j("btn_green_medium");

        ButtonActor skip = new ButtonActor(region);
        skip.k0(1);
        TextLabel skipLabel = new TextLabel(LanguageManager.getInstance().translate("skip"), "button");
        // Inset 5 on each side: x of 5 and w0 of skip.I() - 10.
        skipLabel.m0(5, 20);
        skipLabel.w0(skip.I() - 10);
        skipLabel.K0(1);
        skipLabel.M0(LanguageManager.getInstance().getScale("free_button"));
        skip.F0(skipLabel);


        return skip;
    }

}
