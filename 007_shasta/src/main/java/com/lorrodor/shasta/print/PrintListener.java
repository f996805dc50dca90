/*
 * Gets a callback before each page is drawn, and may cancel printing.
 */
package com.lorrodor.shasta.print;

import java.util.EventListener;

public interface PrintListener extends EventListener {
	
	public void onPage(PrintEvent event);
	
}
