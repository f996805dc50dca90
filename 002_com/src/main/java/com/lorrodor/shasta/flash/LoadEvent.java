package com.lorrodor.shasta.flash;

import com.lorrodor.shasta.dialog4.SettingItem;
import com.lorrodor.shasta.view.Document2;

import java.util.EventObject;

/**
 * Tells the listeners of the load manager how the load of a movie goes:
 * its type is 1 when it starts, 2 when it ends and 4 when it fails.
 */
public class LoadEvent extends EventObject {
	private final Document2 task;
	private final SettingItem options;
	private final int type;

	public LoadEvent(Object source, Document2 task, SettingItem options, int type) {
		super(source);
		this.task = task;
		this.options = options;
		this.type = type;
	}

	public Document2 getTask() {
		return task;
	}

	public SettingItem getOptions() {
		return options;
	}

	public int getType() {
		return type;
	}
}
