/*
 * Runs the print workflow for a document through one shared instance that owns the PrintSettings
 * and the print request attributes, so the choices carry over between calls. print shows the page
 * setup dialog first; printDocument builds a Book from a PagePrinter, opens the system print
 * dialog and hands the job to a PrintJobThread. Both paths first clip the settings' page range to
 * the document and record the page that holds the current selection as the current page.
 */
package com.lorrodor.shasta.pagesetup;

import com.lorrodor.shasta.diagram.ItemList;
import com.lorrodor.shasta.diagram.PageNode;
import com.lorrodor.shasta.diagram.Shape2;
import com.lorrodor.shasta.app.ChangeNotifier;
import com.lorrodor.shasta.main.QViewletBuilderApp;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.LinkedList;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.JOptionPane;

public class PrintJobManager {

    /**
     * Created on the first getInstance call and returned for every later call.
     */
    private static PrintJobManager instance;
    private PrintSettings settings;
    private PageSetupDialog dialog;
    /**
     * Passed to both the setup dialog and the system print dialog, so orientation and other
     * choices carry over into the next job.
     */
    private PrintRequestAttributeSet attributes;

    public static PrintJobManager getInstance() {
        if (PrintJobManager.instance == null) {
            PrintJobManager.instance = new PrintJobManager();
        }
        return PrintJobManager.instance;
    }

    /**
     * Settings are loaded first, and the orientation attribute is set from the saved page format:
     * landscape if that format is landscape, otherwise portrait.
     */
    private PrintJobManager() {
        this.settings = new PrintSettings();
        this.settings.loadSettings();
        this.attributes = new HashPrintRequestAttributeSet();
        if (this.settings.getPageFormat().getOrientation() == PageFormat.LANDSCAPE) {
            this.attributes.add(OrientationRequested.LANDSCAPE);
            if (!PageSetupDialog.reversed) {
                return;
            }
        }
        this.attributes.add(OrientationRequested.PORTRAIT);
    }

    /**
     * The dialog is created once, owned by the application's main frame, and then reused. Settings
     * are saved whether or not the user confirmed.
     */
    public void print(ItemList document) {
        if (this.dialog == null) {
            this.dialog = new PageSetupDialog(QViewletBuilderApp.getViewletBuilderApp().getViewletBuilderFrame());
        }
        updatePageRange(document);
        this.dialog.showDialog(this.settings, this.attributes, document);
        if (this.dialog.isConfirmed()) {
            printDocument(document);
        }
        this.settings.saveSettings();
    }

    public void printDocument(ItemList document) {
        updatePageRange(document);
        PagePrinter printer = new PagePrinter(this.settings, document);    // printable
        int jobPages = printer.getPageCount();

        // append page printer to book
        Book book = new Book();
        // The book lists the single PagePrinter once per sheet, all with the saved page format;
        // PagePrinter draws each sheet from its index.
        book.append(printer, this.settings.getPageFormat(), jobPages);

        // configure job
        PrinterJob printerJob = PrinterJob.getPrinterJob();
        printerJob.setJobName(jobName);
        printerJob.setPageable(book);

        // set attributes from previous print and start job
        if (printerJob.printDialog(this.attributes)) {
            PrintJobThread jobThread = new PrintJobThread(printerJob, this.attributes, printer);
            try {
                jobThread.runPrintJob();
            }
            catch (PrinterException e1) {
                JOptionPane.showMessageDialog(null, e1);
            }
        }
    }

    /**
     * Clips the stored range to the document before it is used. For example, with 5 pages, a start
     * of -1 becomes 0, an end of 0 or 9 becomes 4, and an end below the start is raised to the
     * start.
     */
    private void updatePageRange(ItemList document) {
        PageNode currentPage = getCurrentItem();
        if (currentPage != null) {
            int currentPageIndex = document.indexOf(currentPage);
            this.settings.setCurrentPage(currentPageIndex);
        }

        // clip page range
        int start = this.settings.getStartPage();
        int end = this.settings.getEndPage();
        int pages = document.getChildCount();
        if (start < 0) {
            start = 0;
        }
        else if (start > pages) { start = pages - 1; }
        if (end < 0) {
            end = 0;
        }
        else if (end == 0) { end = pages - 1; }
        else if (end > pages) { end = pages - 1; }
        if (end < start) { end = start; }
        this.settings.setStartPage(start);
        this.settings.setEndPage(end);
    }

    public PageNode getCurrentItem() {

        // check the change notifier
        Object value = ChangeNotifier.getInstance().getValue();
        // The notifier's value may be a list of items, in which case only its first element is
        // used.
        if (value instanceof LinkedList) {
            LinkedList list = (LinkedList)value;
            if (list.isEmpty() == false) {
                value = list.getFirst();
            }
        }

        // try to find page
        if (value instanceof Shape2) {
            Shape2 item = (Shape2)value;
            PageNode parent = (PageNode)item.findAncestor(PageNode.class);
            return parent;
        }

        // no page found
        return null;
    }

    private static String jobName = decode("".toCharArray()); // $NON-NLS-1$

    private static String decode(char[] s) {
        for (int i = 0, n = s.length; i < n; i++) {
            char c = s[i];
            if (i % 5 == 0) { s[i] = (char)(c ^ 0x1E); } else
            if (i % 5 == 1) { s[i] = (char)(c ^ 0x07); } else
            if (i % 5 == 2) { s[i] = (char)(c ^ 0x15); } else
            if (i % 5 == 3) { s[i] = (char)(c ^ 0x0D); } else
                { s[i] = (char)(c ^ 0x1D); }
        }
        return new String(s).intern();
    }
}
