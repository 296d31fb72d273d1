// Stand-in for net.minecraftforge.common.config.Configuration of Forge 1.12.2: a mod's settings file, by category and name.
package net.minecraftforge.common.config;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

public class Configuration {

	public static final String CATEGORY_GENERAL = "general";
	private final File file;
	/** Each value by "category.name". */
	private final Map<String, String> values = new HashMap<String, String>();
	/** Each entry asked for, in order, with its comment. */
	private final Map<String, String> comments = new LinkedHashMap<String, String>();
	private boolean changed;

	/**
	 * Unlike Forge, this constructor reads nothing; load() must be called.
	 */
	public Configuration(File file) {
		this.file = file;
	}

	/** Reads the "name=value" lines of each "category {" block, when the file exists. */
	public void load() {
		if (!file.exists()) {
			return;
		}
		String category = "";
		try {
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				line = line.trim();
				int equals = line.indexOf('=');
				if (line.endsWith("{")) {
					category = line.substring(0, line.length() - 1).trim();
				}else if (!line.startsWith("#") && equals > 0) {
					// Forge's type prefixes, as in "I:name", stay part of the name here.
					values.put(category + "." + line.substring(0, equals).trim(), line.substring(equals + 1).trim());
				}
			}
		}catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String getString(String name, String category, String defaultValue, String comment) {
		return get(category, name, defaultValue, comment);
	}

	/** The file's value within min and max, or the default when it has none or no number. */
	public int getInt(String name, String category, int defaultValue, int minValue, int maxValue, String comment) {
		try {
			return Math.max(minValue, Math.min(maxValue, Integer.parseInt(get(category, name, Integer.toString(defaultValue), comment))));
		}catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public float getFloat(String name, String category, float defaultValue, float minValue, float maxValue, String comment) {
		try {
			return Math.max(minValue, Math.min(maxValue, Float.parseFloat(get(category, name, Float.toString(defaultValue), comment))));
		}catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** The file's value, or the default, which is added. */
	private String get(String category, String name, String defaultValue, String comment) {
		String key = category + "." + name;
		comments.put(key, comment);
		if (!values.containsKey(key)) {
			values.put(key, defaultValue);
			changed = true;
		}
		return values.get(key);
	}

	public boolean hasChanged() {
		return changed;
	}

	/** Writes each entry asked for with its comment, in a block a category. */
	public void save() {
		StringBuilder text = new StringBuilder("# Configuration file\n");
		String category = null;
		// Values read but never asked for are dropped here; Forge keeps them.
		for (Entry<String, String> entry : comments.entrySet()) {
			int dot = entry.getKey().indexOf('.');
			if (!entry.getKey().substring(0, dot).equals(category)) {
				text.append(category == null ? "\n" : "}\n\n").append(entry.getKey(), 0, dot).append(" {\n");
				category = entry.getKey().substring(0, dot);
			}
			text.append("    # ").append(entry.getValue()).append("\n    ").append(entry.getKey().substring(dot + 1))
					.append('=').append(values.get(entry.getKey())).append("\n\n");
		}
		text.append(category == null ? "" : "}\n");
		try {
			file.getAbsoluteFile().getParentFile().mkdirs();
			Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
		}catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
