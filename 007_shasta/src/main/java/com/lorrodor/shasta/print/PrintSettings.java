/*
 * Holds the options of a print job, namely a grid of columns and rows, copies, mode, margins,
 * printer name, a set of on/off flags and a PageFormat, and moves them to and from the
 * XmlPreferences store. The constructor fills in defaults, loadSettings overwrites them from
 * stored values with those same defaults as fallbacks, and saveSettings writes them back under the
 * same key slots. The preference keys and the default printer name are built once at class load by
 * passing each string through scrambleChars and then unscrambleChars. clone also copies the
 * PageFormat, so a copy's page setup can change without touching the original.
 */
package com.lorrodor.shasta.print;

import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

public class PrintSettings implements Cloneable {
	/**
	 * Columns and rows both start at 1, and their product gives the initial copies count.
	 */
	private int columns = 1;

	private int rows = 1;

	/**
	 * On load this is not read back: both the constructor and loadSettings set it to columns times
	 * rows, 1 × 1 = 1 by default, and only setCopies changes it afterwards.
	 */
	private int copies;

	/**
	 * Allowed mode values; loadSettings replaces any other stored number with MODE_DOUBLE (2),
	 * which is also the constructor default.
	 */
	public static final int MODE_NONE = 0;

	public static final int MODE_SINGLE = 1;

	public static final int MODE_DOUBLE = 2;

	/**
	 * Holds one of the MODE_ constants; setMode accepts any int, and only loadSettings checks the
	 * range.
	 */
	private int mode;

	/**
	 * Margins start at 0 and are kept as plain ints with no unit or range check.
	 */
	private int topMargin;

	private int bottomMargin;

	private int leftMargin;

	private boolean collate;

	/**
	 * Falls back to defaultPrinterName both in the constructor and when the preference is absent.
	 */
	private String printerName;

	private boolean printBackground;

	private boolean printBorders;

	private boolean fitToPage;

	private boolean printHeaders;

	private boolean printFooters;

	private boolean printLineNumbers;

	private boolean printInverted;

	private boolean printColor;

	private boolean printDraft;

	private boolean printSelectionOnly;

	/**
	 * Taken from the default printer job's default page; orientation is the only part of it that
	 * is saved and restored.
	 */
	private PageFormat pageFormat;

	/**
	 * Looked up once at class load from QResourceManager, using a key built by the same unscramble
	 * step as the preference keys.
	 */
	private static final String defaultPrinterName = QResourceManager.getInstance().getString(unscrambleChars(scrambleChars("")));

