/*
 * Shows a spin wheel over the tiled level background with the home music, logging the screen
 * first. The background is added before the wheel so it draws beneath it, and the dialog-closed
 * hook returns to the level screen.
 */
package game.play;

import app.game.actors.SpinWheelScreen;
import app.game.actors.TiledGroup;
import app.managers.SceneManager;
import app.managers.SoundManager;
import app.ui.GameAssets;

public class LuckyStage extends BaseScreen {

	private void addBackground() {
		addActor(new TiledGroup(GameAssets.getLevelBackground(), getWidth(), getHeight()));
	}

	@Override
	public void onLoad() {
		super.onLoad();
		SceneManager.getInstance().getGame().logScreenName("Lucky");
		SoundManager.getInstance().playForScreen(SoundManager.ScreenType.Home, true);
		addBackground();

		SpinWheelScreen wheel = new SpinWheelScreen();
		addActor(wheel);
		wheel.buildScreen();
	}

	@Override
	protected void onDialogClosed() {
		SceneManager.getInstance().showScreen(SceneManager.SceneType.LEVEL);
	}
}
