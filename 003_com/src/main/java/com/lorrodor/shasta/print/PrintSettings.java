/*
 * Holds the print options: the page grid, paper mode, page range and skip count, header text, a
 * set of on/off flags, and a java.awt.print PageFormat for orientation. The constructor sets
 * defaults, loadSettings overwrites them from XmlPreferences and saveSettings writes them back,
 * both addressing each setting by a fixed index into the key table. Clone gives a copy whose
 * PageFormat is separate from the original's. The grid setters do not touch pageCount, which is
 * derived only in the constructor and loadSettings.
 */
package com.lorrodor.shasta.print;

import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

public class PrintSettings implements Cloneable {
	
	/**
	 * Defaults are a 1 by 1 grid, so pageCount is 1, every flag true except reverseOrder, and
	 * range and skip 0; paperMode takes this class's REVERSE_LANDSCAPE code while the PageFormat
	 * is set to landscape, and the two are kept apart.
	 */
	public PrintSettings() {
		columnCount = 1;
	    rowCount = 1;
	    pageCount = columnCount * rowCount;
	    paperMode = PrintSettings.REVERSE_LANDSCAPE;
	    startIndex = 0;
	    endIndex = 0;
	    skipCount = 0;
	    collate = true;
	    headerText = defaultHeaderText;
	    showPageNumbers = true;
	    fitToPage = true;
	    printBackground = true;
	    printBorders = true;
	    printFooter = true;
	    printColor = true;
	    reverseOrder = false;
	    printHeaderLines = true;
	    printTitle = true;
	    printGrid = true;
	    // Starts from the printer job's default page, so paper size and margins come from the
	    // system printer setup; only the orientation is then forced.
	    pageFormat = PrinterJob.getPrinterJob().defaultPage();
	    pageFormat.setOrientation(PageFormat.LANDSCAPE);
	}
	
	/**
	 * Returns the held object itself, so orientation changes made through it persist and are what
	 * saveSettings stores.
	 */
	public PageFormat getPageFormat() {
		return pageFormat;
	}
	
	@Override
	public Object clone() {
        PrintSettings newPrintSettings = null;
        try {
            newPrintSettings = (PrintSettings) super.clone();
            newPrintSettings.pageFormat = (PageFormat) pageFormat.clone();
        } catch (CloneNotSupportedException e) {
            ExceptionHandler.getInstance().reportError(e);
        }
        return newPrintSettings;
    }
	
	public int getPageCount() {
		return pageCount;
	}
	
	/**
	 * Stores the value as given, without checking it against rowCount times columnCount.
	 */
	public void setPageCount(int i) {
		pageCount = i;
	}
	
	public int getPaperMode() {
		return paperMode;
	}

	
	public void setPaperMode(int i) {
		paperMode = i;
	}
	
	public int getSkipCount() {
		return skipCount;
	}
	
	
	public void setSkipCount(int i) {
		skipCount = i;
	}
	
	
	public int getStartIndex() {
		return startIndex;
	}
	
	
	public void setStartIndex(int i) {
		startIndex = i;
	}
	
	public int getEndIndex() {
		return endIndex;
	}
	
	public void setEndIndex(int i) {
		endIndex = i;
	}

	public boolean isCollate() {
		return collate;
	}

	public void setCollate(boolean flag) {
		collate = flag;
	}

	
	public void setHeaderText(String s) {
		headerText = s;
	}
	
	public String getHeaderText() {
		return headerText;
	}
	
	public boolean isShowPageNumbers() {
		return showPageNumbers;
	}
	
	public void setShowPageNumbers(boolean flag) {
		showPageNumbers = flag;
	}
	
	public boolean isFitToPage() {
		return fitToPage;
	}
	
	public void setFitToPage(boolean flag) {
		fitToPage = flag;
	}
	
	public boolean isPrintBackground() {
		return printBackground;
	}
	
	public void setPrintBackground(boolean flag) {
		printBackground = flag;
	}
	
	public boolean isPrintBorders() {
		return printBorders;
	}
	
	public void setPrintBorders(boolean flag) {
		printBorders = flag;
	}
	
	public boolean isPrintFooter() {
		return printFooter;
	}
	
	public void setPrintFooter(boolean flag) {
		printFooter = flag;
	}
	
	public boolean isPrintColor() {
		return printColor;
	}
	
