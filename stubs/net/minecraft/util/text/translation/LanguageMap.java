// Stand-in for net.minecraft.util.text.translation.LanguageMap of Minecraft 1.12.2: the texts of the loaded .lang files.
package net.minecraft.util.text.translation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class LanguageMap {

	private static final Map<String, String> texts = new HashMap<String, String>();

	/** Reads the key=value lines of a .lang file. */
	public static void inject(InputStream stream) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
		for (String line; (line = reader.readLine()) != null;) {
			int equals = line.indexOf('=');
			if (!line.startsWith("#") && equals > 0) {
				// Unlike Minecraft, %d and %f specifiers are not turned into %s here.
				texts.put(line.substring(0, equals), line.substring(equals + 1));
			}
		}
		reader.close();
	}

	public static String translate(String key) {
		String text = texts.get(key);
		return text == null ? key : text;
	}
}
