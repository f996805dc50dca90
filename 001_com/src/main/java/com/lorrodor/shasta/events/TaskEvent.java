package com.lorrodor.shasta.events;

import com.lorrodor.shasta.ui7.AbstractItem;
import com.lorrodor.shasta.view.Document2;

import java.util.EventObject;

/**
 * State change of an operation run by the operation manager on a document:
 * its type code, the document and the options of the operation.
 */
public class TaskEvent extends EventObject {

	private final Document2 task;

	private final AbstractItem options;

	private final int type;

	public TaskEvent(Object source, Document2 task, AbstractItem options, int type) {
		super(source);
		this.task = task;
		this.options = options;
		this.type = type;
	}

	public Document2 getTask() {
		return task;
	}

	public AbstractItem getOptions() {
		return options;
	}

	public int getType() {
		return type;
	}
}
