// Stand-in for net.minecraft.client.multiplayer.WorldClient of Minecraft 1.12.2: the client's world.
package net.minecraft.client.multiplayer;

import net.minecraft.world.World;

public class WorldClient extends World {

	public WorldClient(long seed, long worldTime) {
		super(seed, worldTime);
	}
}
