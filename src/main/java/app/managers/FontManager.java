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
	
	private String sizeSuffix = "";
	private HashMap <String, BitmapFont> fontCache = null;
	private boolean useCache = false;
	private ArrayList <String> fontPaths;
	
	private BitmapFont  loadFont(String fontName) {
		String path = "fonts/"+fontName+".fnt";

		// Only paths listed in fontPaths get the suffix, and it goes before every dot: with suffix
		// "_hd", "fonts/button.fnt" becomes "fonts/button_hd.fnt".
		if (fontPaths != null && fontPaths.contains(path))
			path = path.replace(".","" + sizeSuffix + ".");

		AssetManager stage = ((JewelsGame) Gdx.app.getApplicationListener()).getAssetManager();
		// When stage.isLoaded is false for the path, the font is queued with both option fields set to
		// Linear, and finishLoadingAsset is called before get fetches it.
		if ( stage.isLoaded(path) == false)
		{
			BitmapFontLoader.BitmapFontParameter r = new BitmapFontLoader.BitmapFontParameter();
			r.magFilter = r.minFilter = Texture.TextureFilter.Linear; 
			stage.load(path, BitmapFont.class, r);
			stage.finishLoadingAsset(path);
		}
		BitmapFont  f = stage.get(path, BitmapFont.class);
		
		
		return f;
	}
	
	
	public static FontManager getInstance() {
		if (instance == null)
			instance = new FontManager();
		
		return instance;
	}
	
	public FontManager() {
	}
	
	private void unloadVariant(String variant) {
		AssetManager s = ((JewelsGame) Gdx.app.getApplicationListener()).getAssetManager();
		
		// A null variant unloads nothing.
		if (variant != null)
		for (String path : fontPaths) {
			if (s.isLoaded(path.replace(".",variant + "."))) {
				s.unload(path.replace(".",variant + "."));
			}
		}
	}
	
	// no suffix currently uses the font cache
	private boolean shouldUseSuffix(String suffix) {
		return false;
	}

	//disposes of the object
	private void clearCache() {
		if (fontCache != null) {
			fontCache.clear();
			fontCache = null;
		}
	}
	public void setFontSuffix(String suffix) {
		sizeSuffix = suffix;

		BitmapFontLoader.BitmapFontParameter r = new BitmapFontLoader.BitmapFontParameter();
		r.magFilter = r.minFilter = Texture.TextureFilter.Linear; 
		AssetManager s = ((JewelsGame) Gdx.app.getApplicationListener()).getAssetManager();
		s.load("fonts/Type1.fnt", BitmapFont.class, r);
		s.load("fonts/Type2.fnt", BitmapFont.class, r);
		s.load("fonts/Type3.fnt", BitmapFont.class, r);
		s.load("fonts/Type4.fnt", BitmapFont.class, r);
		s.load("fonts/Bomb.fnt", BitmapFont.class, r);
		s.load("fonts/monster.fnt", BitmapFont.class, r);
		s.load("fonts/fntTitle_white.fnt", BitmapFont.class, r);
		s.load("fonts/dialog_text.fnt", BitmapFont.class, r);
		s.load("fonts/button.fnt", BitmapFont.class, r);
		s.load("fonts/button_purple.fnt", BitmapFont.class, r);
		s.load("fonts/play_move.fnt", BitmapFont.class, r);
		s.load("fonts/win_text.fnt", BitmapFont.class, r);
		s.load("fonts/play_level.fnt", BitmapFont.class, r);
		s.load("fonts/fntCoin.fnt", BitmapFont.class, r);
		s.load("fonts/fntBoat.fnt", BitmapFont.class, r);

		if (fontPaths == null) {
			fontPaths = new ArrayList <String>();
		}
		
		changeSuffix(suffix, true);
	}
	
	public void changeSuffix(String suffix, boolean forceReload) {
		if (sizeSuffix.equals( suffix) && forceReload == false)
			return;
		
		//remember the previous suffix and switch to the new one
		String prevFont = sizeSuffix;
		sizeSuffix = suffix;
		AssetManager stage = ((JewelsGame) Gdx.app.getApplicationListener()).getAssetManager();
		
		// shouldUseSuffix always returns false, so useCache is always false after this and only
		// the else branch runs.
		useCache = false;

		//if the new suffix uses the font cache
		if (sizeSuffix != null && shouldUseSuffix( sizeSuffix)) {
			useCache = true;
			
			//unload the previous suffix unless reloading or it used the cache too
			if ((forceReload == false) && !shouldUseSuffix(prevFont)) {
				unloadVariant(prevFont);	
			}
		} else {
			
			if (shouldUseSuffix(prevFont)) {//if previous suffix used the cache, clear out the cache
				clearCache();	
			} else {	//otherwise unload the fonts of the previous suffix
				if (forceReload == false)
					unloadVariant(prevFont);
			}
			
			BitmapFontLoader.BitmapFontParameter r = new BitmapFontLoader.BitmapFontParameter();
			r.magFilter = r.minFilter = Texture.TextureFilter.Linear; 
			for (String font : fontPaths)
			{
				stage.load(font.replace(".",""+sizeSuffix+"."), BitmapFont.class, r);
			}
		}
		
	}

	public void releaseInstance() {
		instance = null;
	}
	
	public BitmapFont getFont(String fontName, String validChars) {
		String path = "fonts/"+fontName+".fnt";
		
		if (fontPaths != null && !fontPaths.contains(path)) {
			fontPaths.add(path);
		}
		
		return loadFont( fontName);
	}
	
	public BitmapFont getFontWithCache(String fontName, String validChars, boolean useCacheIfValidForScene) {
		if (useCache && useCacheIfValidForScene)
		{
			if (fontCache.containsKey(fontName)) 
			{
				return fontCache.get(fontName);
			}
			else
			{
				// Cached fonts are requested with a fixed character set instead of validChars and
				// are keyed by fontName alone.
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
