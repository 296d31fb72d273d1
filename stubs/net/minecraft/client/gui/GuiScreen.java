// Stand-in for net.minecraft.client.gui.GuiScreen of Minecraft 1.12.2: a screen, which pauses the game.
package net.minecraft.client.gui;

public class GuiScreen {

	public boolean doesGuiPauseGame() {
		return true;
	}
}
