/*
 * Runs a PrinterJob on its own thread while a progress Task shows which sheet is printing.
 * printPages sizes the task, registers this object as a listener on the PagePrintable, starts the
 * thread and calls start2 on the task. run prints and then pauses the task. onPage advances the
 * progress, or cancels the sheet once the task is paused.
 */
package com.lorrodor.shasta.preview;


import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.PageRanges;

public class PrintJobThread extends Thread implements PrintListener {
	private PrinterJob printerJob;
	private PrintRequestAttributeSet attributes;
	private PagePrintable pagePrinter;
	private PrinterException failure;
	private Task progressMonitor;
	private static final String labels = decode(unmask(""));

	private static final String title = QResourceManager.getInstance().getString(decode(unmask("")));
	private static final String progressFormat = decode(unmask(""));

	public PrintJobThread(PrinterJob printerJob, PrintRequestAttributeSet attributes, PagePrintable pagePrinter) {
		super(labels);
		this.printerJob = printerJob;
		this.attributes = attributes;
		this.pagePrinter = pagePrinter;
		this.failure = null;
	}

	/**
	 * Limits the count to the first member of any PageRanges attribute. For example, with 5 sheets
	 * and a range of 2-9, the last index is min(9, 5) = 5 and numPages is 5 - 2 + 1 = 4. A Thread
	 * can start only once, so each instance prints once.
	 */
	public void printPages() throws PrinterException {
		int firstPageIndex = 0;
		int lastPageIndex = this.pagePrinter.getPageCount();
		int numPages = lastPageIndex;

		if (this.attributes.containsKey(PageRanges.class)) {
			PageRanges ranges = (PageRanges) this.attributes.get(PageRanges.class);

			int[][] members = ranges.getMembers();

			firstPageIndex = members[0][0];
			lastPageIndex = Math.min(members[0][1], lastPageIndex);
			numPages = lastPageIndex - Math.min(firstPageIndex, lastPageIndex) + 1;
		}

		if (numPages < 1) {
			return;
		}
		this.progressMonitor = new Task(title);
		this.progressMonitor.setMinimum(0);
		this.progressMonitor.setMaximum(numPages);
		this.progressMonitor.setEnabled(true);

		this.pagePrinter.addListener(this);

		start();

		this.progressMonitor.start2();

		this.pagePrinter.removeListener(this);

		if (this.failure != null)
			throw this.failure;
	}

	@Override
	public void run() {
		try {
			this.printerJob.print(this.attributes);
		} catch (PrinterException e) {
			// A failure is kept only while the task is not paused. printPages rethrows it after
			// start2 returns.
			if (!this.progressMonitor.isPaused())
				this.failure = e;
		}
		this.progressMonitor.pause();
	}

	@Override
	public void onPage(PrintEvent event) {
		if (this.progressMonitor.isPaused()) {
			event.cancel();
			if (PrintOptionsDialog.flag == 0) {
				return;
			}
		}

		// Progress is one-based: sheet index 0 shows as 1 of the task maximum.
		String infoText = QResourceManager.getInstance().getFormattedString(progressFormat, new Object[] { new Integer(event.getPageIndex() + 1), new Integer(this.progressMonitor.getMaximum()) });

		this.progressMonitor.setProgress(event.getPageIndex() + 1);
		this.progressMonitor.setMessage(infoText);
	}

	private static char[] unmask(String s) {
		char chars[] = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 1;
		}
		return chars;
	}

	// XOR-decodes an obfuscated string literal with a repeating five-value key
	private static String decode(char chars[]) {
		int mods[] = new int[] { 20, 79, 54, 79, 1 };
		for (int i = 0, max = chars.length; i < max; i++) {
			chars[i] ^= mods[(i % mods.length)];
		}

		return (new String(chars)).intern();
	}
}
