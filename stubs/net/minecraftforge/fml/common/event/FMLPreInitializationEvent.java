// Stand-in for net.minecraftforge.fml.common.event.FMLPreInitializationEvent of Forge 1.12.2: the first loading step.
package net.minecraftforge.fml.common.event;

import java.io.File;

import net.minecraftforge.fml.relauncher.Side;

public class FMLPreInitializationEvent {

	private final File configurationFile;
	private final Side side;

	public FMLPreInitializationEvent(File configurationFile, Side side) {
		this.configurationFile = configurationFile;
		this.side = side;
	}

	/** config/<modid>.cfg */
	public File getSuggestedConfigurationFile() {
		// Returns the passed file, where Forge builds it from the mod id.
		return configurationFile;
	}

	public Side getSide() {
		return side;
	}
}
