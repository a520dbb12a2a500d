/*
 * Loads texture atlases and textures on demand through the AssetManager of the running JewelsGame
 * and keeps atlases in static fields. Each atlas getter calls loadPak the first time its field is
 * null, and later calls return the cached field. loadPak and the texture loaders block until the
 * asset is loaded, so callers get a usable result on return. disposeCaches nulls several fields so
 * their next getter goes back through loadPak, and reloadLanguagePak replaces the language atlas
 * for the current language.
 */
package app.ui;

import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.assets.loaders.TextureLoader;

import app.managers.LanguageManager;

import com.cyrira.jewelsblock.JewelsGame;

public class GameAssets {

    /**
     * These stay null until their getter runs and return to null after disposeCaches clears them.
     */
    private static TextureAtlas mainIconEffectPak;
    private static TextureAtlas mainIconPak;

    private static TextureAtlas dialogScreenPak;
    private static TextureAtlas pendingPak;
    private static TextureAtlas mainIconSecondaryPak;
    private static TextureAtlas mainEffectPak;
    private static TextureAtlas languagePak;

    public static TextureAtlas getDialogScreenPak() {
        if (dialogScreenPak == null) {
            dialogScreenPak = loadPak("dialog_screen.pak");
        }
        return dialogScreenPak;
    }

    public static TextureAtlas getMainEffectPak() {
        if (mainEffectPak == null) {
            mainEffectPak = loadPak("main_effect.pak");
        }
        return mainEffectPak;
    }

    public static TextureAtlas getMainIconPak() {
        if (mainIconPak == null) {
            mainIconPak = loadPak("main_icon.pak");
        }
        return mainIconPak;
    }

    public static TextureAtlas getMainIconSecondaryPak() {
        if (mainIconSecondaryPak == null) {
            // This uses the same name as getMainIconPak, so loadPak returns the manager's existing
            // entry and both fields refer to one atlas.
            mainIconSecondaryPak = loadPak("main_icon.pak");
        }
        return mainIconSecondaryPak;
    }

    public static TextureAtlas getDefaultPlayScreenPak() {
        return getPlayScreenPak();
    }

    public static TextureAtlas getMainIconEffectPak() {
        if (mainIconEffectPak == null) {
            mainIconEffectPak = loadPak("main_icon_effect.pak");
        }
        return mainIconEffectPak;
    }

    public static TextureAtlas getPlayScreenPak() {
        if (playScreenPak == null) {
            playScreenPak = loadPak("play_screen.pak");
        }
        return playScreenPak;
    }

    /**
     * Declared after its getter, which is fine because a static field starts as null whatever its
     * position.
     */
    private static TextureAtlas playScreenPak;

    /**
     * The load calls run only when assetManager.isLoaded(pak) is false, so later calls with the same name get
     * the manager's existing entry. The cast throws ClassCastException if Gdx.app.getApplicationListener() is not a
     * JewelsGame.
     */
    public static TextureAtlas loadPak(String pak) {
        AssetManager assetManager = ((JewelsGame) Gdx.app.getApplicationListener()).getAssetManager();
        if (!assetManager.isLoaded(pak)) {
            assetManager.load(pak, TextureAtlas.class);
            // finishLoadingAsset blocks until this asset is loaded, so the get call below does not
            // fail on a queued asset.
            assetManager.finishLoadingAsset(pak);
        }
        return assetManager.get(pak, TextureAtlas.class);
    }

    public static TextureRegion loadTexture(String texture) {
        AssetManager assetManager = ((JewelsGame) Gdx.app.getApplicationListener()).getAssetManager();
        if (!assetManager.isLoaded(texture)) {
            TextureLoader.TextureParameter parameter = new TextureLoader.TextureParameter();
            // Both filters are set to Linear, but the parameter only takes effect on the first
            // load of a path; a texture already loaded keeps its filters.
            parameter.magFilter = parameter.minFilter = Texture.TextureFilter.Linear;
            assetManager.load(texture, Texture.class, parameter);
            assetManager.finishLoadingAsset(texture);
        }
        // Each call makes a new TextureRegion, but all of them share the Texture held by the
        // manager.
        return new TextureRegion(assetManager.get(texture, Texture.class));
    }

    public static TextureRegion loadFilteredTexture(String texture) {
        AssetManager assetManager = ((JewelsGame) Gdx.app.getApplicationListener()).getAssetManager();
        if (!assetManager.isLoaded(texture)) {
            TextureLoader.TextureParameter parameter = new TextureLoader.TextureParameter();
            parameter.magFilter = parameter.minFilter = Texture.TextureFilter.Linear;
            assetManager.load(texture, Texture.class, parameter);
            assetManager.finishLoadingAsset(texture);
        }
        return new TextureRegion(assetManager.get(texture, Texture.class));
    }

    public static TextureRegion getLevelBackground() {
        return loadFilteredTexture("backgrounds/level_bg.png");
    }

    /**
     * Only the references are cleared, and the manager keeps the atlases loaded. A getter called
     * later finds isLoaded true and gets the same atlas back.
     */
    public static void disposeCaches() {
        languagePak = null;
        pendingPak = null;
        dialogScreenPak = null;
        mainIconEffectPak = null;
        playScreenPak = null;
        mainIconPak = null;
    }

    public static void reloadLanguagePak() {
        // A language of "en" gives "language_en.pak". If that file is missing, languagePak keeps
        // its previous value.
        String pakName = "language_" + LanguageManager.getInstance().getLanguage() + ".pak";
        if (UiFactory.assetExists(pakName)) {
            languagePak = null;
            languagePak = loadPak(pakName);
        }
    }
}
