package com.lorrodor.shasta.audio;

import java.util.EventObject;

/** Event carrying the transport state of its source.
 */

public class ConversionEvent extends EventObject {
	private TransportState state;

	public ConversionEvent(SourceEvent owner, TransportState state) {
		super(owner);
		this.state = state;
	}

	public SourceEvent getOwner() {
		return (SourceEvent)getSource();
	}

	public TransportState getState() {
		return state;
	}
}
