/*
 * Restores the chosen language, picks the scene to open next, then polls the asset manager each
 * frame and shows its progress until everything queued has loaded. The next scene is fixed in
 * onLoad, before loading starts, and is shown once loading ends.
 */
package game.play;

import app.game.actors.TextLabel;
import app.game.actors.TiledGroup;
import app.managers.FontManager;
import app.managers.LanguageManager;
import app.managers.SceneManager;
import app.managers.SoundManager;
import app.ui.GameAssets;

import com.badlogic.gdx.utils.Align;

import game.level.PlayerData;

/**
 * The first scene. It sets the language, queues the sounds, the play music and the fonts on the
 * game's AssetManager and shows how far they have loaded; then it opens the spin wheel when the
 * launch marked IsFromLoadingScreen (once per launch), else the level map.
 */
public class LoadingScreen extends BaseScreen {
	private TextLabel progressLabel;
	/**
	 * Set once in onLoad; act shows this scene when loading ends.
	 */
	private SceneManager.SceneType next;

	@Override
	protected void onLoad() {
		String language = PlayerData.getString("CurrentLanguage");
		// A language stored earlier wins; with none stored, the game's own language is asked for.
		LanguageManager.getInstance().setLanguage(language.isEmpty() ? SceneManager.getInstance().getGame().getLanguage() : language);
		// The language found (English when the wanted one has no strings) is the one kept.
		PlayerData.putString("CurrentLanguage", LanguageManager.getInstance().getLanguage());

		next = SceneManager.SceneType.LEVEL;
		// The flag is cleared and saved at once, so the wheel opens for only one launch each time
		// the flag is set.
		if (PlayerData.getBoolean("IsFromLoadingScreen")) {
			PlayerData.putBoolean("IsFromLoadingScreen", false);
			next = SceneManager.SceneType.LUCKY;
		}
		PlayerData.save();

		addActor(new TiledGroup(GameAssets.getLevelBackground(), getWidth(), getHeight()));
		progressLabel = new TextLabel("0%", "dialog_text");
		progressLabel.setWidth(getWidth());
		progressLabel.setPosition(0, getHeight() / 2);
		progressLabel.setAlignment(Align.center);
		addActor(progressLabel);

		SoundManager.getInstance().queueSounds();
		SoundManager.getInstance().queuePlaylist();
		FontManager.getInstance().setFontSuffix("");
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Once state leaves Loading, later frames skip polling, so showScreen runs only once.
		if (state != ScreenState.Loading) {
			return;
		}
		boolean done = getAssetManager().update();
		// Progress runs from 0 to 1 and is truncated, so 0.457 shows as 45%.
		progressLabel.setText((int) (getAssetManager().getProgress() * 100) + "%");
		if (done) {
			state = ScreenState.Finish;
			// The sound settings cache the effects that have just loaded.
			SoundManager.getInstance().loadSettings();
			SceneManager.getInstance().showScreen(next);
		}
	}
}
