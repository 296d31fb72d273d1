package melbelor.B3M;

import net.minecraft.world.World;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Keeps tickScale at the pace time really keeps: 1 / timeMultiplier, or 0 while the client
 * world's doDaylightCycle rule is off, so the sun is not moved between ticks while time stands.
 */
public class TickHandler {

	@SubscribeEvent
	public void onClientTick(TickEvent.ClientTickEvent event) {
		World world = B3M_Core.mc.field_71441_e;
		// Only the end phase; before a world loads, tickScale stays as it is.
		if (event.phase == TickEvent.Phase.END && world != null) {
			if (world.func_82736_K().func_82766_b("doDaylightCycle")) {
				// Recomputed every tick, so a changed timeMultiplier takes effect, e.g. 4 gives
				// 0.25.
				B3M_Core.getInstance().tickScale = 1F / B3M_Core.getInstance().timeMultiplier;
			}else {
				B3M_Core.getInstance().tickScale = 0F;
			}
		}
	}
}
