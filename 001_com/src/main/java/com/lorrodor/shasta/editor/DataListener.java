/*
 * Declares the callback that receives DataEvent notifications about changed data elements.
 */
package com.lorrodor.shasta.editor;

import java.util.EventListener;

public interface DataListener extends
		EventListener {

	public void dataChanged(DataEvent event);
}
