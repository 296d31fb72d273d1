// Stand-in for net.minecraft.world.GameRules of Minecraft 1.12.2: the rules by name; doDaylightCycle is true until set.
package net.minecraft.world;

import java.util.HashMap;
import java.util.Map;

public class GameRules {

	private final Map<String, String> rules = new HashMap<String, String>();

	public GameRules() {
		rules.put("doDaylightCycle", "true");
	}

	public boolean func_82766_b(String name) {
		return Boolean.parseBoolean(rules.get(name));
	}

	public void setOrCreateGameRule(String name, String value) {
		rules.put(name, value);
	}
}
