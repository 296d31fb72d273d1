// Stand-in for net.minecraftforge.fml.common.event.FMLServerStartingEvent of Forge 1.12.2: a server starts.
package net.minecraftforge.fml.common.event;

import net.minecraft.command.ICommand;
import net.minecraft.server.MinecraftServer;

public class FMLServerStartingEvent {

	private final MinecraftServer server;

	public FMLServerStartingEvent(MinecraftServer server) {
		this.server = server;
	}

	public void registerServerCommand(ICommand command) {
		server.getCommandManager().registerCommand(command);
	}
}
