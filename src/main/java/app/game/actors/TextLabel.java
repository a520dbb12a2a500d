/*
 * A Label whose font comes from FontManager by key and text. Text matching the numeric pattern
 * gets a style from getFontWithCache once and keeps it. Any other text gets a fresh style from
 * getFont on every setText. A label created empty decides which kind it is on its first setText.
 */
package app.game.actors;

import app.managers.FontManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class TextLabel extends Label {

	private String fontKey="";
	private boolean numeric = false;
	private boolean awaitingText = false;
	
	public TextLabel(String text, String keyFont) {
		super(
				text,
				new Label.LabelStyle(FontManager.getInstance()
						.getFontWithCache(keyFont, text, 
								text.matches("^[-+]?\\d+(\\.\\d+\\s)?$")),
						new Color(1, 1, 1, 1)));
		
		setOrigin(Align.center);
		fontKey = keyFont;
		// The pattern is an optional sign and digits, then optionally a dot, digits and one
		// whitespace; "42" and "-7" match, "1.5" does not, "1.5 " does.
		numeric = text.matches("^[-+]?\\d+(\\.\\d+\\s)?$");
		if (text.equals(""))
			awaitingText = true;
	}
	
	@Override
	public void setText(CharSequence newText)
	{
		if (awaitingText) {
			numeric = newText.toString().matches("^[-+]?\\d+(\\.\\d+\\s)?$");
			if (numeric && !fontKey.equals(""))
				setStyle(new Label.LabelStyle(FontManager.getInstance().getFontWithCache(fontKey, newText.toString(),true),
								new Color(1, 1, 1, 1)));
			awaitingText = false;
		}
		
		// An empty font key skips restyling.
		if (!numeric && !fontKey.equals(""))
			setStyle(
					new Label.LabelStyle(FontManager.getInstance().getFont(fontKey, newText.toString()),
							new Color(1, 1, 1, 1)));

		super.setText(newText);
	}

	public void setFontSize(float fontSize)
	{
		setFontScale(fontSize);
	}

	/**
	 * Width of the laid-out text, at the font scale, and wrapped when wrapping is on.
	 */
	public float getTextWidth()
	{
		validate();
		return getGlyphLayout().width;
	}

	/**
	 * Wraps the text at the given width.
	 */
	public void setWrapWidth(float width)
	{
		setWrap(true);
		setWidth(width);
	}
}
