/*
 * Builds a settings panel where the player picks English or, if the game reports a supported
 * non-English language, that local language, and toggles sound effects and music. While the dialog
 * is open the pick lives only in currentLanguage, shown by fading tick images in or out. OK runs
 * saveLanguage and then dismisses. Cancel dismisses without touching stored data. saveLanguage
 * persists the code, switches LanguageManager, swaps the language texture atlas in the game's
 * AssetManager and reloads it into GameAssets.
 */
package app.dialog;

import app.game.actors.ButtonActor;
import app.game.actors.TextLabel;
import app.game.actors.MusicToggle;
import app.game.actors.SkinImage;
import app.game.actors.SoundToggle;
import app.managers.LanguageManager;
import app.managers.SceneManager;
import app.ui.GameAssets;
import app.ui.UiFactory;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.cyrira.jewelsblock.JewelsGame;
import game.level.PlayerData;

public class SettingsDialog extends BaseDialog {
    /**
     * Pending language code. buildUi seeds it from the stored CurrentLanguage and the two click
     * listeners change it. Only saveLanguage writes it back.
     */
    private String currentLanguage;
    /**
     * Stays null when no local option is built, which is why the English listener checks it before
     * fading it.
     */
    private SkinImage localTick;
    private SkinImage englishTick;
    private TextLabel titleLabel;
    private boolean hasLocalLanguage;
    /**
     * Makes a button from the btn_video_free region with a text label raised 20 units. The label's
     * width matches the button so Align.center centres the text across it, and its font scale
     * comes from the wood_button key.
     */
    private ButtonActor createButton(String text){
        ButtonActor btn = new ButtonActor(GameAssets.getDialogScreenPak().findRegion("btn_video_free"));
        btn.setOrigin(Align.center);
        TextLabel buttonContent = new TextLabel(text,"button");
        buttonContent.setPosition(0,20);
        buttonContent.setWidth(btn.getWidth());
        buttonContent.setAlignment(Align.center);
        buttonContent.setFontSize(LanguageManager.getInstance().getScale("wood_button"));
        btn.addActor(buttonContent);
        return btn;
    }
    /**
     * Does nothing when the pending code equals the stored one. Otherwise a code LanguageManager
     * doesn't support falls back to "en" before it is stored, saved and applied.
     */
    private void saveLanguage() {
        if(!currentLanguage.equals(PlayerData.getString("CurrentLanguage"))) {
            String oldLanguage = PlayerData.getString("CurrentLanguage");
            if(!LanguageManager.getInstance().hasLanguage(currentLanguage)){
                currentLanguage = "en";
            }
            PlayerData.putString("CurrentLanguage", currentLanguage);
            PlayerData.save();
            LanguageManager.getInstance().setLanguage(currentLanguage);
            // The asset manager comes from the running application listener. This cast throws if
            // that listener is not the game class.
            JewelsGame jewelsGame = (JewelsGame) Gdx.app.getApplicationListener();
            AssetManager assetManager = jewelsGame.getAssetManager();
            TextureAtlasLoader.TextureAtlasParameter atlasParam = new TextureAtlasLoader.TextureAtlasParameter();
            // The atlas name comes from LanguageManager after setLanguage, so choosing "en" gives
            // language_en.pak.
            String targetLanguage = "language_" + LanguageManager.getInstance().getLanguage() + ".pak";
            // swap the language pack only when the new one exists and differs from the old one
            if (UiFactory.assetExists(targetLanguage) && !oldLanguage.equals(LanguageManager.getInstance().getLanguage())) {
                // The old atlas is unloaded only if the manager holds it as loaded.
                if (assetManager.isLoaded("language_" + oldLanguage + ".pak")) {
                    assetManager.unload("language_" + oldLanguage + ".pak");
                }
                assetManager.load(targetLanguage, TextureAtlas.class, atlasParam);
            }
            // Blocks until queued loads complete so reloadLanguagePak reads a ready atlas. It also
            // runs when nothing was queued.
            assetManager.finishLoading();
            GameAssets.reloadLanguagePak();
        }
    }
    @Override
    protected void buildUi() {
        super.buildUi();

        // The panel background is placed at a fixed spot; the title, rows, toggles and buttons are
        // all positioned from its bounds.
        Actor dialogBg = UiFactory.createWinPanel();
        dialogBg.setPosition(77, 106);
        content.addActor(dialogBg);

        titleLabel = new TextLabel(LanguageManager.getInstance().translate("setting_dlg_title"),"fntTitle");
        titleLabel.setWidth(dialogBg.getWidth()-20);
        titleLabel.setFontSize(LanguageManager.getInstance().getScale("title_ask_exit"));
        titleLabel.setPosition(dialogBg.getX()+10,dialogBg.getY() + dialogBg.getHeight() - 90);
        titleLabel.setAlignment(Align.center);
        content.addActor(titleLabel);

        TextLabel titleChooseLanguage = new TextLabel(LanguageManager.getInstance().translate("choose_language"),"dialog_text");
        titleChooseLanguage.setAlignment(Align.left);
        titleChooseLanguage.setPosition(dialogBg.getX()+50,dialogBg.getY() + 375);
        titleChooseLanguage.setFontSize(.75f);
        content.addActor(titleChooseLanguage);
        // Reset on every build so a rebuilt dialog re-evaluates the local option.
        hasLocalLanguage = false;
        currentLanguage = PlayerData.getString("CurrentLanguage");
        String localLanguage = SceneManager.getInstance().getGame().getLanguage();
        // The local option appears only if the game's language is not "en" and LanguageManager
        // supports it. A device reporting "en" shows English alone.
        if(!localLanguage.equals("en") && LanguageManager.getInstance().hasLanguage(localLanguage)){
            hasLocalLanguage = true;
        }
        // English starts in the left 240-unit slot and moves to the right half of the panel when a
        // local option takes the left.
        float englishLanguageX = dialogBg.getX() + 20;
        // Both language rows share this height, 60 below the choose-language heading.
        float languageY = titleChooseLanguage.getY() - 60;
        if(hasLocalLanguage) {
            Group localGroup = new Group();
            Actor localLanguageBg = new ButtonActor(GameAssets.getDialogScreenPak().findRegion("icon_coin_bg"), 38,38);
            localLanguageBg.setPosition(0, 5);
            // The group is touchable so taps on the icon or the label both reach the group's
            // listener.
            localGroup.setTouchable(Touchable.enabled);
            localGroup.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Switches only when local is not already selected, fading the English tick
                    // out over 0.3s and the local tick in over 0.2s. Repeated taps do nothing.
                    if (!currentLanguage.equals(SceneManager.getInstance().getGame().getLanguage())) {
                        currentLanguage = SceneManager.getInstance().getGame().getLanguage();
                        englishTick.addAction(Actions.sequence(Actions.alpha(0f, .3f)));
                        localTick.addAction(Actions.alpha(1f, .2f));
                    }
                }
            });
            localGroup.addActor(localLanguageBg);
            localTick = new SkinImage(GameAssets.getDialogScreenPak().findRegion("tick_done"), 50, 50);
            localTick.setPosition(localLanguageBg.getX(), localLanguageBg.getY());
            localTick.setTouchable(Touchable.disabled);
            localGroup.addActor(localTick);
            // The tick starts transparent unless the stored language is already the local one.
            if(!currentLanguage.equals(SceneManager.getInstance().getGame().getLanguage())){
                localTick.setColor(1,1,1,0);
            }
            TextLabel localLanguageLabel = new TextLabel(SceneManager.getInstance().getGame().localizeLanguageName(SceneManager.getInstance().getGame().getLanguage()), "dialog_text");
            localLanguageLabel.setAlignment(Align.left);
            localLanguageLabel.setPosition(localLanguageBg.getX()+localLanguageBg.getWidth()+5,0);
            localLanguageLabel.setFontSize(0.65f);
            localGroup.addActor(localLanguageLabel);
            // The width spans the icon plus the measured label text so the centring below uses the
            // real content width.
            localGroup.setWidth(localLanguageLabel.getX()+localLanguageLabel.getTextWidth());
            localGroup.setHeight(localTick.getHeight());
            // Centred in a 240-unit slot at the panel's left; for example, a 140-wide group sits
            // 50 units in.
            localGroup.setPosition(dialogBg.getX() + (240 - localGroup.getWidth())/2, languageY);
            content.addActor(localGroup);
            englishLanguageX = dialogBg.getX() + dialogBg.getWidth()/2;
        }
        Group enGroup = new Group();
        Actor englishLanguageBg = new ButtonActor(GameAssets.getDialogScreenPak().findRegion("icon_coin_bg"), 38,38);
        englishLanguageBg.setPosition(0, 5);
        enGroup.setTouchable(Touchable.enabled);
        enGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Mirrors the local listener: fades the local tick out and the English tick in,
                // only when English isn't already chosen.
                if (!currentLanguage.equals("en")) {
                    currentLanguage = "en";
                    // Without a local option there is no local tick to fade out.
                    if (localTick != null) {
                        localTick.addAction(Actions.sequence(Actions.alpha(0f, .3f)));
                    }
                    englishTick.addAction(Actions.alpha(1f, .2f));
                }
            }
        });
        enGroup.addActor(englishLanguageBg);
        englishTick = new SkinImage(GameAssets.getDialogScreenPak().findRegion("tick_done"), 50, 50);
        englishTick.setPosition(englishLanguageBg.getX(), englishLanguageBg.getY());
        englishTick.setTouchable(Touchable.disabled);
        enGroup.addActor(englishTick);
        // The English tick is hidden unless the stored language is "en".
        if(!currentLanguage.equals("en")){
            englishTick.setColor(1,1,1,0);
        }
        TextLabel enLanguageLabel = new TextLabel(SceneManager.getInstance().getGame().localizeLanguageName("en"), "dialog_text");
        enLanguageLabel.setAlignment(Align.left);
        enLanguageLabel.setPosition(englishLanguageBg.getX()+englishLanguageBg.getWidth()+5,0);
        enLanguageLabel.setFontSize(0.65f);
        enGroup.addActor(enLanguageLabel);
        enGroup.setHeight(englishTick.getHeight());
        enGroup.setWidth(enLanguageLabel.getX()+enLanguageLabel.getTextWidth());

        // Same 240-unit slot centring, offset by englishLanguageX, which is the left edge or the
        // panel's midpoint.
        enGroup.setPosition(englishLanguageX + (240 - enGroup.getWidth()) / 2, languageY);
        content.addActor(enGroup);
        TextLabel soundLabel = new TextLabel(LanguageManager.getInstance().translate("sound_setting"), "dialog_text");
        soundLabel.setAlignment(Align.left);
        soundLabel.setPosition(dialogBg.getX()+50,languageY-75);
        soundLabel.setFontSize(.75f);
        content.addActor(soundLabel);
        //sound effect
        final SoundToggle soundEffectButton = new SoundToggle(
                GameAssets.getDialogScreenPak().findRegion("btn_sound"),
                GameAssets.getDialogScreenPak().findRegion("btn_sound_off"));
        soundEffectButton.setPosition(dialogBg.getX() + 77, soundLabel.getY()-95);
        content.addActor(soundEffectButton);
        //sound music
        final MusicToggle soundMusicButton = new MusicToggle(GameAssets.getDialogScreenPak().findRegion("btn_music"), GameAssets.getDialogScreenPak().findRegion("btn_music_off"));
        // The music toggle sits on the same row as the sound toggle, shifted right to line up with
        // the OK button column.
        soundMusicButton.setPosition(dialogBg.getX() + 43.5f + 242 + 35, soundEffectButton.getY());
        content.addActor(soundMusicButton);
        //button cancel dialog
        ButtonActor btnCancel = createButton(LanguageManager.getInstance().translate("cancel"));
        btnCancel.setPosition(dialogBg.getX() + 47, dialogBg.getY() + 42);
        content.addActor(btnCancel);
        // Plays the dialog's action and then dismisses. The pending language is dropped, because
        // nothing was stored.
        btnCancel.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                playAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }));

            }
        }));
        ButtonActor btnOk = createButton(LanguageManager.getInstance().translate("ok"));
        btnOk.setPosition(dialogBg.getX()+43.5f+228, btnCancel.getY());
        content.addActor(btnOk);
        // saveLanguage runs inside the action passed to playAction, so the language switch and
        // atlas reload happen when that action runs, just before dismiss.
        btnOk.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                playAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        saveLanguage();
                        dismiss();
                    }
                }));

            }
        }));

    }
}
