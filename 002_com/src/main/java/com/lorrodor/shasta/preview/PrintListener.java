package com.lorrodor.shasta.preview;

import java.util.EventListener;

/**
 * Told of each page a {@link PagePrintable} prints (as 007 print.PrintListener for its PageRenderer).
 */
public interface PrintListener extends EventListener {

	public void onPage(PrintEvent event);

}
