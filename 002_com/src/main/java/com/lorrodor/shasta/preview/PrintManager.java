/*
 * Holds one shared PrintSettings and print attribute set, and drives printing of a group of pages.
 * print shows the options dialog and, if confirmed, printDocument wraps a PagePrintable in a Book,
 * shows the system print dialog and hands the job to a PrintJobThread. Settings are saved after
 * every options dialog, confirmed or not. clampPageRange runs before each step to store the
 * selected page's index and keep the page range inside the group.
 */
package com.lorrodor.shasta.preview;

import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.util.MessageDialogs;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;

import java.awt.print.Book;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.LinkedList;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.OrientationRequested;

public class PrintManager {
	private static PrintManager instance;
	private PrintSettings settings;
	private PrintOptionsDialog dialog;
	private PrintRequestAttributeSet attributes;
	private static final String jobName = decode("".toCharArray());

	/**
	 * Created lazily on the first call, and its constructor calls loadSettings.
	 */
	public static PrintManager getInstance() {
		if (instance == null)
			instance = new PrintManager();
		return instance;
	}

	private PrintManager() {
		this.settings = new PrintSettings();
		this.settings.loadSettings();

		this.attributes = new HashPrintRequestAttributeSet();

		// Orientation 0 is PageFormat.LANDSCAPE; any other value adds PORTRAIT.
		if (this.settings.getPageFormat().getOrientation() == 0) {
			this.attributes.add(OrientationRequested.LANDSCAPE);
			if (PrintOptionsDialog.flag == 0) {
				return;
			}
		}

		this.attributes.add(OrientationRequested.PORTRAIT);
	}

	public void print(ItemGroup pages) {
		if (this.dialog == null) {
			this.dialog = new PrintOptionsDialog(QViewletBuilderApp.getInstance().getFrame());
		}

		clampPageRange(pages);

		this.dialog.showDialog(this.settings, this.attributes, pages);

		if (this.dialog.isConfirmed()) {
			printDocument(pages);
		}

		this.settings.saveSettings();
	}

	public void printDocument(ItemGroup _pages) {
		clampPageRange(_pages);

		PagePrintable pageable = new PagePrintable(this.settings, _pages);

		int numPages = pageable.getPageCount();

		Book book = new Book();
		book.append(pageable, this.settings.getPageFormat(), numPages);

		PrinterJob job = PrinterJob.getPrinterJob();
		job.setJobName(jobName);
		job.setPageable(book);

		if (job.printDialog(this.attributes)) {
			PrintJobThread dlg = new PrintJobThread(job, this.attributes, pageable);
			try {
				dlg.printPages();
			} catch (PrinterException e) {
				MessageDialogs.showError(e.getLocalizedMessage());
			}
		}
	}

	/**
	 * Clamps the stored range to the group's indices, where an end of 0 means the last page. For
	 * example, with 10 pages, start 3 and end 0 become 3 to 9. An end below the start is raised to
	 * the start. The selected page's index goes into the setting that is read as the single-page
	 * index.
	 */
	private void clampPageRange(ItemGroup pages) {
		Page currentPage = currentPage();
		if (currentPage != null) {
			int currentPageIndex = pages.indexOfChild(currentPage);
			this.settings.setScale(currentPageIndex);
		}

		int startPageIndex = this.settings.getTopMargin();
		int endPageIndex = this.settings.getBottomMargin();
		int numPages = pages.getChildCount();

		if (startPageIndex < 0) {
			startPageIndex = 0;
		} else if (startPageIndex > numPages)
			startPageIndex = numPages - 1;
		if (endPageIndex < 0) {
			endPageIndex = 0;
			if (PrintOptionsDialog.flag != 0) {
				endPageIndex = numPages - 1;
			}
		} else if (endPageIndex == 0)
			endPageIndex = numPages - 1;
		else if (endPageIndex > numPages) {
			endPageIndex = numPages - 1;
		}

		if (endPageIndex < startPageIndex) {
			endPageIndex = startPageIndex;
		}

		this.settings.setTopMargin(startPageIndex);
		this.settings.setBottomMargin(endPageIndex);
	}

	/**
	 * Uses the current selection, taking its first element when it is a non-empty LinkedList.
	 * Returns the Page that findAncestor finds when the selection is a Node, and null otherwise.
	 */
	public Page currentPage() {
		Object selection = EventDispatcher.getInstance().getValue();

		if ((selection instanceof LinkedList)) {
			LinkedList sel = (LinkedList) selection;
			if (!sel.isEmpty()) {
				selection = sel.getFirst();
			}
		}
		if ((selection instanceof Node)) {
			Node selNode = (Node) selection;
			return (Page) selNode.findAncestor(Page.class);
		}

		return null;
	}

	// XOR-decodes an obfuscated string literal with a repeating five-value key
	private static String decode(char chars[]) {
		int mods[] = new int[] { 44, 62, 125, 89, 111 };
		for (int i = 0, max = chars.length; i < max; i++) {
			chars[i] ^= mods[(i % mods.length)];
		}

		return (new String(chars)).intern();
	}
}
