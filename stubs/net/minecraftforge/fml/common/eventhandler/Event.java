// Stand-in for net.minecraftforge.fml.common.eventhandler.Event of Forge 1.12.2: an event on the bus.
package net.minecraftforge.fml.common.eventhandler;

public class Event {

	/** False unless a cancelable subclass says true. */
	public boolean isCancelable() {
		return false;
	}

	/** Nothing that posts or takes an event here cancels it. */
	public boolean isCanceled() {
		return false;
	}
}
