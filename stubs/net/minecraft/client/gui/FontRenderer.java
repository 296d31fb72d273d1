// Stand-in for net.minecraft.client.gui.FontRenderer of Minecraft 1.12.2: 6 px a character, drawing prints a line to standard output.
package net.minecraft.client.gui;

public class FontRenderer {

	/** The width of the text: 6 px a character, a formatting code (§ and the character after it) 0. */
	public int func_78256_a(String text) {
		// Here every character is 6 px; the game's font measures each glyph.
		int width = 0;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '\u00a7') {
				i++;
			}else {
				width += 6;
			}
		}
		return width;
	}

	/** Draws the text with a shadow: prints where, in which colour and what. */
	public int func_175063_a(String text, float x, float y, int color) {
		System.out.println("[" + x + ", " + y + "] #" + Integer.toHexString(color) + " " + text);
		return func_78256_a(text);
	}
}
