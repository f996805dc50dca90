/*
 * Carries one sheet's print details from PagePrintable.print to each PrintListener. Its only
 * mutable state is the cancelled flag: listeners set it through cancel, and print reads it after
 * notification to cancel the job.
 */
package com.lorrodor.shasta.preview;

import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.util.EventObject;

public class PrintEvent extends EventObject {
	private PagePrintable page;
	private PageFormat pageFormat;
	private PrinterJob printerJob;
	private int pageIndex;
	private boolean cancelled;

	public PrintEvent(PagePrintable page, PageFormat pageFormat, PrinterJob printerJob, int pageIndex) {
		super(page);
		this.page = page;
		this.pageFormat = pageFormat;
		this.printerJob = printerJob;
		this.pageIndex = pageIndex;
		this.cancelled = false;
	}

	public final PagePrintable getPage() {
		return this.page;
	}

	public final PageFormat getPageFormat() {
		return this.pageFormat;
	}

	public final PrinterJob getPrinterJob() {
		return this.printerJob;
	}

	public final int getPageIndex() {
		return this.pageIndex;
	}

	public final boolean isCancelled() {
		return this.cancelled;
	}

	/**
	 * Cancellation is permanent, since nothing clears the flag.
	 */
	public final void cancel() {
		this.cancelled = true;
	}
}
