/*
 * Event whose source is the SourceEvent passed to the constructor, carrying a QSoundDeviceState;
 * getOwner casts the source back to SourceEvent.
 */
package com.lorrodor.shasta.audio;

import com.lorrodor.yodeler.QSoundDeviceState;

import java.util.EventObject;

/** Event carrying the transport state of its source.
 */

public class ConversionEvent extends EventObject {
	private QSoundDeviceState state;

	public ConversionEvent(SourceEvent owner, QSoundDeviceState state) {
		super(owner);
		this.state = state;
	}

	public SourceEvent getOwner() {
		return (SourceEvent)getSource();
	}

	public QSoundDeviceState getState() {
		return state;
	}
}
