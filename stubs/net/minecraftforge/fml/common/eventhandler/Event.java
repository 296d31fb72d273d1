// Stand-in for net.minecraftforge.fml.common.eventhandler.Event of Forge 1.12.2: an event on the bus.
package net.minecraftforge.fml.common.eventhandler;

public class Event {

	private boolean canceled;

	/** False unless a cancelable subclass says true. */
	public boolean isCancelable() {
		return false;
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void setCanceled(boolean cancel) {
		canceled = cancel;
	}
}
