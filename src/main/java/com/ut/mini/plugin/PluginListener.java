/*
 * Base for plugins driven by PluginDispatcher; dispatch sends the event to every registered
 * listener, not only this one.
 */
package com.ut.mini.plugin;

public abstract class PluginListener {

	public abstract void onEvent(int eventId, Object args);

	public abstract int[] getEventTypes();

	public final void dispatch(int eventId, Object args) {
		PluginDispatcher.getInstance().dispatchEvent(eventId, args);
	}
}