	/**
	 * Each setting uses a fixed slot in this table, for example columns 5, rows 3, mode 18 and
	 * orientation 15, while slot 19 is only written, for copies. Array position, not field order,
	 * decides which key a setting uses, so reordering entries changes where values are stored.
	 */
	private static final String[] preferenceKeys = new String[]{unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars(""))};

	/**
	 * Defaults here match the fallbacks in loadSettings; field initializers run before this body,
	 * so copies reads columns and rows as 1 and becomes 1.
	 */
	public PrintSettings() {
		this.copies = this.columns * this.rows;
		this.mode = 2;
		this.topMargin = 0;
		this.bottomMargin = 0;
		this.leftMargin = 0;
		this.collate = true;
		this.printerName = defaultPrinterName;
		this.printBackground = true;
		this.printBorders = true;
		this.fitToPage = true;
		this.printHeaders = true;
		this.printFooters = true;
		this.printLineNumbers = true;
		this.printInverted = false;
		this.printColor = true;
		this.printDraft = true;
		this.printSelectionOnly = true;
		// Asks the platform printer job for its default page, so constructing settings queries the
		// print service.
		this.pageFormat = PrinterJob.getPrinterJob().defaultPage();
		// In java.awt.print, orientation 0 is PageFormat.LANDSCAPE; loadSettings falls back to the
		// same value.
		this.pageFormat.setOrientation(0);
	}

	/**
	 * Returns the live PageFormat, not a copy, so changes made through it alter these settings
	 * directly.
	 */
	public PageFormat getPageFormat() {
		return this.pageFormat;
	}

	@Override
	public Object clone() {
		PrintSettings copy = null;

		try {
			copy = (PrintSettings) super.clone();
			copy.pageFormat = (PageFormat) this.pageFormat.clone();
		} catch (CloneNotSupportedException e) {
			// Object.clone throws this only for classes without Cloneable, which this class
			// implements; if it did occur, the error is reported and null is returned.
			ExceptionReporter.getInstance().report(e);
		}

		return copy;
	}

	public int getCopies() {
		return this.copies;
	}

	public void setCopies(int copies) {
		this.copies = copies;
	}

	public int getMode() {
		return this.mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getLeftMargin() {
		return this.leftMargin;
	}

	public void setLeftMargin(int leftMargin) {
		this.leftMargin = leftMargin;
	}

	public int getTopMargin() {
		return this.topMargin;
	}

	public void setTopMargin(int topMargin) {
		this.topMargin = topMargin;
	}

	public int getBottomMargin() {
		return this.bottomMargin;
	}

	public void setBottomMargin(int bottomMargin) {
		this.bottomMargin = bottomMargin;
	}

	public boolean isCollate() {
		return this.collate;
	}

	public void setCollate(boolean collate) {
		this.collate = collate;
	}

	public void setPrinterName(String printerName) {
		this.printerName = printerName;
	}

	public String getPrinterName() {
		return this.printerName;
	}

	public boolean isPrintBackground() {
		return this.printBackground;
	}

	public void setPrintBackground(boolean printBackground) {
		this.printBackground = printBackground;
	}

	public boolean isPrintBorders() {
		return this.printBorders;
	}

	public void setPrintBorders(boolean printBorders) {
		this.printBorders = printBorders;
	}

	public boolean isFitToPage() {
		return this.fitToPage;
	}

	public void setFitToPage(boolean fitToPage) {
		this.fitToPage = fitToPage;
	}

	public boolean isPrintHeaders() {
		return this.printHeaders;
	}

	public void setPrintHeaders(boolean printHeaders) {
		this.printHeaders = printHeaders;
	}

	public boolean isPrintFooters() {
		return this.printFooters;
	}

	public void setPrintFooters(boolean printFooters) {
		this.printFooters = printFooters;
	}

	public boolean isPrintLineNumbers() {
		return this.printLineNumbers;
	}

	public void setPrintLineNumbers(boolean printLineNumbers) {
		this.printLineNumbers = printLineNumbers;
	}

	public boolean isPrintInverted() {
		return this.printInverted;
	}

	public void setPrintInverted(boolean printInverted) {
		this.printInverted = printInverted;
	}

	public boolean isPrintColor() {
		return this.printColor;
	}

	public void setPrintColor(boolean printColor) {
		this.printColor = printColor;
	}

	public boolean isPrintDraft() {
		return this.printDraft;
	}

	public void setPrintDraft(boolean printDraft) {
		this.printDraft = printDraft;
	}

	public boolean isPrintSelectionOnly() {
		return this.printSelectionOnly;
	}

	public void setPrintSelectionOnly(boolean printSelectionOnly) {
		this.printSelectionOnly = printSelectionOnly;
	}

	public int getRows() {
		return this.rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public int getColumns() {
		return this.columns;
	}

	public void setColumns(int columns) {
		this.columns = columns;
	}

	/**
	 * Reads every field from XmlPreferences with the constructor's defaults as fallbacks. copies
	 * is recomputed rather than read, so a saved copies value has no effect here. It relies on
	 * pageFormat already existing, which the constructor ensures.
	 */
	public void loadSettings() {
		this.columns = XmlPreferences.getInstance().getIntOrDefault(preferenceKeys[5], 1);
		this.rows = XmlPreferences.getInstance().getIntOrDefault(preferenceKeys[3], 1);
		// With 3 columns and 2 rows stored, copies becomes 6.
		this.copies = this.columns * this.rows;
		this.mode = XmlPreferences.getInstance().getIntOrDefault(preferenceKeys[18], 2);
		// An out-of-range stored mode, for example 7, is replaced by 2.
		if (this.mode != 0 && this.mode != 1 && this.mode != 2) {
			this.mode = 2;
		}

		this.topMargin = XmlPreferences.getInstance().getIntOrDefault(preferenceKeys[11], 0);
		this.bottomMargin = XmlPreferences.getInstance().getIntOrDefault(preferenceKeys[4], 0);
		this.leftMargin = XmlPreferences.getInstance().getIntOrDefault(preferenceKeys[12], 0);
		this.collate = XmlPreferences.getInstance().getBooleanOrDefault(preferenceKeys[6], true);
		this.printerName = XmlPreferences.getInstance().getStringOrDefault(preferenceKeys[0], defaultPrinterName);
		this.printBackground = XmlPreferences.getInstance().getBooleanOrDefault(preferenceKeys[14], true);
		this.printBorders = XmlPreferences.getInstance().getBooleanOrDefault(preferenceKeys[2], true);
		this.fitToPage = XmlPreferences.getInstance().getBooleanOrDefault(preferenceKeys[10], true);
		this.printHeaders = XmlPreferences.getInstance().getBooleanOrDefault(preferenceKeys[8], true);
		this.printFooters = XmlPreferences.getInstance().getBooleanOrDefault(preferenceKeys[7], true);
		this.printLineNumbers = XmlPreferences.getInstance().getBooleanOrDefault(preferenceKeys[1], true);
		this.printInverted = XmlPreferences.getInstance().getBooleanOrDefault(preferenceKeys[17], false);
		this.printColor = XmlPreferences.getInstance().getBooleanOrDefault(preferenceKeys[16], true);
		this.printDraft = XmlPreferences.getInstance().getBooleanOrDefault(preferenceKeys[13], true);
		this.printSelectionOnly = XmlPreferences.getInstance().getBooleanOrDefault(preferenceKeys[9], true);
		int orientation = XmlPreferences.getInstance().getIntOrDefault(preferenceKeys[15], 0);
		// Only LANDSCAPE (0) and PORTRAIT (1) are kept; a stored 2, REVERSE_LANDSCAPE, becomes 0.
		if (orientation != 0 && orientation != 1) {
			orientation = 0;
		}
		this.pageFormat.setOrientation(orientation);
	}

	/**
	 * Writes each field under the same slot loadSettings reads, plus copies under slot 19, which
	 * loadSettings never reads back. The printer name goes through setAttribute instead of a typed
	 * setter.
	 */
	public void saveSettings() {
		XmlPreferences.getInstance().setInt(preferenceKeys[19], this.copies);
		XmlPreferences.getInstance().setInt(preferenceKeys[5], this.columns);
		XmlPreferences.getInstance().setInt(preferenceKeys[3], this.rows);
		XmlPreferences.getInstance().setInt(preferenceKeys[18], this.mode);
		XmlPreferences.getInstance().setInt(preferenceKeys[11], this.topMargin);
		XmlPreferences.getInstance().setInt(preferenceKeys[4], this.bottomMargin);
		XmlPreferences.getInstance().setInt(preferenceKeys[12], this.leftMargin);
		XmlPreferences.getInstance().setBoolean(preferenceKeys[6], this.collate);
		XmlPreferences.getInstance().setAttribute(preferenceKeys[0], this.printerName);
		XmlPreferences.getInstance().setBoolean(preferenceKeys[14], this.printBackground);
		XmlPreferences.getInstance().setBoolean(preferenceKeys[2], this.printBorders);
		XmlPreferences.getInstance().setBoolean(preferenceKeys[10], this.fitToPage);
		XmlPreferences.getInstance().setBoolean(preferenceKeys[8], this.printHeaders);
		XmlPreferences.getInstance().setBoolean(preferenceKeys[7], this.printFooters);
		XmlPreferences.getInstance().setBoolean(preferenceKeys[1], this.printLineNumbers);
		XmlPreferences.getInstance().setBoolean(preferenceKeys[17], this.printInverted);
		XmlPreferences.getInstance().setBoolean(preferenceKeys[16], this.printColor);
		XmlPreferences.getInstance().setBoolean(preferenceKeys[13], this.printDraft);
		XmlPreferences.getInstance().setBoolean(preferenceKeys[9], this.printSelectionOnly);
		// Only the page format's orientation is persisted; paper size and imageable area are not.
		XmlPreferences.getInstance().setInt(preferenceKeys[15], this.pageFormat.getOrientation());
	}

	/**
	 * Converts the string to a char array and XORs its character with 61 only when the length is
	 * exactly one; other lengths pass through unchanged.
	 */
	private static char[] scrambleChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 61;
		}

		return chars;
	}

	/**
	 * XORs each char in place with a key picked by its position modulo 5, cycling 73, 52, 62, 114,
	 * 61, then builds a String from the array; the array passed in is overwritten.
	 */
	private static String unscrambleChars(char[] chars) {
		int length = chars.length;

		for (int index = 0; length > index; ++index) {
			char current = chars[index];
			int key;
			switch (index % 5) {
				case 0:
					key = 73;
					break;
				case 1:
					key = 52;
					break;
				case 2:
					key = 62;
					break;
				case 3:
					key = 114;
					break;
				default:
					key = 61;
			}

			chars[index] = (char) (current ^ key);
		}

		// Interning makes equal results share one String instance.
		String result = (new String(chars)).intern();
		return result;
	}
}
