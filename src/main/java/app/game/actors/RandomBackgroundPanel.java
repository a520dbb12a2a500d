/*
 * Shows a clickable promotional background with a close button, chosen from a shared static list
 * of names, or hides itself when no name fits. collectBackground callbacks fill the list. The
 * constructor picks a name with pickBackground, which raises a per-name display counter in
 * PlayerData, and drops names whose image file is missing until one exists or none are left.
 * Clicking the image opens the market page for that name.
 */
package app.game.actors;

import app.managers.SceneManager;
import app.ui.GameAssets;
import app.ui.UiFactory;
import game.level.AdCallbacks;
import game.level.PlayerData;
import java.util.ArrayList;
import java.util.List;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class RandomBackgroundPanel extends Group {
    /**
     * Static and shared by every panel; only collectBackground callbacks fill it, and
     * getBackgroundNames returns this same list.
     */
    private static final List<String> backgroundNames = new ArrayList<>();

    public RandomBackgroundPanel() {
        if (backgroundNames.size() == 0) {
            collectBackgrounds();
        }

        String name = pickBackground(backgroundNames);
        // Works on a copy, so names dropped for missing files stay in the shared list.
        List<String> bgList = new ArrayList<String>(backgroundNames);

        // Each retry calls pickBackground again, which counts another display for the new pick; if
        // the first pick has no image, its counter was still raised.
        while (!UiFactory.assetExists("backgrounds/" + name + ".png")) {
            bgList.remove(name);
            name = pickBackground(bgList);
            if (name == null) {
                PlayerData.save();
                setVisible(false);
                return;

            }
        }


        // Saved here so the counter changes made by pickBackground persist; the early-return path
        // saves as well.
        PlayerData.save();

        if (name != null) {

            final String bgName = name;
            ButtonActor bg = new ButtonActor(GameAssets.loadTexture("backgrounds/" + name + ".png"));
            bg.setClickAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    SceneManager.getInstance().getGame().openMarketPage(bgName);
                }
            }));
            addActor(bg);

            ButtonActor closeBtn = new ButtonActor(GameAssets.getPlayScreenPak().findRegion("PRGame_close"));
            // Placed at the image's top-right corner, with half of it hanging past the right edge.
            closeBtn.setPosition(bg.getWidth() - closeBtn.getWidth() / 2, bg.getHeight() - closeBtn.getHeight());
            closeBtn.setClickAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    RandomBackgroundPanel.this.remove();
                }
            }));
            addActor(closeBtn);

            setSize(bg.getWidth(), bg.getHeight());
            // With a right origin, the 0.8 scale shrinks the panel toward the middle of its right
            // edge.
            setOrigin(Align.right);
            setScale(0.8f);
        } else {
            setVisible(false);
            setTouchable(Touchable.disabled);
        }
    }

    private static void collectBackground(final String name) {
        SceneManager.getInstance().getGame().checkGameInstalled(name,
                new AdCallbacks.Callback() {
                    @Override
                    public void invoke() {
                        // A name is added only when checkGameInstalled calls invoke and its
                        // PlayerData boolean is false.
                        if (!PlayerData.getBoolean(name))
                            backgroundNames.add(name);
                    }
                });
    }

    public static void collectBackgrounds() {
        collectBackground("com.cyrira.witchforest");
        collectBackground("com.cyrira.jewelsancient");
        collectBackground("com.cyrira.jewelsancient2");
        collectBackground("com.cyrira.fruitwonderland");
        collectBackground("com.cyrira.fruitblock");
    }

    // Picks the first background shown fewer than 3 times; when none is left, resets all counters.
    private String pickBackground(List<String> names) {
        String name = null;
        for (String s : names) {
            if (PlayerData.getInt("display_" + s) < 3 && !PlayerData.getBoolean(s)) {
                name = s;
                PlayerData.putInt("display_" + name, PlayerData.getInt("display_" + name) + 1);

                break;
            }
        }

        // Returns null only when the list is empty.
        if (names.size() > 0 && name == null) {
            for (String s : names) {
                PlayerData.putInt("display_" + s, 0);
            }
            // After the reset, the first name is returned without raising its counter, so it
            // starts the new round at 0.
            name = names.get(0);
        }
        return name;
    }

    public static List<String> getBackgroundNames() {
        if (backgroundNames.size() == 0) {
            collectBackgrounds();
        }
        return backgroundNames;
    }
}
