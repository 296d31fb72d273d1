// Stand-in for net.minecraft.world.storage.WorldInfo of Minecraft 1.12.2: the world's time of day.
package net.minecraft.world.storage;

public class WorldInfo {

	private long worldTime;

	public long func_76073_f() {
		return worldTime;
	}

	public void setWorldTime(long time) {
		worldTime = time;
	}
}
