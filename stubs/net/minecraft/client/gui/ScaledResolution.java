// Stand-in for net.minecraft.client.gui.ScaledResolution of Minecraft 1.12.2: the GUI scale factor.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class ScaledResolution {

	private int scaleFactor;

	/**
	 * Unlike Minecraft's, this stub takes a set GUI scale as it is, without capping it by the
	 * window, and does not lower an odd factor for the Unicode font.
	 */
	public ScaledResolution(Minecraft mc) {
		scaleFactor = mc.field_71474_y.field_74335_Z;
		if (scaleFactor == 0) {
			scaleFactor = 1;
			while (mc.field_71443_c / (scaleFactor + 1) >= 320 && mc.field_71440_d / (scaleFactor + 1) >= 240) {
				scaleFactor++;
			}
		}
	}

	public int func_78325_e() {
		return scaleFactor;
	}
}
