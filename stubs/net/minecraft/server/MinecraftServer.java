// Stand-in for net.minecraft.server.MinecraftServer of Minecraft 1.12.2: a dedicated server with its worlds and commands.
package net.minecraft.server;

import net.minecraft.command.CommandHandler;
import net.minecraft.world.WorldServer;

public class MinecraftServer {

	public WorldServer[] field_71305_c;
	private final CommandHandler commandManager = new CommandHandler(this);

	public MinecraftServer(WorldServer... worlds) {
		field_71305_c = worlds;
	}

	/** Whether this is a dedicated server. */
	public boolean func_71262_S() {
		// Always true here; the method is abstract in Minecraft.
		return true;
	}

	public CommandHandler getCommandManager() {
		return commandManager;
	}
}
