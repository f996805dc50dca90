package com.lorrodor.shasta.events;

import com.lorrodor.shasta.document2.Visitable;

import java.util.EventObject;

public class StateEvent extends EventObject
{
	public static final int KIND_TARGETED = 0;
	public static final int KIND_PLAIN = 1;

	private int kind;
	private Visitable payload;

	/** Constructor - just save source and mark the event as "plain".
	 */
	public StateEvent(final Object source) {
		super(source);
		this.kind = KIND_PLAIN;
	}
	

	/** Constructor - save source and the payload of this event.
	 *
	 * @param source Object that owns the event.
	 * @param payload Visitable payload of the event.
	 */
	public StateEvent(final Object source, final Visitable payload) {
		super(source);
		this.kind = KIND_TARGETED;
		this.payload = payload;
	}

	public int getKind() {
		return this.kind;
	}

	public Visitable getPayload() {
		return this.payload;
	}

}
