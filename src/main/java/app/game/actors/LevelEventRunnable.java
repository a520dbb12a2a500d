/*
 * When run, asks the scene manager to show the level screen; the listener it is given is only
 * stored.
 */
package app.game.actors;

import app.managers.SceneManager;

class LevelEventRunnable implements Runnable {
    final RewardAdListener listener;

    LevelEventRunnable(RewardAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        SceneManager.getInstance().showScreen(SceneManager.SceneType.LEVEL);
    }
}
