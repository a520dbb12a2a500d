/*
 * Plays sound effects and background music through the game's AssetManager and persists the music
 * and sound switches in PlayerData. Effects map to asset paths in soundPaths and are cached as
 * Sound objects in soundCache. Assets are either queued in bulk for a loader to finish or loaded
 * synchronously the first time they are needed. loadSettings reads the switches and primes the
 * cache, playSound plays effects, and playForScreen and switchScreenMusic start and stop the menu
 * track and the playlist track chosen by playlistIndex.
 */
package app.managers;

import game.level.PlayerData;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import app.ui.GameConfig;

import com.cyrira.jewelsblock.JewelsGame;

/**
 * Singleton holding sound effect paths, a per-effect cache, the game playlist and the menu music,
 * all fetched through the game's AssetManager.
 */
public final class SoundManager {

	/* Singleton */
	private static SoundManager instance = null;

	/**
	 * Created by loadSettings or by the first playSound, and filled with each effect the first
	 * time it is played.
	 */
	private Hashtable <SoundEffect, Sound> soundCache;
	/**
	 * Built by initSoundPaths. An effect without an entry here can never be loaded or played.
	 */
	private Hashtable <SoundEffect, String> soundPaths;	
	/**
	 * Selects the in-game track: 0 by default, 1 for coins and 2 for gold, as set by
	 * switchScreenMusic.
	 */
	private int playlistIndex;
	/**
	 * Both stay false until loadSettings reads them from PlayerData or a toggle flips them, so
	 * playSound is silent before then.
	 */
	private boolean musicOn, soundOn;
	/**
	 * Loaded synchronously by loadMenuMusic and kept between screens, so playForScreen can check
	 * whether it is already playing.
	 */
	private Music menuMusic;
	/**
	 * Paths of the three game-play tracks, in the order that playlistIndex selects them.
	 */
	private ArrayList <String> playlist;
	
	/**
	 * Effects with no entry in initSoundPaths, such as LockBreaker, ChickenSaying or DogSaying,
	 * are accepted by playSound but never make a sound.
	 */
	public enum SoundEffect {
		None,
		Select,
		MatchJewels,
		Explostion,
		Hammer,
		Thunder,
		ShowLevelMissions,
		DialogMissionOut,
		GameOverBg,
		WinDialogBg,		
		RefreshBoard,
		RefreshBoardComplete,
		BirdAutoMoveAppear,
		FruitBabySmile,
		OutOfMoveBuyMore,
		GetBackplane, 
		ChainBreaker,
		LockBreaker,
		BubblePop,
		ColorPop,
		Firework,
		MakeSpecial,
		BreakSuperChain,
		MakeSpecialLong,
		CreateBoomFruit,
		CreateThunderFruit,
		TrayFruitCollect,
		GetPearl,
		CageFruitCollect,
		GetCoin,
		BreakToxic,
		ToxicStretch,
		ToxicExpanding,
		ToxicSaying,
		GetGold,
		GetKey,
		FiveMoveRemainAlert,
		MummySaying,
		FireOn,
		KillMummy,
		GotOneMission,
		DoorClose,
		DoorOpen,
		CollectTomato,
		CollectCarot,
		KillAnt,
		BreakDoor,
		MoveRemain,
		BreakRockBackplane,
		BreakPottery,
		MatchFail,
		DailyReward,
		WinMissions,
		BreakBoxWood,
		GetJewelMission,
		BoatRockAppear,
		BoatRockCollect,
		BoatRockGoHome,
		BoatRockCollectDecreaseVolume,
		ChickenSaying,
		ChickenPlaySaying,
		ClickLevel,
		BeeSaying,
		MonsterSaying,
		ScorpionDie,
		GeckoSaying,
		GeckoChange,
		FireMaking,
		PearlCollect,
		CatchFish,
		ScorpionSaying,
		DogSaying,
		GodBeating,
		GodGoDown,
		BuildBigPyramidFinish,
		BuildBigPyramid,
		BuildBigPyramidDone, 
		PigeonTalk,
		PigeonFly,
		
		SheepVoice,
		SkeletonAppear,
		SkeletonDie;
	};
	
