/*
 * Keeps the active language's translated strings and per-key scale factors, both read from XML
 * assets under lang/. setLanguage is the entry point: it reloads the strings, falling back to
 * English when the language file is missing, logs the resulting code, then loads the scales for
 * that code. translate and getScale read the two maps, defaulting to the key itself and to 1.
 */
package app.managers;

import game.level.PlayerData;

import java.util.HashMap;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

import app.ui.UiFactory;

public class LanguageManager {
	private static LanguageManager instance = null;
	
	private HashMap<String, String> strings = null;
	private String languageCode = null;
	private HashMap<String, Float> scales = null;
	
	public LanguageManager() {
		strings = new HashMap<String, String>();
		
		scales = new HashMap<String, Float>();
	}
	
	
	public static LanguageManager getInstance() {
		if (instance == null)
		{
			instance = new LanguageManager();
		}
		return instance;
	}
		
		
	/**
	 * Reads the <string key value> children of lang/Scale_<code>.xml, and a missing file gives an
	 * empty map. An unparsable value ends the loop but keeps the entries read before it, because
	 * the map is filled inside the try. When a key repeats, the last value wins.
	 */
	private HashMap<String,Float> loadScales() {
    	HashMap<String,Float> scales = new HashMap<String, Float>();
    	
        try {
        	XmlReader reader = new XmlReader();
            
        	String pathToFile = "lang/Scale_"+languageCode+".xml";
            
        	if (UiFactory.assetExists( pathToFile)) {    	        		
        		String xml = UiFactory.readText( pathToFile);
        		
        		XmlReader.Element node = reader.parse(xml);
                Array nodes = node.getChildrenByName("string");

                XmlReader.Element current;
                String lKey, lValue;
                for (int x = 0; x < nodes.size; x++) {
                    current = (XmlReader.Element) nodes.get(x);

                    lKey = current.getAttribute("key");
                    lValue = current.getAttribute("value");

    			scales.put(lKey, Float.parseFloat(lValue));
                }
            }
        } catch (Exception e) {
        }
        
        return scales;
	}
	

    /**
     * When lang/<code>.xml is missing, languageCode itself is rewritten to "en", so the logged
     * code and the scale file both follow the fallback. Any read or parse failure returns whatever
     * entries were read so far.
     */
    private HashMap<String,String> loadStrings() {
    	HashMap<String,String> strings = new HashMap<String, String>();
    	
        try {
        	XmlReader reader = new XmlReader();
            
        	String pathToFile = "lang/"+languageCode+".xml";
            
        	if (!UiFactory.assetExists( pathToFile)) {
        		languageCode = "en";        		
            	pathToFile = "lang/"+languageCode+".xml";
        	}
            
        	String xml = UiFactory.readText( pathToFile);
            
            XmlReader.Element node = reader.parse(xml);
            Array nodes = node.getChildrenByName("string");

            XmlReader.Element current;
            String lKey, lValue;
            for (int x = 0; x < nodes.size; x++) {
                current = (XmlReader.Element) nodes.get(x);

                lKey = current.getAttribute("key");
                lValue = current.getAttribute("value");
            
    			strings.put(lKey, lValue);
            }
        } catch (Exception e) {
        }
        
        return strings;
	}
	
	/**
	 * After the shared instance is dropped, the next getInstance starts with empty maps and no
	 * language code.
	 */
	public void reset() {
		strings.clear();
		instance = null;		
	}
	
	public float getScale(String key) {
		if (scales.containsKey(key))
			return scales.get(key);
		
		return 1f;
	}
	
	
	/**
	 * Reads the stored CurrentLanguage value only when no code is set yet. It does not load the
	 * strings for that code.
	 */
	public String getLanguage() {
		if (languageCode == null || languageCode.length() == 0)
			languageCode = PlayerData.getString("CurrentLanguage");
		return languageCode;
	}
	
	public String translate(String key) {
		if (strings != null)
		{
			String str = strings.get(key);
			if (str != null)
				return str;
		}
		
		//if reach this point, no entry found, return the key
		return key;
	}
	
	public boolean hasLanguage(String code) {
    	String pathToFile = "lang/"+code+".xml";
        
        return UiFactory.assetExists( pathToFile);
	}
	
	/**
	 * If logLanguage throws, scales has already been cleared and is not reloaded, so getScale
	 * returns 1 for every key until the next successful call.
	 */
	public void setLanguage(String id) {
		try {
			strings.clear();
			languageCode = id;
			scales.clear();
			strings = loadStrings();
            SceneManager.getInstance().getGame().logLanguage(languageCode);
			scales = loadScales();
			
		} catch (Exception e) {
		}
	}
}