	public void setPrintColor(boolean flag) {
		printColor = flag;
	}
	
	public boolean isReverseOrder() {
		return reverseOrder;
	}
	
	public void setReverseOrder(boolean flag) {
		reverseOrder = flag;
	}
	
	public boolean isPrintHeaderLines() {
		return printHeaderLines;
	}
	
	public void setPrintHeaderLines(boolean flag) {
		printHeaderLines = flag;
	}

	
	public boolean isPrintTitle() {
		return printTitle;
	}
	
	public void setPrintTitle(boolean flag) {
		printTitle = flag;
	}
	
	public boolean isPrintGrid() {
		return printGrid;
	}
	
	public void setPrintGrid(boolean flag) {
		printGrid = flag;
	}
	
	public int getRowCount() {
		return rowCount;
	}
	
	/**
	 * Does not recompute pageCount, so setPageCount has to be called separately to keep the
	 * product in step.
	 */
	public void setRowCount(int i) {
		rowCount = i;
	}
	
	public int getColumnCount() {
		return columnCount;
	}
	
	/**
	 * Like setRowCount, this leaves pageCount unchanged.
	 */
	public void setColumnCount(int i) {
		columnCount = i;
	}
	
	/**
	 * Each value falls back to the default the constructor uses when its key is absent. pageCount
	 * is rebuilt from the two loaded counts, so 2 columns and 3 rows give 6, rather than read from
	 * its own key.
	 */
	public void loadSettings() {
		columnCount = XmlPreferences.getInstance().getIntOrDefault(strings[9], 1);
		rowCount = XmlPreferences.getInstance().getIntOrDefault(strings[1], 1);
		pageCount = columnCount * rowCount;
		paperMode = XmlPreferences.getInstance().getIntOrDefault(strings[12], PrintSettings.REVERSE_LANDSCAPE);
		// Anything other than the codes 0, 1 and 2 is reset, so a stored 7 or -1 becomes
		// REVERSE_LANDSCAPE.
		if (paperMode != PrintSettings.PORTRAIT && paperMode != PrintSettings.LANDSCAPE && paperMode != PrintSettings.REVERSE_LANDSCAPE) {
			paperMode = PrintSettings.REVERSE_LANDSCAPE;
		}
		startIndex = XmlPreferences.getInstance().getIntOrDefault(strings[5], 0);
		endIndex = XmlPreferences.getInstance().getIntOrDefault(strings[13], 0);
		skipCount = XmlPreferences.getInstance().getIntOrDefault(strings[14], 0);
		collate = XmlPreferences.getInstance().getBooleanOrDefault(strings[4], true);
		headerText = XmlPreferences.getInstance().getStringOrDefault(strings[6], defaultHeaderText);
		showPageNumbers = XmlPreferences.getInstance().getBooleanOrDefault(strings[0], true);
		fitToPage = XmlPreferences.getInstance().getBooleanOrDefault(strings[3], true);
		printBackground = XmlPreferences.getInstance().getBooleanOrDefault(strings[19], true);
		printBorders = XmlPreferences.getInstance().getBooleanOrDefault(strings[18], true);
		printFooter = XmlPreferences.getInstance().getBooleanOrDefault(strings[17], true);
		printColor = XmlPreferences.getInstance().getBooleanOrDefault(strings[11], true);
		reverseOrder = XmlPreferences.getInstance().getBooleanOrDefault(strings[8], false);
		printHeaderLines = XmlPreferences.getInstance().getBooleanOrDefault(strings[2], true);
		printTitle = XmlPreferences.getInstance().getBooleanOrDefault(strings[16], true);
		printGrid = XmlPreferences.getInstance().getBooleanOrDefault(strings[10], true);
		// Only PageFormat.LANDSCAPE and PORTRAIT are accepted; a stored
		// PageFormat.REVERSE_LANDSCAPE or any other number becomes landscape. The existing
		// PageFormat is changed in place, keeping its paper.
		int i = XmlPreferences.getInstance().getIntOrDefault(strings[7], PageFormat.LANDSCAPE);
        if (i == PageFormat.LANDSCAPE || i == PageFormat.PORTRAIT) {
            pageFormat.setOrientation(i);
        } else {
            pageFormat.setOrientation(PageFormat.LANDSCAPE);
        }
	}
	