	public enum ScreenType {
		Home, MenuListLevel, Play
	}
	
	private void initSoundPaths() {
		if (soundPaths == null || soundPaths.size() == 0)
		{
			soundPaths = new Hashtable <SoundEffect, String>();
			soundPaths.put(SoundEffect.Select, "sounds/select_click" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.GetCoin, "sounds/get_coin" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.DailyReward, "sounds/daily_reward" + GameConfig.audioExtension);
			
			soundPaths.put(SoundEffect.GetGold, "sounds/eff_getgold" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.CollectTomato, "sounds/eff_collect_tomato" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.GetKey, "sounds/eff_getkey" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.MatchFail, "sounds/eff_matchfail" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.GetJewelMission, "sounds/eff_getjewel_mission" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.MatchJewels, "sounds/eff_matchjewels" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.ShowLevelMissions, "sounds/eff_show_levelmissions" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.GetBackplane, "sounds/eff_getbackplane" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.BubblePop, "sounds/eff_bubble_pop" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.CreateBoomFruit, "sounds/eff_createboomfruit" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.CreateThunderFruit, "sounds/eff_createthunderfruit" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.BreakRockBackplane, "sounds/eff_rockbackplane" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.ChainBreaker, "sounds/chain_breaker" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.MoveRemain, "sounds/eff_moveremain" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.MakeSpecial, "sounds/eff_makespecial" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.MakeSpecialLong, "sounds/eff_makespecial_long" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.BreakSuperChain, "sounds/eff_breaksuperchain" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.GetPearl, "sounds/eff_getpearl" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.BreakDoor, "sounds/eff_break_door" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.BreakToxic, "sounds/eff_toxicbreak" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.ToxicStretch, "sounds/eff_toxic_stretch" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.ToxicExpanding, "sounds/eff_toxic_expanding" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.BreakBoxWood, "sounds/eff_break_boxwood" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.BreakPottery, "sounds/eff_breakpottery" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.FiveMoveRemainAlert, "sounds/eff_fivemoveremain" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.FireOn, "sounds/eff_fireon" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.KillMummy, "sounds/eff_killmummy" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.MummySaying, "sounds/eff_mummy_saying" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.GotOneMission, "sounds/eff_got_onemission" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.DoorClose, "sounds/eff_door_close" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.DoorOpen, "sounds/eff_door_open" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.KillAnt, "sounds/eff_killant" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.Explostion, "sounds/booster_boom" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.Hammer, "sounds/booster_hammer" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.Thunder, "sounds/booster_thunder" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.ColorPop, "sounds/eff_colorpop" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.Firework, "sounds/firework" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.WinMissions, "sounds/eff_win_missions" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.WinDialogBg, "sounds/eff_windialog_bg" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.BoatRockAppear, "sounds/eff_boatappear" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.BoatRockCollectDecreaseVolume, "sounds/eff_boatgetrock_decreasevolume" + GameConfig.audioExtension);
			
			soundPaths.put(SoundEffect.BoatRockGoHome, "sounds/eff_boatgohome" + GameConfig.audioExtension);
			
			soundPaths.put(SoundEffect.CatchFish, "sounds/eff_catch_fish" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.FireMaking, "sounds/eff_fire_collect" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.SkeletonAppear, "sounds/eff_skeleton_appear" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.SkeletonDie, "sounds/eff_skeleton_die" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.ScorpionSaying, "sounds/eff_worm_saying" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.GodBeating, "sounds/eff_god_beating" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.GodGoDown, "sounds/eff_god_godown" + GameConfig.audioExtension);
			
			soundPaths.put(SoundEffect.BuildBigPyramidFinish, "sounds/eff_buildpyramidbig_finish" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.BuildBigPyramid, "sounds/eff_buildbigpyramid" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.BuildBigPyramidDone, "sounds/eff_buildbigpyramid_done" + GameConfig.audioExtension);
			
			soundPaths.put(SoundEffect.GameOverBg, "sounds/game_over_bg" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.RefreshBoard, "sounds/eff_refreshboard" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.RefreshBoardComplete, "sounds/eff_refreshboard_complete" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.DialogMissionOut, "sounds/eff_dialogmission_out" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.OutOfMoveBuyMore, "sounds/eff_outofmoves_buymore" + GameConfig.audioExtension);
			
			soundPaths.put(SoundEffect.BeeSaying, "sounds/eff_bee_saying" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.ClickLevel, "sounds/eff_levelclick" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.MonsterSaying, "sounds/eff_monster_saying" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.ScorpionDie, "sounds/eff_snail_die" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.GeckoSaying, "sounds/eff_gecko_saying" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.GeckoChange, "sounds/eff_gecko_change" + GameConfig.audioExtension);
			soundPaths.put(SoundEffect.PearlCollect, "sounds/eff_pearl_collect" + GameConfig.audioExtension);
		}
	}
	
