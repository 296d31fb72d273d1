// Stand-in for net.minecraft.util.ResourceLocation of Minecraft 1.12.2: a resource by domain and path.
package net.minecraft.util;

public class ResourceLocation {

	private final String domain;
	private final String path;

	public ResourceLocation(String domain, String path) {
		// Kept as given here; Minecraft lowercases domain and path.
		this.domain = domain;
		this.path = path;
	}
}
