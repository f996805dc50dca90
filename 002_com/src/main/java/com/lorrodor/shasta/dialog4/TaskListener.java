package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.ui.ChangeEvent2;

import java.util.EventListener;

/**
 * Listener for the task events fired by the {@link AppContext}.
 */
public interface TaskListener extends EventListener {
	void onTaskEvent(ChangeEvent2 event);
}
