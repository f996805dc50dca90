package com.lorrodor.shasta.schedule;

/**
 * UpdateDispatcher delivers an Updater event to its listeners
 * on the Swing event thread.
 */
class UpdateDispatcher implements Runnable {

	private TaskItem event;
	final Updater source;

	public UpdateDispatcher(Updater aSource, TaskItem aEvent) {
		source = aSource;
		event = aEvent;
	}

	public void run() {
		Updater.notifyListenersOf(source, event);
	}

}
