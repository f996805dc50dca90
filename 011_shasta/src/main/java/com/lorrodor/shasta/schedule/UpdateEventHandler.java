/*
 * Reacts to Envelope events from a Dispatcher. Any type except 1 unregisters this handler from its
 * source before dispatching, and type 3 also starts the Updater with the event's payload.
 */
package com.lorrodor.shasta.schedule;

class UpdateEventHandler implements UpdateListener {

	final Dispatcher source;

	private UpdateEventHandler(Dispatcher aSource) {
		source = aSource;
	}

	public void handleEvent(Envelope aEvent) {
		int type = aEvent.getType();
		if (type != 1) {
			source.removeListener(this);
		}
		switch (type) {
			case 3:
				Updater.getInstance().
					start(aEvent.getPayload());
				break;
		}
	}

	// lets Dispatcher create a handler despite the private constructor
	UpdateEventHandler(Dispatcher aSource, UpdateStub aStub) {
		this(aSource);
	}

 }
