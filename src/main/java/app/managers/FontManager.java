/*
 * Hands out BitmapFonts from the game's shared AssetManager, loading each on demand with linear
 * filtering and, once path tracking is on, switching to a suffixed variant of the .fnt file.
 * setFontSuffix queues a fixed set of base fonts and creates the list of tracked paths. getFont
 * adds each requested path to that list, and loadFont resolves it against the current suffix.
 * changeSuffix unloads the old suffix's variants and queues the new ones for every tracked path.
 */
package app.managers;

import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

import java.util.ArrayList;
import java.util.HashMap;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.assets.loaders.BitmapFontLoader;

import com.cyrira.jewelsblock.JewelsGame;

public class FontManager {

	
	private static FontManager instance = null;
	
	/**
	 * Inserted before the dot of a tracked path, so suffix "_hd" turns "fonts/button.fnt" into
	 * "fonts/button_hd.fnt".
	 */
	private String sizeSuffix = "";
	private HashMap <String, BitmapFont> fontCache = null;
	private boolean useCache = false;
	/**
	 * Base paths requested through getFont. It stays null until setFontSuffix runs, and while it
	 * is null nothing is tracked and no suffix is applied.
	 */
	private ArrayList <String> fontPaths;
	
	/**
	 * The first call for a font blocks until that font is loaded, so later calls only fetch it
	 * from the AssetManager.
	 */
	private BitmapFont  loadFont(String fontName) {
		String path = "fonts/"+fontName+".fnt";

		if (fontPaths != null && fontPaths.contains(path))
			path = path.replace(".","" + sizeSuffix + ".");

		AssetManager assetManager = ((JewelsGame) Gdx.app.getApplicationListener()).getAssetManager();
		// When assetManager.isLoaded is false for the path, the font is queued with both option fields set to
		// Linear, and finishLoadingAsset is called before get fetches it.
		if ( assetManager.isLoaded(path) == false)
		{
			BitmapFontLoader.BitmapFontParameter params = new BitmapFontLoader.BitmapFontParameter();
			params.magFilter = params.minFilter = Texture.TextureFilter.Linear; 
			assetManager.load(path, BitmapFont.class, params);
			assetManager.finishLoadingAsset(path);
		}
		return assetManager.get(path, BitmapFont.class);
	}
	
	
	public static FontManager getInstance() {
		if (instance == null)
			instance = new FontManager();
		
		return instance;
	}
	
	public FontManager() {
	}
	
	/**
	 * A null suffix does nothing. For each tracked path, only a variant that the AssetManager
	 * reports as loaded is unloaded.
	 */
	private void unloadVariant(String variant) {
		AssetManager assetManager = ((JewelsGame) Gdx.app.getApplicationListener()).getAssetManager();
		
		if (variant != null)
		for (String path : fontPaths) {
			if (assetManager.isLoaded(path.replace(".",variant + "."))) {
				assetManager.unload(path.replace(".",variant + "."));
			}
		}
	}
	
	// no suffix currently uses the font cache
	private boolean shouldUseSuffix(String suffix) {
		// Returns false for every suffix, so changeSuffix never sets useCache and the cache branch
		// of getFontWithCache is not taken.
		return false;
	}

