// Stand-in for net.minecraft.util.text.TextComponentTranslation of Minecraft 1.12.2: a text by its language key.
package net.minecraft.util.text;

import net.minecraft.util.text.translation.LanguageMap;

public class TextComponentTranslation implements ITextComponent {

	private final String key;

	/**
	 * The args are ignored here; Minecraft formats them into the text.
	 */
	public TextComponentTranslation(String key, Object... args) {
		this.key = key;
	}

	/** The key's text in the loaded language, or the key itself when it has none. */
	public String func_150254_d() {
		return LanguageMap.translate(key);
	}
}
