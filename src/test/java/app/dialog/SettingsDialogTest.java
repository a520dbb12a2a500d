/*
 * Drives SettingsDialog on the headless game with a mocked platform. choose opens the dialog for a
 * device language and a stored language, picks an option and then OK, and checks what is stored;
 * each test then reads a translated title.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.when;

import app.game.actors.TextLabel;
import app.managers.LanguageManager;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import game.Headless;
import game.level.PlayerData;

import org.junit.Test;

public class SettingsDialogTest {
    /**
     * The label showing the text, searched through every group under root.
     */
    private static TextLabel label(Group root, String text) {
        for (Actor child : root.getChildren()) {
            if (child instanceof TextLabel && text.contentEquals(((TextLabel) child).getText())) {
                return (TextLabel) child;
            }
            // Depth-first over child order, so the first matching label wins; the result is null
            // when nothing under root shows the text.
            TextLabel found = child instanceof Group ? label((Group) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Opens Settings with the device's and the stored language, taps the option labelled with
     * the language code option, then OK, which stores it.
     */
    private static void choose(String device, String stored, String option) {
        Headless.start();
        when(Headless.PLATFORM.getLanguage()).thenReturn(device);
        // Each language name is shown as its code, so label(root, option) finds an option by the
        // code itself.
        when(Headless.PLATFORM.localizeLanguageName(anyString())).thenAnswer(call -> call.getArgument(0));
        PlayerData.putString("CurrentLanguage", stored);
        // The manager is switched to the stored language too, keeping it in step with PlayerData
        // before the dialog is built.
        LanguageManager.getInstance().setLanguage(stored);
        Group root = new Group();
        root.addActor(new SettingsDialog());
        Headless.run(root, 1);
        Headless.click(label(root, option).getParent());
        Headless.click(label(root, "OK").getParent());
        // Runs again so that OK's handling completes before the stored value is read.
        Headless.run(root, 2);
        assertEquals(option, PlayerData.getString("CurrentLanguage"));
    }

    @Test
    public void theDevicesShippedLanguageIsOfferedBesideEnglishAndOkSwitchesTheTexts() {
        choose("fr", "en", "fr");
        // The escape is é, so the expected French title is Réglages.
        assertEquals("R\u00e9glages", LanguageManager.getInstance().translate("setting_dlg_title"));
    }

    @Test
    public void englishIsChosenBackWhereTheDevicesLanguageOffersNoLocalOption() {
        choose("en", "fr", "en");
        assertEquals("Settings", LanguageManager.getInstance().translate("setting_dlg_title"));
    }
}
