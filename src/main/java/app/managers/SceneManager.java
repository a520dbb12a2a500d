package app.managers;

import screens.BaseScreen;
import screens.LevelScreen;
import screens.LoadingScreen;
import screens.LuckyScreen;
import screens.OneMissionScreen;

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
	
	public void reset() {
		// Dropping the singleton also drops every cached screen.
		instance = null;
	}	
	
	public JewelsGame getGame() {
		return (JewelsGame)Gdx.app.getApplicationListener();
	}
	
	public enum SceneType {
		LOADING {
	    	@Override public BaseScreen createScreen() {
	    		return new LoadingScreen();
	    	}
	    },
	    LUCKY {
	    	@Override public BaseScreen createScreen() {
	    		return new LuckyScreen();
	    	}
	    },
		LEVEL {
			@Override public BaseScreen createScreen() {
				return new LevelScreen();
			}
		},
		ONE_MISSION {
			@Override public BaseScreen createScreen() {
				return new OneMissionScreen();
			}
		};
		
	    /**
	     * Every new SceneType constant must supply its own screen.
	     */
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