	public static SoundManager getInstance() {
		if (instance == null)
			instance = new SoundManager();
		
		return instance;
	}

	/**
	 * playForScreen and switchScreenMusic rely on this returning a ready Music, even for a track
	 * that was only queued and not yet finished.
	 */
	private Music loadMusic(String path) {
		AssetManager assetManager = ((JewelsGame) Gdx.app.getApplicationListener()).getAssetManager();
		if (assetManager.isLoaded(path) == false)
		{
			// Music not yet known to the AssetManager is queued, and finishLoadingAsset is called with its path before get
			// fetches it.
			assetManager.load(path, Music.class);
			assetManager.finishLoadingAsset(path);
		}
		return assetManager.get(path, Music.class);
	}

	/**
	 * Builds a new list on each call. The order matters because playlistIndex values 0, 1 and 2
	 * address these entries.
	 */
	private void initPlaylist() {
		playlist = new ArrayList <String>();
		playlist.add("sounds/background_play_normal" + GameConfig.audioExtension);
		playlist.add("sounds/background_play_2" + GameConfig.audioExtension);
		playlist.add("sounds/background_play_monster" + GameConfig.audioExtension);
	}
	
	private void loadMenuMusic() {
		menuMusic = loadMusic("sounds/background_menu" + GameConfig.audioExtension);
	}
	
	/**
	 * Queues every mapped effect, and the menu music when it is not loaded, without waiting for
	 * them. They become available only after the AssetManager finishes its queue. The playlist is
	 * rebuilt here, but its tracks are queued only by queuePlaylist.
	 */
	public void queueSounds() {
		initSoundPaths();
		AssetManager assetManager = ((JewelsGame) Gdx.app.getApplicationListener()).getAssetManager();
		// Queues every mapped effect without checking assetManager.isLoaded first, unlike queueSoundList.
		for (String path : soundPaths.values()) {
			assetManager.load(path, Sound.class);
		}
		
		///playlist sounds
		initPlaylist();
		
		///menu music
		if (assetManager.isLoaded("sounds/background_menu" + GameConfig.audioExtension) == false)
			assetManager.load("sounds/background_menu" + GameConfig.audioExtension, Music.class);
		
	}
	
	/**
	 * Queues only the effects that are not already loaded, building soundPaths first if it is
	 * null. Nothing is waited on, so these effects become available only once the AssetManager
	 * finishes them.
	 */
	public void queueSoundList(ArrayList <SoundEffect> effects) {
		if (soundPaths == null)
			initSoundPaths();
		
		AssetManager assetManager = ((JewelsGame) Gdx.app.getApplicationListener()).getAssetManager();
		String path;
		for (SoundEffect effect : effects) {
			path = soundPaths.get(effect);
			
			if (assetManager.isLoaded(path) == false)
				assetManager.load(soundPaths.get(effect), Sound.class);
		}
	}

	// return true if all music is queued, otherwise false
	public boolean queuePlaylist() {
		// Returns true only when every track is already loaded, and any track that is not loaded
		// is queued and makes the result false. For example, with track 0 loaded and tracks 1 and
		// 2 not, both are queued and false is returned.
		if (playlist == null || playlist.size() == 0)
			initPlaylist();
		
		AssetManager assetManager = ((JewelsGame) Gdx.app.getApplicationListener()).getAssetManager();
		boolean allQueued = true;
		for (String song : playlist) {
			if (assetManager.isLoaded(song) == false) {
				assetManager.load(song, Music.class);
				allQueued = false;
			}
		}
		
		return allQueued;
	}
	
