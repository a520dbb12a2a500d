/*
 * Sound on/off button that shows the on or off image for the current sound state. On click it
 * flips the state through SoundManager and shows the image for the new state.
 */
package app.game.actors;

import app.managers.SoundManager;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class SoundToggle extends ButtonActor {
    private TextureRegion soundOnImage;
    private TextureRegion soundOffImage;

    public SoundToggle(TextureRegion on, TextureRegion off) {
        super(SoundManager.getInstance().isSoundOn() ? on : off);
        soundOnImage = on;
        soundOffImage = off;
        bindSoundToggle();
    }

    private void bindSoundToggle() {
        setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                SoundManager.getInstance().toggleSound();
                // The state is read after toggling, so the image follows SoundManager rather than
                // a local flag.
                setTexture(SoundManager.getInstance().isSoundOn() ? 
                        soundOnImage : soundOffImage);
            }
        }));
    }
}
