// Stand-in for net.minecraft.world.World of Minecraft 1.12.2: a world's seed, time and rules.
package net.minecraft.world;

import net.minecraft.world.storage.WorldInfo;

public class World {

	private final WorldInfo worldInfo = new WorldInfo();
	private final GameRules gameRules = new GameRules();
	private final long seed;
	/** The ticks the world has run, which go on while its time of day stands. */
	public long totalWorldTime;

	public World(long seed, long worldTime) {
		this.seed = seed;
		worldInfo.setWorldTime(worldTime);
	}

	public WorldInfo func_72912_H() {
		return worldInfo;
	}

	public long func_72905_C() {
		return seed;
	}

	public long func_72820_D() {
		return worldInfo.func_76073_f();
	}

	public long func_82737_E() {
		return totalWorldTime;
	}

	public GameRules func_82736_K() {
		return gameRules;
	}
}
