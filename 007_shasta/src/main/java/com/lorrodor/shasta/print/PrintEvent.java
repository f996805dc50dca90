/*
 * Carries one page's print call to PrintListeners: the renderer, page format, printer job and page
 * index. It also holds a cancel flag that the listener sets and print reads back.
 */
package com.lorrodor.shasta.print;

import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.util.EventObject;

public class PrintEvent extends EventObject {

	private PageRenderer renderer;
	private PageFormat pageFormat;
	
	private PrinterJob printerJob; 
	private int pageIndex;

	/**
	 * Starts false; only cancel sets it, and it is never reset.
	 */
	private boolean cancelled;
	

	public PrintEvent (PageRenderer renderer, PageFormat pageFormat, PrinterJob printerJob, int pageIndex) {
		super(renderer);
		
		this.renderer = renderer;
		this.pageFormat = pageFormat;

		this.printerJob = printerJob;
		this.pageIndex = pageIndex;
		
		cancelled = false;
	}
	

	public final PageRenderer getRenderer () {
		return renderer;
	}

	public final PageFormat getPageFormat () {
		return pageFormat;
	}

	public final PrinterJob getPrinterJob () {
		return printerJob;
	}

	public final int getPageIndex () {
		return pageIndex;
	}

	
	public final boolean isCancelled () {
		return cancelled;
	}
	
	/**
	 * Once called, print cancels the printer job and skips the page.
	 */
	public final void cancel () {
		cancelled = true;
	}
	
}
