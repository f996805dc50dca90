package com.lorrodor.shasta.print;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.task.Job;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.PageRanges;

public class PrintJobThread extends Thread implements PrintListener {
	
	/* Variables: begin */

	private static final String threadName = xorDecode(toXorChars(""));
	
	private PrinterJob printerJob;
	private PrintRequestAttributeSet attributes;
	
	private PageRenderer renderer;

	private PrinterException printError;
	private Job progressDialog;

	private static final String progressTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
	
	private static final String progressFormat = xorDecode(toXorChars(""));

	/* Variables: end */
	
	
    /* Constructor: begin */
	
	public PrintJobThread (PrinterJob printerJob, PrintRequestAttributeSet attributes, PageRenderer renderer) { 
		super(threadName);
		
		this.printerJob = printerJob;
		this.attributes = attributes;

		this.renderer = renderer;

		printError = null;
	}

	/* Constructor: end */
	
	
	/* Inquiry End */
	
	public void execute () throws PrinterException {
		int pageCount = renderer.getPageCount();
		
		if (attributes.containsKey(PageRanges.class)) {
			int[][] range = ((PageRanges)attributes.get(PageRanges.class)).getMembers();
			
			int from = range[0][0];
			int to = range[0][1];

			if (to > pageCount) { to = pageCount; }
			if (from > to) { from = to; }
			
			pageCount = to - from + 1;
		}
		
		if (pageCount < 1) { return; }
		
	      progressDialog = new com.lorrodor.shasta.task.Job(progressTitle);
		
		progressDialog.setValue(0);
		progressDialog.setMax(pageCount);
		progressDialog.setEnabled(true);
		
		renderer.addListener(this);
		
		start();

		progressDialog.start2();

		renderer.removeListener(this);
		
		if (printError != null) {
			throw printError;
		}
	}
	
	@Override
	public void run () { 
		try {
			printerJob.print(attributes); // blocking method
		}
		catch (PrinterException e) { // printer errors including cancellation
			if (!progressDialog.isSucceeded()) {
				printError = e;
			}
		}
		
		progressDialog.succeed();
	}
	
   public void onPage (PrintEvent printEvent) {
		if (progressDialog.isSucceeded()) {
			printEvent.cancel();
        	if (!PrintOptionsDialog.sessionFlag) { return; }
		}

		String message = QResourceManager.getInstance().getFormattedString(
				progressFormat, new Object[]{ new Integer(printEvent.getPageIndex() + 1), new Integer(progressDialog.getMax()) } );
		
		progressDialog.setCount(printEvent.getPageIndex() + 1);
		progressDialog.setMessage(message);
	}
	
	/* Inquiry End */
	
	
	/* Label: begin */

    private static char[] toXorChars (String string) {
    	char[] chars = string.toCharArray();
    	if (chars.length == 1) { chars[0] ^= '`'; }
    	return chars;
    }
    
    private static String xorDecode (char[] chars) {
    	int len = chars.length;
		for (int i = 0; i < len; i++) {
			switch (i % 5) {
    		case 0: chars[i] ^= '\u0003'; break;
    		case 1: chars[i] ^= '\b'; break;
    		case 2: chars[i] ^= 'r'; break;
    		case 3: chars[i] ^= '\u0016'; break;
    		default: chars[i] ^= '`'; break;
			}
		}
		return new String(chars).intern();
	}
    
	/* Label: end */
	
}
