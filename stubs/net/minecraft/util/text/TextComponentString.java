// Stand-in for net.minecraft.util.text.TextComponentString of Minecraft 1.12.2: a plain chat text.
package net.minecraft.util.text;

public class TextComponentString implements ITextComponent {

	private final String text;

	public TextComponentString(String text) {
		this.text = text;
	}

	public String func_150254_d() {
		// The bare text here; Minecraft appends a reset code.
		return text;
	}
}
