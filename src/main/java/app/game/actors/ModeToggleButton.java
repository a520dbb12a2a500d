package app.game.actors;

import app.managers.SoundManager;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import game.play.PlayScreen;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class ModeToggleButton extends ButtonActor {
   private TextureRegion playTexture;
   private TextureRegion menuTexture;

   public ModeToggleButton(TextureRegion playTexture, TextureRegion menuTexture) {
      // The starting texture follows the current music state: playTexture when music is on.
      super(SoundManager.getInstance().isMusicOn() ? playTexture : menuTexture);
      this.playTexture = playTexture;
      this.menuTexture = menuTexture;
      this.setupClickHandler();
   }

   private void setupClickHandler() {
      this.setClickAction(Actions.run(new Runnable() {
         public void run() {
            // Toggle first, then read isMusicOn, so the texture and music call reflect the new
            // state.
            SoundManager.getInstance().toggleMusic();
            ModeToggleButton.this.setTexture(SoundManager.getInstance().isMusicOn() ?
                    ModeToggleButton.this.playTexture : ModeToggleButton.this.menuTexture);
            // The play music type is used only when getStage() is a PlayScreen. Any other value,
            // including null, gets MenuListLevel.
            if (ModeToggleButton.this.getStage() instanceof PlayScreen) {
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
