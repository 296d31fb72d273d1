// Stand-in for net.minecraft.client.gui.GuiListWorldSelectionEntry of Minecraft 1.12.2: its two private static final fields, in the game's order.
package net.minecraft.client.gui;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GuiListWorldSelectionEntry {

	private static final Logger LOGGER = LogManager.getLogger();
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat();
}
