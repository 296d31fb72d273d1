/*
 * Client proxy that, after the common init, registers the tick handler and the HUD overlay on the
 * Forge event bus, then replaces the world selection list's static date format through reflection.
 */
package melbelor.B3M;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;

import net.minecraft.client.gui.GuiListWorldSelectionEntry;
import net.minecraftforge.common.MinecraftForge;

public class ClientProxy extends CommonProxy {
	
	@Override
	public void init() {
		super.init();
		MinecraftForge.EVENT_BUS.register(new TickHandler());
		MinecraftForge.EVENT_BUS.register(new B3M_GuiIngame(B3M_Core.mc));
		try {
			// Any reflection failure is only printed, so init still completes.
			fixWorldSelect();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void registerRenderers() {
	}
	
	// Replaces the world selection list's date format, removing its final modifier first
	private void fixWorldSelect() throws NoSuchFieldException, SecurityException, IllegalArgumentException, IllegalAccessException {
		Field fieldModifiers = Field.class.getDeclaredField("modifiers");
		fieldModifiers.setAccessible(true);
		// Picks the second declared field by position, so it depends on the class's field order.
		Field dateFormatField = GuiListWorldSelectionEntry.class.getDeclaredFields()[1];
		dateFormatField.setAccessible(true);
		int modifiers = fieldModifiers.getInt(dateFormatField);
		if ((modifiers & Modifier.FINAL) != 0)
        {
			fieldModifiers.setInt(dateFormatField, modifiers & ~Modifier.FINAL);
        }
		// The null target works because the field is static; dates then show as day/month/year and
		// 24-hour time.
		dateFormatField.set(null, new SimpleDateFormat("d/M/yyyy H:mm"));
	}	
	
}
