// Stand-in for net.minecraftforge.fml.common.eventhandler.EventBus of Forge 1.12.2: hands each event to the @SubscribeEvent methods that take it.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.Method;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;

public class EventBus {

	private final List<Entry<Object, Method>> listeners = new ArrayList<Entry<Object, Method>>();

	/**
	 * Registering twice calls each listener twice here; Forge ignores a repeat.
	 */
	public void register(Object target) {
		for (Method method : target.getClass().getMethods()) {
			if (method.isAnnotationPresent(SubscribeEvent.class)) {
				listeners.add(new SimpleEntry<Object, Method>(target, method));
			}
		}
	}

	/** Calls each listener whose parameter type the event is an instance of; returns whether it was canceled. */
	public boolean post(Event event) {
		for (Entry<Object, Method> listener : listeners) {
			if (listener.getValue().getParameterTypes()[0].isInstance(event)) {
				try {
					listener.getValue().invoke(listener.getKey(), event);
				}catch (ReflectiveOperationException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return event.isCanceled();
	}
}
