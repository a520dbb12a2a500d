/*
 * Switches the game between its screens, creating each kind of screen once and reusing it on later
 * visits. SceneType maps each scene to the constructor of its screen, and the singleton holds the
 * created screens for as long as the instance lives.
 */
package app.managers;

import game.play.BaseScreen;
import game.play.LevelSelectStage;
import game.play.LoadingScreen;
import game.play.LuckyStage;
import game.play.MissionStage;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.utils.IntMap;

import com.cyrira.jewelsblock.JewelsGame;

public final class SceneManager {
	
	private IntMap <BaseScreen> screens;
	private static SceneManager instance;
	
	private SceneManager() {
	    screens = new IntMap<BaseScreen>();
	}

	public static SceneManager getInstance() {
	    if (instance == null)
	        instance = new SceneManager();
	    return instance;
	}
	
	/**
	 * The screen map goes with the dropped instance, so screens are created again after the next
	 * getInstance.
	 */
	public void reset() {
		instance = null;
	}	
	
	public JewelsGame getGame() {
		return (JewelsGame)Gdx.app.getApplicationListener();
	}
	
	/**
	 * Each constant builds a new screen, and showScreen calls createScreen at most once per
	 * constant for each manager instance.
	 */
	public enum SceneType {
		LOADING {
	    	@Override public BaseScreen createScreen() {
	    		return new LoadingScreen();
	    	}
	    },
	    LUCKY {
	    	@Override public BaseScreen createScreen() {
	    		return new LuckyStage();
	    	}
	    },
		LEVEL {
			@Override public BaseScreen createScreen() {
				return new LevelSelectStage();
			}
		},
		ONE_MISSION {
			@Override public BaseScreen createScreen() {
				return new MissionStage();
			}
		};
		
	    public abstract BaseScreen createScreen();
	}

	public void showScreen(SceneType type) {
		// Screens are keyed by enum ordinal and created only when screens.containsKey reports none for it.
		// Later calls hand the same instance to getGame().setScreen.
		if (screens.containsKey(type.ordinal()) == false)
		{
			screens.put(type.ordinal(), type.createScreen());
		}
		getGame().setScreen(screens.get(type.ordinal()));
	}
}
