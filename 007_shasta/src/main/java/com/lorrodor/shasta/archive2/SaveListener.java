package com.lorrodor.shasta.archive2;

/**
 * Callback for the save of a document.
 */
public interface SaveListener {
    /**
     * Called with the document being saved.
     * 
     * @param doc the document that will be saved.
     */
	void onStart(Node doc);
	
	/**
	 * Called when the save action finished.
	 * 
	 * @param doc the document that was saved.
	 */
    void onFinish(Node doc);
}
