package com.lorrodor.shasta.print;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.view.GroupItem;
import com.lorrodor.shasta.view.PageView;
import com.lorrodor.shasta.view.ViewNode;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.LinkedList;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.OrientationRequested;

public class PrintManager {
	
	/* Variables: begin */

	private static PrintManager instance;
	
    private PrintSettings printSettings;
    private PrintRequestAttributeSet attributes;
	
	private PrintOptionsDialog preview;
	
	/* Variables: end */
	
	
	/* Constructor: begin */

	public static PrintManager getInstance () {
    	if (instance == null) { 
    		instance = new PrintManager(); 
    	}
    	return instance;
    }

	private PrintManager () { 
		printSettings = new PrintSettings();
		printSettings.loadSettings();

		attributes = new HashPrintRequestAttributeSet();

		if (printSettings.getPageFormat().getOrientation() == PageFormat.LANDSCAPE) {
			attributes.add(OrientationRequested.LANDSCAPE);
		}
		else {
			attributes.add(OrientationRequested.PORTRAIT);
		}
	}

	/* Constructor: end */
	
	
	/* Print: begin */
	
	public void showPreview (GroupItem document) {
		if (preview == null) {
			preview = new PrintOptionsDialog(QViewletBuilderApp.getInstance().getFrame());
		}

		clampPageRange(document);
		
		preview.showDialog(printSettings, attributes, document);
		
		if (preview.isPrintRequested()) {
			print(document);
		}

		printSettings.saveSettings();
	}

	public void print (GroupItem document) {
		clampPageRange(document);
		
		PageRenderer renderer = new PageRenderer(printSettings, document);

		int pageCount = renderer.getPageCount();

    	Book book = new Book();
    	book.append(renderer, printSettings.getPageFormat(), pageCount);

		PrinterJob printerJob = PrinterJob.getPrinterJob();
		printerJob.setJobName(jobName);
		printerJob.setPageable(book);
		
		boolean success = printerJob.printDialog(attributes);
		if (success) {
			PrintJobThread printer = new PrintJobThread(printerJob, attributes, renderer);
			try {
				printer.execute();
			} 
			catch (PrinterException e) {
				Dialogs.showError(e.getLocalizedMessage());
			}
		}
	}

	
	private void clampPageRange (GroupItem document) {
		// fix selection handle margins
		PageView item = getSelectedItem();
		if (item != null) {
			int index = document.indexOfChild(item);
			printSettings.setLeftMargin(index);
		}
		
		// fix range margins
		int topMargin = printSettings.getTopMargin(); 
		int bottomMargin = printSettings.getBottomMargin();

		int maxPages = document.getChildCount();
		
		if (topMargin < 0) { topMargin = 0; }
		else if (topMargin > maxPages) { topMargin = maxPages - 1; }
		
		if (bottomMargin < 0) { bottomMargin = 0; }
		else if (bottomMargin == 0) { bottomMargin = maxPages - 1; }
		else if (bottomMargin > maxPages) { bottomMargin = maxPages - 1; }

		if (bottomMargin < topMargin) { bottomMargin = topMargin; }
		
		printSettings.setTopMargin(topMargin);
		printSettings.setBottomMargin(bottomMargin);
	}
	
	public PageView getSelectedItem () {
		Object selectedObject = SelectionManager.getInstance().getSelection();
        if (selectedObject instanceof LinkedList) {
            LinkedList list = (LinkedList)selectedObject;
            if (!list.isEmpty()) {
            	selectedObject = list.getFirst();
            }
        }
        
		ViewNode node = null;
    	if (selectedObject instanceof ViewNode) {
    		node = (ViewNode)selectedObject;
		}
    	
        if (node != null) {
        	return (PageView)(node.findAncestor(PageView.class));
        }
        else {
        	return null;
        }
	}
	
	/* Print: end */
	
	
	/* Label: begin */

    private static final String jobName;
    
    static {
    	char[] chars = "".toCharArray();
		for (int i = 0, len = chars.length; i < len; i++) {
			switch (i % 5) {
    		case 0: chars[i] ^= '1'; break;
    		case 1: chars[i] ^= ';'; break;
    		case 2: chars[i] ^= '\u001e'; break;
    		case 3: chars[i] ^= 'f'; break;
    		default: chars[i] ^= '\u0006'; break;
			}
		}
        jobName = new String(chars).intern();
    }
    
	/* Label: end */
	
}