	/**
	 * Each setting uses the same key index here as in loadSettings, so an index changed in one
	 * method must change in the other. Header text goes through setAttribute, the other values
	 * through typed setters.
	 */
	public void saveSettings() {
		XmlPreferences.getInstance().setInt(strings[15], pageCount);
		XmlPreferences.getInstance().setInt(strings[9], columnCount);
		XmlPreferences.getInstance().setInt(strings[1], rowCount);
		XmlPreferences.getInstance().setInt(strings[12], paperMode);
		XmlPreferences.getInstance().setInt(strings[5], startIndex);
		XmlPreferences.getInstance().setInt(strings[13], endIndex);
		XmlPreferences.getInstance().setInt(strings[14], skipCount);
		XmlPreferences.getInstance().setBoolean(strings[4], collate);
		XmlPreferences.getInstance().setAttribute(strings[6], headerText);
		XmlPreferences.getInstance().setBoolean(strings[0], showPageNumbers);
		XmlPreferences.getInstance().setBoolean(strings[3], fitToPage);
		XmlPreferences.getInstance().setBoolean(strings[19], printBackground);
		XmlPreferences.getInstance().setBoolean(strings[18], printBorders);
		XmlPreferences.getInstance().setBoolean(strings[17], printFooter);
		XmlPreferences.getInstance().setBoolean(strings[11], printColor);
		XmlPreferences.getInstance().setBoolean(strings[8], reverseOrder);
		XmlPreferences.getInstance().setBoolean(strings[2], printHeaderLines);
		XmlPreferences.getInstance().setBoolean(strings[16], printTitle);
		XmlPreferences.getInstance().setBoolean(strings[10], printGrid);
		// Orientation is saved in PageFormat's numbering, not as paperMode, and loadSettings reads
		// it back in that same numbering.
		XmlPreferences.getInstance().setInt(strings[7], pageFormat.getOrientation());
	}
	
	/**
	 * Codes for paperMode only; they differ from PageFormat's constants, where LANDSCAPE is 0 and
	 * PORTRAIT is 1, so one set must never be passed where the other is expected.
	 */
	public static final int PORTRAIT = 0;
	public static final int LANDSCAPE = 1;
	public static final int REVERSE_LANDSCAPE = 2;
	private int columnCount;
	private int rowCount;
	/**
	 * Meant as columnCount times rowCount, but only the constructor and loadSettings compute it
	 * that way.
	 */
	private int pageCount;
	private int paperMode;
	private boolean collate;
	private int startIndex;
	private int endIndex;
	private int skipCount;
	private String headerText;
	private boolean showPageNumbers;
	private boolean fitToPage;
	private boolean printBackground;
	private boolean printBorders;
	private boolean printFooter;
	private boolean printColor;
	private boolean reverseOrder;
	private boolean printHeaderLines;
	private boolean printTitle;
	private boolean printGrid;
	private PageFormat pageFormat;
	
	/**
	 * Preference keys addressed by position, with indices 0 to 19 in use; they are built once when
	 * the class loads.
	 */
	private static final String[] strings = new String[] {
        decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString("")
    };
	
	/**
	 * Looked up once at class load, so a later locale change does not alter the default header
	 * text.
	 */
	private static final String defaultHeaderText = QResourceManager.getInstance()
			.getString(decodeString(""));
	
	// XOR-decodes an obfuscated string constant with a five-value repeating key.
	private static String decode(char[] charArray) {
        // The array passed in is changed in place, then copied into an interned String, so equal
        // results share one instance.
        for (int i = 0, length = charArray.length; length > i; i++) {
        	int key;
        	switch (i % 5) {
        		case 0:
        			key = 28;
        			break;
        		case 1:
        			key = 65;
        			break;
        		case 2:
        			key = 65;
        			break;
        		case 3:
        			key = 100;
        			break;
        		default:
        			key = 95;
        			break;
        	}
        	charArray[i] ^= key;
        }
        return (new String(charArray)).intern();
    }
    
    /**
     * Only a one-character input gets this extra XOR before decode; longer inputs pass through
     * unchanged.
     */
    private static char[] prepare(String str) {
    	char[] charArray = str.toCharArray();
    	if (charArray.length == 1) {
    		charArray[0] ^= 0x5f;
    	}
    	return charArray;
    }
    
    private static String decodeString(String str) {
    	return decode(prepare(str));
    }

}
