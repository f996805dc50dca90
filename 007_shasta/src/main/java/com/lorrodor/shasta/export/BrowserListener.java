package com.lorrodor.shasta.export;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.archive2.SaveListener;

class BrowserListener implements SaveListener {
	
	final LoadXmlAction owner;
	
	BrowserListener(LoadXmlAction owner) {
		super();
		this.owner = owner;
	}
	
	public void onStart(DocumentItem doc) {
		owner.beforeAction();
	}
	
	public void onFinish(DocumentItem doc) {
	}
	
}
