package com.lorrodor.shasta.actions2;

/**
 * Goes on with {@link OpenCaptureAction} (choosing the capture file) once the
 * current document has been closed (as {@link ListenerAdapter} does for ExportXmlAction).
 */
class Config implements com.lorrodor.shasta.document.NodeListener {
	final OpenCaptureAction owner;

	Config(OpenCaptureAction owner) {
		this.owner = owner;
	}

	public void onNodeAdded(com.lorrodor.shasta.document.DocumentItem context) {
		this.owner.beforeAction();
	}

	public void onNodeRemoved(com.lorrodor.shasta.document.DocumentItem context) {
	}
}
