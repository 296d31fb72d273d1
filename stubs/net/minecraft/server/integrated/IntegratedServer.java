// Stand-in for net.minecraft.server.integrated.IntegratedServer of Minecraft 1.12.2: the single-player server.
package net.minecraft.server.integrated;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;

public class IntegratedServer extends MinecraftServer {

	public IntegratedServer(WorldServer... worlds) {
		super(worlds);
	}

	@Override
	public boolean func_71262_S() {
		return false;
	}
}