	/**
	 * Flips the flag and persists it under "Music". It does not start or stop any track itself.
	 */
	public void toggleMusic() {
		musicOn = !musicOn;

		PlayerData.putBoolean("Music", musicOn);
		PlayerData.save();
	}
	
	/**
	 * playSound checks this flag, so turning it off silences later calls; sounds that are already
	 * playing are not stopped here.
	 */
	public void toggleSound() {
		soundOn = !soundOn;
		
		PlayerData.putBoolean("Sound", soundOn);
		PlayerData.save();
	}
	
	/**
	 * Drops only this manager's references and the shared instance. The Sound and Music assets
	 * stay in the AssetManager.
	 */
	public void dispose() {
		if (soundCache != null) {
			soundCache.clear();
		}
		
		if (soundPaths != null) {
			soundPaths.clear();
		}
		
		menuMusic = null;
		playlist = null;
		instance = null;
	}

	public boolean isMusicOn() {
		return musicOn;
	}
	
	public boolean isSoundOn() {
		return soundOn;
	}
	
	/**
	 * Reads both switches with true as the default, loads the menu track synchronously, resets the
	 * playlist to track 0 and replaces soundCache. queueSoundList also builds soundPaths when
	 * needed, and the caching loop below depends on that.
	 */
	public void loadSettings() {
		AssetManager assetManager = ((JewelsGame) Gdx.app.getApplicationListener()).getAssetManager();
		musicOn = PlayerData.getBoolean("Music", true);
		soundOn = PlayerData.getBoolean("Sound", true);
		
		loadMenuMusic();
		
		playlistIndex = 0;
		
		soundCache = new Hashtable<SoundEffect, Sound>();
		
		ArrayList <SoundEffect> defaultSounds = new ArrayList<SoundEffect>();
		defaultSounds.add(SoundEffect.Select);
		
		queueSoundList( defaultSounds);
		
		// Only effects for which assetManager.isLoaded already reports true are cached here; the rest load on
		// their first playSound.
		for (Map.Entry <SoundEffect, String> e : soundPaths.entrySet()) {
			if (assetManager.isLoaded(e.getValue())) {
				soundCache.put(e.getKey(), assetManager.get(e.getValue(), Sound.class));
			}
		}
	}
	
	/**
	 * Returns null when sound is off or the effect has no path, and otherwise returns the cached
	 * Sound after starting it. A first call with no cache also queues every effect through
	 * queueSounds. The requested effect alone is then loaded synchronously so that it can play at
	 * once.
	 */
	public Sound playSound( SoundEffect effect) {
		Sound sound = null;
		
		if (soundOn) {

			if (soundCache == null) {
				soundCache = new Hashtable<SoundEffect, Sound>();
				queueSounds();
			}
			
			if (soundPaths == null) {
				initSoundPaths();
			}
			
			// Effects without a path, such as None, FruitBabySmile, PigeonFly or SheepVoice, are
			// never cached, so playSound returns null for them.
			if (soundCache.containsKey( effect) == false 
				&& soundPaths.containsKey(effect)) {
				String path = soundPaths.get(effect);
				
				AssetManager assetManager = ((JewelsGame) Gdx.app.getApplicationListener()).getAssetManager();
				if (assetManager.isLoaded(path) == false)
				{
					assetManager.load(path, Sound.class);
					assetManager.finishLoadingAsset(path);
				}
				sound = assetManager.get(path, Sound.class);
				
				soundCache.put(effect, sound);
			}
			
			if (soundCache.containsKey(effect)) {
				// play() is called on every request, then the same cached object is returned.
				soundCache.get(effect).play();
				sound = soundCache.get(effect);
			}
		}
		
		return sound;
	}
	