	//disposes of the object
	private void clearCache() {
		if (fontCache != null) {
			fontCache.clear();
			fontCache = null;
		}
	}
	/**
	 * sizeSuffix is set before changeSuffix runs, so that call sees identical old and new
	 * suffixes. Because it is forced, it skips unloading and just queues suffixed variants of the
	 * tracked paths; on the first call there are none, because the list starts empty.
	 */
	public void setFontSuffix(String suffix) {
		sizeSuffix = suffix;

		BitmapFontLoader.BitmapFontParameter params = new BitmapFontLoader.BitmapFontParameter();
		params.magFilter = params.minFilter = Texture.TextureFilter.Linear; 
		AssetManager assetManager = ((JewelsGame) Gdx.app.getApplicationListener()).getAssetManager();
		assetManager.load("fonts/Type1.fnt", BitmapFont.class, params);
		assetManager.load("fonts/Type2.fnt", BitmapFont.class, params);
		assetManager.load("fonts/Type3.fnt", BitmapFont.class, params);
		assetManager.load("fonts/Type4.fnt", BitmapFont.class, params);
		assetManager.load("fonts/Bomb.fnt", BitmapFont.class, params);
		assetManager.load("fonts/monster.fnt", BitmapFont.class, params);
		assetManager.load("fonts/fntTitle_white.fnt", BitmapFont.class, params);
		assetManager.load("fonts/dialog_text.fnt", BitmapFont.class, params);
		assetManager.load("fonts/button.fnt", BitmapFont.class, params);
		assetManager.load("fonts/button_purple.fnt", BitmapFont.class, params);
		assetManager.load("fonts/play_move.fnt", BitmapFont.class, params);
		assetManager.load("fonts/win_text.fnt", BitmapFont.class, params);
		assetManager.load("fonts/play_level.fnt", BitmapFont.class, params);
		assetManager.load("fonts/fntCoin.fnt", BitmapFont.class, params);
		assetManager.load("fonts/fntBoat.fnt", BitmapFont.class, params);

		if (fontPaths == null) {
			fontPaths = new ArrayList <String>();
		}
		
		changeSuffix(suffix, true);
	}
	
	/**
	 * forceReload both bypasses the early return for an unchanged suffix and suppresses unloading
	 * of the previous suffix. Queued variants are loaded only when the AssetManager is updated or
	 * when loadFont finishes one on demand.
	 */
	public void changeSuffix(String suffix, boolean forceReload) {
		if (sizeSuffix.equals( suffix) && forceReload == false)
			return;
		
		//remember the previous suffix and switch to the new one
		String prevSuffix = sizeSuffix;
		sizeSuffix = suffix;
		AssetManager assetManager = ((JewelsGame) Gdx.app.getApplicationListener()).getAssetManager();
		
		useCache = false;

		//if the new suffix uses the font cache
		if (sizeSuffix != null && shouldUseSuffix( sizeSuffix)) {
			useCache = true;
			
			//unload the previous suffix unless reloading or it used the cache too
			if ((forceReload == false) && !shouldUseSuffix(prevSuffix)) {
				unloadVariant(prevSuffix);	
			}
		} else {
			
			if (shouldUseSuffix(prevSuffix)) {//if previous suffix used the cache, clear out the cache
				clearCache();	
			} else {	//otherwise unload the fonts of the previous suffix
				if (forceReload == false)
					unloadVariant(prevSuffix);
			}
			
			BitmapFontLoader.BitmapFontParameter params = new BitmapFontLoader.BitmapFontParameter();
			params.magFilter = params.minFilter = Texture.TextureFilter.Linear; 
			for (String font : fontPaths)
			{
				assetManager.load(font.replace(".",""+sizeSuffix+"."), BitmapFont.class, params);
			}
		}
		
	}

	public void releaseInstance() {
		instance = null;
	}
	
	/**
	 * The path is tracked before loadFont runs, so loadFont sees it as tracked and applies the
	 * current suffix.
	 */
	public BitmapFont getFont(String fontName, String validChars) {
		String path = "fonts/"+fontName+".fnt";
		
		if (fontPaths != null && !fontPaths.contains(path)) {
			fontPaths.add(path);
		}
		
		return loadFont( fontName);
	}
	
	/**
	 * When both flags are true, the first request for a name stores the loaded font under that
	 * name, and later requests return that same object.
	 */
	public BitmapFont getFontWithCache(String fontName, String validChars, boolean useCacheIfValidForScene) {
		if (useCache && useCacheIfValidForScene)
		{
			if (fontCache.containsKey(fontName)) 
			{
				return fontCache.get(fontName);
			}
			else
			{
				BitmapFont f = getFont(fontName, "1234567890.-+:/\\ ");
				fontCache.put(fontName, f);
				return f;
			}
		}
		else
		{
			return getFont( fontName,  validChars);
		}
	}
	
}
