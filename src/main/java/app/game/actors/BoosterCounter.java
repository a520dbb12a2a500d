/*
 * Booster button showing an icon with a count badge, a coin backdrop and number placed at its
 * lower left, that can pulse to draw attention. initLayout sizes the button so it covers both
 * badge and icon. setCount updates the number and, once a skin name is set, swaps the icon and
 * badge between their normal and "_dis" textures, so setSkinName has to come before the setCount
 * that should change them. startPulse and resetPulse start and stop an endless scale loop around
 * the centre.
 */
package app.game.actors;

import app.ui.GameAssets;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class BoosterCounter extends ButtonActor {
    private TextLabel countLabel;
    /**
     * The badge backdrop; its texture is swapped by setCount.
     */
    SkinImage coinBg;
    /**
     * Starts at 0, so the label first reads "0" with the normal textures until setCount runs.
     */
    private int count = 0;

    private Action pulseAction;
    private  float scale = 1.0f;

    private String skinName = "";
    /**
     * Read only in setCount, where it forces the "_dis" icon for a non-zero count.
     */
    private boolean disabledFlag = false;


    public BoosterCounter(TextureRegion  tile) {
        super(tile);
        initLayout(tile);
    }

    private void initLayout(TextureRegion tile) {

        coinBg = new SkinImage(GameAssets.getDialogScreenPak().findRegion("bg_number_coin"));
        // The badge and label ignore touches, so taps on them reach the button.
        coinBg.setTouchable(Touchable.disabled);
        // Example: coinBg getWidth() = 60 gives getX() + getWidth() = -17 + 60 = 43, compared against icon.getWidth()
        // below.
        coinBg.setPosition(-17, -10);
        addActor(coinBg);

        countLabel = new TextLabel(""+count, "fntScore");
        countLabel.setFontScale(0.57f);

        // The label covers the badge, raised 6 pixels and centred in it.
        countLabel.setSize(coinBg.getWidth(), coinBg.getHeight());
        countLabel.setPosition(coinBg.getX(), coinBg.getY() + 6);
        countLabel.setAlignment(Align.center);
        addActor(countLabel);
        // The width becomes whichever reaches further, coinBg or icon. In the coinBg case the icon
        // is offset by half the gap.
        if (coinBg.getX() + coinBg.getWidth() > icon.getWidth()) {
            setWidth(coinBg.getX() + coinBg.getWidth());
            icon.setX((getWidth() - icon.getWidth()) / 2);
        } else {
            setWidth(icon.getWidth());
        }
        // The height comes from the icon only, so the badge's 10 pixels below y = 0 lie outside
        // the bounds.
        setHeight(icon.getHeight());
        setOrigin(Align.center);
    }


    public void startPulse() {
        // Only the latest pulse is kept. A second startPulse without resetPulse leaves the earlier
        // one out of reach.
        pulseAction = Actions.forever(Actions.sequence(Actions.scaleTo(1.3f, 1.0f, 0.8f, Interpolation.sine), Actions.delay(0.05f), Actions.scaleTo(1.0f, 1.3f, 0.8f, Interpolation.sine)));
        addAction(pulseAction);
    }

    public int getCount() {
        return count;
    }

    public void resetPulse() {
        if (pulseAction != null) {
            // Removing the stored loop stops it; the scale is then eased back to 1 over 0.2
            // seconds.
            removeAction(pulseAction);
        }
        // Runs even when no pulse was started.
        addAction(Actions.scaleTo(1, 1, 0.2f));
    }

    public void setCount(int value) {
        count = value;
        // The number is updated even while no skin name is set.
        countLabel.setText(""+count);

        // Textures change only once setSkinName has set a non-empty name. Calling setSkinName does
        // not refresh them by itself.
        if (!skinName.equals("")) {
            // A count of 0 hides the label and switches to the "_dis" textures.
            if (count == 0) {
                countLabel.setVisible(false);
                icon.assignTexture(GameAssets.getDialogScreenPak().findRegion(skinName + "_dis"));
                coinBg.assignTexture(GameAssets.getDialogScreenPak().findRegion("bg_number_coin_dis"));

                // Only the zero branch re-offsets the icon.
                icon.setX((getWidth() - icon.getWidth()) / 2);
            } else {
                countLabel.setVisible(true);
                // While disabledFlag is set, the "_dis" icon is used even for a non-zero count.
                if (disabledFlag)
                    icon.assignTexture(GameAssets.getDialogScreenPak().findRegion(skinName + "_dis"));
                else
                    icon.assignTexture(GameAssets.getDialogScreenPak().findRegion(skinName));
                // The badge returns to the normal coin for any non-zero count, whatever
                // disabledFlag holds.
                coinBg.assignTexture(GameAssets.getDialogScreenPak().findRegion("bg_number_coin"));
            }
        }
    }

    public  void setSkinName(String name) {
        // Only stores the name; textures follow on the next setCount.
        skinName = name;
    }

}
