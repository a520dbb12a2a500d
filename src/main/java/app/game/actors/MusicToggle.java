/*
 * Button that switches music on or off and shows the matching texture. The constructor picks the
 * starting image from SoundManager's current state and installs the click action. Each click
 * toggles music, updates the texture, and calls playForScreen with the new on or off state, using
 * the Play type when the button's stage is a PlayScreen and the MenuListLevel type otherwise.
 */
package app.game.actors;

import app.managers.SoundManager;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import game.play.PlayScreen;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class MusicToggle extends ButtonActor {
   /**
    * Both images are kept so every click can swap between them.
    */
   private TextureRegion musicOnImage;
   private TextureRegion musicOffImage;

   public MusicToggle(TextureRegion musicOnImage, TextureRegion musicOffImage) {
      // The starting texture follows the current music state: musicOnImage when music is on.
      super(SoundManager.getInstance().isMusicOn() ? musicOnImage : musicOffImage);
      this.musicOnImage = musicOnImage;
      this.musicOffImage = musicOffImage;
      this.setupClickHandler();
   }

   private void setupClickHandler() {
      this.setClickAction(Actions.run(new Runnable() {
         public void run() {
            // Toggle first, then read isMusicOn, so the texture and music call reflect the new
            // state.
            SoundManager.getInstance().toggleMusic();
            // setTexture is inherited from ButtonActor.
            MusicToggle.this.setTexture(SoundManager.getInstance().isMusicOn() ?
                    MusicToggle.this.musicOnImage : MusicToggle.this.musicOffImage);
            // The play music type is used only when getStage() is a PlayScreen. Any other value,
            // including null, gets MenuListLevel.
            if (MusicToggle.this.getStage() instanceof PlayScreen) {
               SoundManager.getInstance().playForScreen(SoundManager.ScreenType.Play,
                       SoundManager.getInstance().isMusicOn());
            } else {
               SoundManager.getInstance().playForScreen(SoundManager.ScreenType.MenuListLevel,
                       SoundManager.getInstance().isMusicOn());
            }
         }
      }));
   }
}
