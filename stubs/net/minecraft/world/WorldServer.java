// Stand-in for net.minecraft.world.WorldServer of Minecraft 1.12.2: a server's world.
package net.minecraft.world;

public class WorldServer extends World {

	public WorldServer(long seed, long worldTime) {
		super(seed, worldTime);
	}
}
