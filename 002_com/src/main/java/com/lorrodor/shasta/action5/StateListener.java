package com.lorrodor.shasta.action5;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.Document2;
import com.lorrodor.shasta.document.Listener;
import com.lorrodor.shasta.exception.ExceptionReporter;

class StateListener implements Listener {

	StateListener(ClearCacheAction owner) {
		this.owner = owner;
	}

	@Override
	public void onEnter(Document2 source) {
		try {
			Application.getInstance().shutdown();
		} catch (Exception e) {
			ExceptionReporter.getInstance().report(e);
		}
	}

	@Override
	public void onExit(Document2 source) {
	}
	
	final ClearCacheAction owner;
	
}
