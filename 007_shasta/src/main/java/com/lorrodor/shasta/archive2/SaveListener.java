package com.lorrodor.shasta.archive2;
import com.lorrodor.shasta.document.DocumentItem;

/**
 * Callback for the save of a document.
 */
public interface SaveListener {
    /**
     * Called with the document being saved.
     * 
     * @param doc the document that will be saved.
     */
	void onStart(DocumentItem doc);
	
	/**
	 * Called when the save action finished.
	 * 
	 * @param doc the document that was saved.
	 */
    void onFinish(DocumentItem doc);
}