	/**
	 * With clipPlaying true and music on, the target screen's needs are met: Home stops both the
	 * playlist track and the menu track, MenuListLevel stops the playlist track and loops the menu
	 * track, and Play stops the menu track and loops the current playlist track. With clipPlaying
	 * false, only the MenuListLevel or Play track is stopped, and Home does nothing. With music
	 * off and clipPlaying true, nothing changes.
	 */
	public void playForScreen(ScreenType screen, boolean clipPlaying) {
		if (playlist == null) {
			initPlaylist();
		}
		
		if (clipPlaying) {
			if (musicOn) {
				AssetManager assetManager = ((JewelsGame) Gdx.app.getApplicationListener()).getAssetManager();
				if (screen == ScreenType.Home) {
					// isLoaded is checked before get because AssetManager.get throws for an asset
					// that is not loaded.
					if (playlistIndex < playlist.size() && assetManager.isLoaded(playlist.get(playlistIndex)) && assetManager.get(playlist.get(playlistIndex), Music.class).isPlaying()) {
						assetManager.get(playlist.get(playlistIndex), Music.class).stop();
					}
					
					if (menuMusic != null && menuMusic.isPlaying()) {
						menuMusic.stop();
					}
				} else if (screen == ScreenType.MenuListLevel) {
					if (playlistIndex < playlist.size() && assetManager.isLoaded(playlist.get(playlistIndex)) && assetManager.get(playlist.get(playlistIndex), Music.class).isPlaying()) {
						assetManager.get(playlist.get(playlistIndex), Music.class).stop();
					}				
					
					// Loaded here on demand because menuMusic is null on a new instance until
					// loadSettings runs.
					if (menuMusic == null) {
						loadMenuMusic();
					}
					if (menuMusic.isPlaying() == false) {
						menuMusic.setLooping(true);
						menuMusic.play();
					}
				} else if (screen == ScreenType.Play) {
					if (menuMusic != null && menuMusic.isPlaying()) {
						menuMusic.stop();
					}
					
					if (playlistIndex < playlist.size()) {
						// Unlike the stop paths, this goes through loadMusic, so an unloaded track
						// is loaded synchronously before it starts.
						Music currentSong = loadMusic(playlist.get(playlistIndex));
						if (currentSong.isPlaying() == false) {
							currentSong.setLooping(true);
							currentSong.play();
						}
					}				
				} 
			}
		} else {  //if clip is not already on
			if (screen == ScreenType.MenuListLevel) {
				if (menuMusic != null && menuMusic.isPlaying()) {
					menuMusic.stop();
				}
			} else if (screen == ScreenType.Play) {
				AssetManager assetManager = ((JewelsGame) Gdx.app.getApplicationListener()).getAssetManager();
				// Stops the playlist track only when the index is in range and assetManager.isLoaded reports the
				// path.
				if (playlistIndex < playlist.size() && assetManager.isLoaded(playlist.get(playlistIndex)) && assetManager.get(playlist.get(playlistIndex), Music.class).isPlaying()) {
					assetManager.get(playlist.get(playlistIndex), Music.class).stop();
				}		
			}
		}
	}
	
	/**
	 * Gold takes priority over coins: hasGold selects track 2 whatever hasCoin is, hasCoin alone
	 * selects track 1, and neither selects track 0. For example, with previous index 0, hasCoin
	 * true and hasGold false, the index becomes 1, so track 0 is stopped and playForScreen then
	 * handles track 1.
	 */
	public void switchScreenMusic(ScreenType nextScreen, boolean clipPlaying, boolean hasGold, boolean hasCoin) {
		int previousIndex = playlistIndex;
		if (playlist == null) {
			initPlaylist();
		}
		
		if (hasGold) {
			playlistIndex = 2;
		} else if (hasCoin) {
			playlistIndex = 1;
		} else playlistIndex = 0;
		
		// The previous song is stopped only when the index changes; loadMusic may load it first if
		// assetManager.isLoaded reports it absent.
		if (previousIndex != playlistIndex) {
			Music previousSong = loadMusic(playlist.get(previousIndex));

			if (previousSong.isPlaying()) {
				previousSong.stop();
			}
		}
		
		if (playlistIndex >= playlist.size()) {
			playlistIndex = playlist.size() - 1;
		}
		
		// Starting or stopping the chosen track is left to playForScreen, which also checks the
		// music switch.
		playForScreen(nextScreen, clipPlaying);
	}
}
