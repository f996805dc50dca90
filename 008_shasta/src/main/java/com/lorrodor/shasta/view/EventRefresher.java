package com.lorrodor.shasta.view;

import com.lorrodor.shasta.session.AppListener;
import com.lorrodor.shasta.session.CodeEvent;

/** lets the owner save its document when an application event with code 1 arrives */
class EventRefresher implements AppListener {

	final ProjectManager owner;

	EventRefresher(final ProjectManager owner) {
		this.owner = owner;
	}

	@Override
	public void onAppEvent(CodeEvent event) {
		if (event.getCode() == 1) {
			owner.saveDocument();
		}
	}

} /* EventRefresher.java */
