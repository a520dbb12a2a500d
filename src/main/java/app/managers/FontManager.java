package app.managers;

import a2.m_2;

import java.util.ArrayList;
import java.util.HashMap;

import s1.i_2;

import t1.e_2;

import com.cyrira.jewelsblock.JewelsGame;

public class FontManager {

	
	private static FontManager instance = null;
	
	private String sizeSuffix = "";
	private HashMap <String, b2.c_2> fontCache = null;
	private boolean useCache = false;
	private ArrayList <String> fontPaths;
	
	private b2.c_2  loadFont(String fontName) {
		String path = "fonts/"+fontName+".fnt";

		// Only paths listed in fontPaths get the suffix, and it goes before every dot: with suffix
		// "_hd", "fonts/button.fnt" becomes "fonts/button_hd.fnt".
		if (fontPaths != null && fontPaths.contains(path))
			path = path.replace(".","" + sizeSuffix + ".");

		e_2 stage = ((JewelsGame) i_2.a.r()).getStage();
		// When stage.W is false for the path, the font is queued with both option fields set to
		// Linear, and u is called before E fetches it.
		if ( stage.W(path) == false)
		{
			u1.c_2.a_2 r = new u1.c_2.a_2();
			r.e = r.d = m_2.b_2.Linear; 
			stage.Y(path, b2.c_2.class, r);
			stage.u(path);
		}
		b2.c_2  f = stage.E(path, b2.c_2.class);
		
		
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
		e_2 s = ((JewelsGame) i_2.a.r()).getStage();
		
		// A null variant unloads nothing.
		if (variant != null)
		for (String path : fontPaths) {
			if (s.W(path.replace(".",variant + "."))) {
				s.e0(path.replace(".",variant + "."));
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

		u1.c_2.a_2 r = new u1.c_2.a_2();
		r.e = r.d = m_2.b_2.Linear; 
		e_2 s = ((JewelsGame) i_2.a.r()).getStage();
		s.Y("fonts/Type1.fnt", b2.c_2.class, r);
		s.Y("fonts/Type2.fnt", b2.c_2.class, r);
		s.Y("fonts/Type3.fnt", b2.c_2.class, r);
		s.Y("fonts/Type4.fnt", b2.c_2.class, r);
		s.Y("fonts/Bomb.fnt", b2.c_2.class, r);
		s.Y("fonts/monster.fnt", b2.c_2.class, r);
		s.Y("fonts/fntTitle_white.fnt", b2.c_2.class, r);
		s.Y("fonts/dialog_text.fnt", b2.c_2.class, r);
		s.Y("fonts/button.fnt", b2.c_2.class, r);
		s.Y("fonts/button_purple.fnt", b2.c_2.class, r);
		s.Y("fonts/play_move.fnt", b2.c_2.class, r);
		s.Y("fonts/win_text.fnt", b2.c_2.class, r);
		s.Y("fonts/play_level.fnt", b2.c_2.class, r);
		s.Y("fonts/fntCoin.fnt", b2.c_2.class, r);
		s.Y("fonts/fntBoat.fnt", b2.c_2.class, r);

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
		e_2 stage = ((JewelsGame) i_2.a.r()).getStage();
		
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
			
			u1.c_2.a_2 r = new u1.c_2.a_2();
			r.e = r.d = m_2.b_2.Linear; 
			for (String font : fontPaths)
			{
				stage.Y(font.replace(".",""+sizeSuffix+"."), b2.c_2.class, r);
			}
		}
		
	}

	public void releaseInstance() {
		instance = null;
	}
	
	public b2.c_2 getFont(String fontName, String validChars) {
		String path = "fonts/"+fontName+".fnt";
		
		if (fontPaths != null) {
			fontPaths.contains(path);
		}
		
		return loadFont( fontName);
	}
	
	public b2.c_2 getFontWithCache(String fontName, String validChars, boolean useCacheIfValidForScene) {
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
				b2.c_2 f = getFont(fontName, "1234567890.-+:/\\ ");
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
