package app.managers;

import screens.BaseScreen;
import screens.LevelScreen;
import screens.LoadingScreen;
import screens.LuckyScreen;
import screens.OneMissionScreen;

import s1.i_2;

import w2.n_2;

import com.cyrira.jewelsblock.JewelsGame;

public final class SceneManager {
	
	private n_2 <BaseScreen> screens;
	private static SceneManager instance;
	
	private SceneManager() {
	    screens = new n_2<BaseScreen>();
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
		return (JewelsGame)i_2.a.r();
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
		// Screens are keyed by enum ordinal and created only when screens.a reports none for it.
		// Later calls hand the same instance to getGame().e.
		if (screens.a(type.ordinal()) == false)
		{
			screens.i(type.ordinal(), type.createScreen());
		}
		getGame().e(screens.get(type.ordinal()));
	}
}
