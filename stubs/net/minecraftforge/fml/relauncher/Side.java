// Stand-in for net.minecraftforge.fml.relauncher.Side of Forge 1.12.2: client or server.
package net.minecraftforge.fml.relauncher;

public enum Side {
	CLIENT, SERVER;

	public boolean isClient() {
		return this == CLIENT;
	}
}
