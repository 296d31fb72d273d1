// Stand-in for net.minecraft.client.settings.GameSettings of Minecraft 1.12.2: the settings the mod reads.
package net.minecraft.client.settings;

public class GameSettings {

	/** Whether the F3 debug screen is shown. */
	public boolean field_74330_P;
	/** The language code, such as en_us. */
	public String field_74363_ab = "en_us";
	/** The GUI scale: 0 is auto. */
	public int field_74335_Z;
	public boolean reducedDebugInfo;
	public boolean forceUnicodeFont;
}
