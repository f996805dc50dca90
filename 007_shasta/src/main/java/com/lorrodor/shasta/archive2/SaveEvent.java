/*
 * Carries a save notification: the source object given to EventObject, the document it concerns,
 * an EventType state and an optional data payload that setData can replace after construction, so
 * the payload is the only field that can change.
 */
package com.lorrodor.shasta.archive2;

import java.util.EventObject;
import com.lorrodor.shasta.document.DocumentItem;

public final class SaveEvent extends EventObject
{
	private static final long serialVersionUID = 7632522680353375281L;

	private DocumentItem document;
	private EventType state;
	private Object data;
	
	/**
	 * Leaves data null; use the four-argument constructor, or setData afterwards, when a listener
	 * needs an extra payload.
	 */
	public SaveEvent(Object listener, DocumentItem doc, EventType state) {
		super(listener);
		this.document = doc;
		this.state = state;
		this.data = null;
	}

	public SaveEvent(Object listener, DocumentItem doc, EventType state, Object data) {
        super(listener);
        this.document = doc;
        this.state = state;
        this.data = data;
    }

	/**
	 * @return the doc
	 */
	public DocumentItem getDocument() {
		return document;
	}
	
	/**
	 * @return the state
	 */
	public EventType getState() {
		return state;
	}
	
	/**
	 * @return the data
	 */
	public Object getData() {
		return data;
	}
	
	/**
	 * @param data the data to set
	 */
	public void setData(Object data) {
		this.data = data;
	}
	
}
