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
            TextLabel found = child instanceof Group ? label((Group) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theDevicesShippedLanguageIsOfferedBesideEnglishAndOkSwitchesTheTexts() {
        Headless.start();
        when(Headless.PLATFORM.getLanguage()).thenReturn("fr");
        when(Headless.PLATFORM.localizeLanguageName(anyString())).thenAnswer(call -> call.getArgument(0));
        PlayerData.putString("CurrentLanguage", "en");
        LanguageManager.getInstance().setLanguage("en");
        Group root = new Group();
        root.addActor(new SettingsDialog());
        Headless.run(root, 1);
        Headless.click(label(root, "fr").getParent());
        Headless.click(label(root, "OK").getParent());
        Headless.run(root, 2);
        assertEquals("fr", PlayerData.getString("CurrentLanguage"));
        assertEquals("R\u00e9glages", LanguageManager.getInstance().translate("setting_dlg_title"));
    }
}
