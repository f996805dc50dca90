/*
 * Holds one print configuration (copies, page tiling, page range, zoom, a page format and a set of
 * boolean print options), with defaults set by the constructor. loadPreferences reads each field
 * from the shared Preferences singleton with fallback defaults and checks mode and orientation,
 * while savePreferences writes the fields back under the same keys. Each key comes from the static
 * preferencesKeys table, built by passing a string through preparePrintKey and then decodeString.
 * The default job name goes through the same two steps and then a resource lookup. clone yields a
 * copy with its own PageFormat.
 */
package com.lorrodor.shasta.print;

import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.preferences.Preferences;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

/**
 * Print settings, loaded from and saved to the preferences.
 **/
public class PrintSettings implements Cloneable
{
	/**
	 * Copies is not read from the preferences: the constructor and loadPreferences both set it to
	 * pagesAcross * pagesDown, so 2 across and 3 down gives 6, and setCopies only overrides it
	 * until the next load.
	 */
	private int copies;
	/**
	 * These defaults of 1 matter because the constructor computes copies from them before
	 * assigning anything else, giving 1 copy.
	 */
	private int pagesAcross = 1;
	private int pagesDown = 1;

	/**
	 * loadPreferences accepts only these three mode values and replaces any other stored integer
	 * with MODE_TWO.
	 */
	public static final int MODE_ZERO = 0;
	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;

	private int mode;
	/**
	 * Both page bounds default to 0, and no ordering between startPage and endPage is enforced
	 * here.
	 */
	private int startPage;
	private int endPage;
	private int zoom;
	private boolean collate;
	private String jobName;
	/**
	 * Static initializers run in textual order, so this runs before the preferencesKeys block. The
	 * constructor uses it, and loadPreferences uses it as the fallback job name.
	 */
	private static final String defaultJobName = QResourceManager.getInstance().getString(decodeString(preparePrintKey("")));
	private boolean printHeader;
	private boolean printFooter;
	private boolean printPageNumbers;
	private boolean printTitle;
	private boolean printGrid;
	private boolean printAllPages;
	private boolean reverseOrder;
	private boolean fitToPage;
	private boolean printColor;
	private boolean printSelection;
	private PageFormat pageFormat;

	public PrintSettings()
	{
		// Set the defaults
		copies = pagesAcross * pagesDown;
		mode = MODE_TWO;
		startPage = 0;
		endPage = 0;
		zoom = 0;
		collate = true;
		jobName = defaultJobName;
		printHeader = true;
		printFooter = true;
		printPageNumbers = true;
		printTitle = true;
		printGrid = true;
		printAllPages = true;
		reverseOrder = false;
		fitToPage = true;
		printColor = true;
		printSelection = true;
		// Takes the default page from a fresh printer job. This object owns the PageFormat, and
		// loadPreferences later changes its orientation in place.
		pageFormat = PrinterJob.getPrinterJob().defaultPage();
		// Landscape is also the fallback that loadPreferences uses for a missing or invalid stored
		// orientation.
		pageFormat.setOrientation(PageFormat.LANDSCAPE);
	}

	public PageFormat getPageFormat()
	{
		return pageFormat;
	}

	@Override
	public Object clone()
	{
		PrintSettings result = null;

		try
		{
			// super.clone copies every field shallowly, which is enough for the primitives and the
			// immutable job name string.
			result = (PrintSettings) super.clone();
			// PageFormat is mutable, so it is cloned. Otherwise calling loadPreferences on the
			// copy would also change the original's orientation.
			result.pageFormat = (PageFormat) pageFormat.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// After reporting, result is still null, so callers receive null instead of a copy.
			ExceptionReporter.getInstance().report(e);
		}

		return result;
	}

	// Getters & Setters
	public int getCopies()
	{
		return copies;
	}

	/**
	 * Setters store values without checks. For example, setMode(7) is kept and saved as is, and
	 * only loadPreferences corrects it.
	 */
	public void setCopies(int copies)
	{
		this.copies = copies;
	}

	public int getMode()
	{
		return mode;
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	public int getZoom()
	{
		return zoom;
	}

	public void setZoom(int zoom)
	{
		this.zoom = zoom;
	}

	public int getStartPage()
	{
		return startPage;
	}

	public void setStartPage(int startPage)
	{
		this.startPage = startPage;
	}

	public int getEndPage()
	{
		return endPage;
	}

	public void setEndPage(int endPage)
	{
		this.endPage = endPage;
	}

	public boolean getCollate()
	{
		return collate;
	}

	public void setCollate(boolean collate)
	{
		this.collate = collate;
	}

	public void setJobName(String jobName)
	{
		this.jobName = jobName;
	}

	public String getJobName()
	{
		return jobName;
	}

	public boolean getPrintHeader()
	{
		return printHeader;
	}

	public void setPrintHeader(boolean printHeader)
	{
		this.printHeader = printHeader;
	}

	public boolean getPrintFooter()
	{
		return printFooter;
	}

	public void setPrintFooter(boolean printFooter)
	{
		this.printFooter = printFooter;
	}

	public boolean getPrintPageNumbers()
	{
		return printPageNumbers;
	}

	public void setPrintPageNumbers(boolean printPageNumbers)
	{
		this.printPageNumbers = printPageNumbers;
	}

	public boolean getPrintTitle()
	{
		return printTitle;
	}

	public void setPrintTitle(boolean printTitle)
	{
		this.printTitle = printTitle;
	}

	public boolean getPrintGrid()
	{
		return printGrid;
	}

	public void setPrintGrid(boolean printGrid)
	{
		this.printGrid = printGrid;
	}

	public boolean getPrintAllPages()
	{
		return printAllPages;
	}

	public void setPrintAllPages(boolean printAllPages)
	{
		this.printAllPages = printAllPages;
	}

	public boolean getReverseOrder()
	{
		return reverseOrder;
	}

	public void setReverseOrder(boolean reverseOrder)
	{
		this.reverseOrder = reverseOrder;
	}

	public boolean getFitToPage()
	{
		return fitToPage;
	}

	public void setFitToPage(boolean fitToPage)
	{
		this.fitToPage = fitToPage;
	}

	public boolean getPrintColor()
	{
		return printColor;
	}

	public void setPrintColor(boolean printColor)
	{
		this.printColor = printColor;
	}

	public boolean getPrintSelection()
	{
		return printSelection;
	}

	public void setPrintSelection(boolean printSelection)
	{
		this.printSelection = printSelection;
	}

	public int getPagesDown()
	{
		return pagesDown;
	}

	/**
	 * Changing pagesDown or pagesAcross does not recompute copies; only the constructor and
	 * loadPreferences do that.
	 */
	public void setPagesDown(int pagesDown)
	{
		this.pagesDown = pagesDown;
	}

	public int getPagesAcross()
	{
		return pagesAcross;
	}

	public void setPagesAcross(int pagesAcross)
	{
		this.pagesAcross = pagesAcross;
	}

	/**
	 * Load the print settings from the preferences.
	 */
	public void loadPreferences()
	{
		// Load the values from the preferences
		pagesAcross = Preferences.instance().getInt(preferencesKeys[6], 1);
		pagesDown = Preferences.instance().getInt(preferencesKeys[10], 1);
		// Recomputed only after both tiling values are loaded, so the product uses the stored
		// values and not the old ones.
		copies = pagesAcross * pagesDown;
		mode = Preferences.instance().getInt(preferencesKeys[2], MODE_TWO);
		// Guards against stored values outside the three constants. A stored 5 becomes MODE_TWO.
		if (mode != MODE_ZERO && mode != MODE_ONE && mode != MODE_TWO)
		{
			mode = MODE_TWO;
		}
		startPage = Preferences.instance().getInt(preferencesKeys[9], 0);
		endPage = Preferences.instance().getInt(preferencesKeys[3], 0);
		zoom = Preferences.instance().getInt(preferencesKeys[16], 0);
		collate = Preferences.instance().getBoolean(preferencesKeys[7], true);
		// When no job name is stored, the resource-based defaultJobName is used, as in the
		// constructor.
		jobName = Preferences.instance().getString(preferencesKeys[1], defaultJobName);
		printHeader = Preferences.instance().getBoolean(preferencesKeys[12], true);
		printFooter = Preferences.instance().getBoolean(preferencesKeys[19], true);
		printPageNumbers = Preferences.instance().getBoolean(preferencesKeys[14], true);
		printTitle = Preferences.instance().getBoolean(preferencesKeys[18], true);
		printGrid = Preferences.instance().getBoolean(preferencesKeys[5], true);
		printAllPages = Preferences.instance().getBoolean(preferencesKeys[13], true);
		reverseOrder = Preferences.instance().getBoolean(preferencesKeys[0], false);
		fitToPage = Preferences.instance().getBoolean(preferencesKeys[17], true);
		printColor = Preferences.instance().getBoolean(preferencesKeys[8], true);
		printSelection = Preferences.instance().getBoolean(preferencesKeys[11], true);
		int orientation = Preferences.instance().getInt(preferencesKeys[4], PageFormat.LANDSCAPE);
		// Only LANDSCAPE and PORTRAIT are kept. A stored PageFormat.REVERSE_LANDSCAPE, or any
		// other integer, falls back to LANDSCAPE.
		if (orientation != PageFormat.LANDSCAPE && orientation != PageFormat.PORTRAIT)
		{
			orientation = PageFormat.LANDSCAPE;
		}
		// Applied to the PageFormat created in the constructor, so the page size and margins from
		// the printer job's default are kept.
		pageFormat.setOrientation(orientation);
	}

	/**
	 * Save the print settings to the preferences.
	 */
	public void savePreferences()
	{
		// Store the values in the preferences
		Preferences.instance().putInt(preferencesKeys[15], copies);
		// Each field is written under the same preferencesKeys index that loadPreferences reads it
		// from, though the write order differs from the read order.
		Preferences.instance().putInt(preferencesKeys[6], pagesAcross);
		Preferences.instance().putInt(preferencesKeys[10], pagesDown);
		Preferences.instance().putInt(preferencesKeys[2], mode);
		Preferences.instance().putInt(preferencesKeys[9], startPage);
		Preferences.instance().putInt(preferencesKeys[3], endPage);
		Preferences.instance().putInt(preferencesKeys[16], zoom);
		Preferences.instance().putBoolean(preferencesKeys[7], collate);
		Preferences.instance().putString(preferencesKeys[1], jobName);
		Preferences.instance().putBoolean(preferencesKeys[12], printHeader);
		Preferences.instance().putBoolean(preferencesKeys[19], printFooter);
		Preferences.instance().putBoolean(preferencesKeys[14], printPageNumbers);
		Preferences.instance().putBoolean(preferencesKeys[18], printTitle);
		Preferences.instance().putBoolean(preferencesKeys[5], printGrid);
		Preferences.instance().putBoolean(preferencesKeys[13], printAllPages);
		Preferences.instance().putBoolean(preferencesKeys[0], reverseOrder);
		Preferences.instance().putBoolean(preferencesKeys[17], fitToPage);
		Preferences.instance().putBoolean(preferencesKeys[8], printColor);
		Preferences.instance().putBoolean(preferencesKeys[11], printSelection);
		// Orientation is stored as the PageFormat integer constant, which loadPreferences
		// validates when reading it back.
		Preferences.instance().putInt(preferencesKeys[4], pageFormat.getOrientation());
	}

	/**
	 * All 20 slots, indices 0 to 19, are filled by the static block below, and load and save index
	 * into them directly.
	 */
	private static final String[] preferencesKeys = new String[20];

	static
	{
		preferencesKeys[0] = decodeString(preparePrintKey(""));
		preferencesKeys[1] = decodeString(preparePrintKey(""));
		preferencesKeys[2] = decodeString(preparePrintKey(""));
		preferencesKeys[3] = decodeString(preparePrintKey(""));
		preferencesKeys[4] = decodeString(preparePrintKey(""));
		preferencesKeys[5] = decodeString(preparePrintKey(""));
		preferencesKeys[6] = decodeString(preparePrintKey(""));
		preferencesKeys[7] = decodeString(preparePrintKey(""));
		preferencesKeys[8] = decodeString(preparePrintKey(""));
		preferencesKeys[9] = decodeString(preparePrintKey(""));
		preferencesKeys[10] = decodeString(preparePrintKey(""));
		preferencesKeys[11] = decodeString(preparePrintKey(""));
		preferencesKeys[12] = decodeString(preparePrintKey(""));
		preferencesKeys[13] = decodeString(preparePrintKey(""));
		preferencesKeys[14] = decodeString(preparePrintKey(""));
		preferencesKeys[15] = decodeString(preparePrintKey(""));
		preferencesKeys[16] = decodeString(preparePrintKey(""));
		preferencesKeys[17] = decodeString(preparePrintKey(""));
		preferencesKeys[18] = decodeString(preparePrintKey(""));
		preferencesKeys[19] = decodeString(preparePrintKey(""));
	}

	// First step of key decoding: single-character keys get an extra XOR.
	private static char[] preparePrintKey(String s)
	{
		// toCharArray returns a new array, so the in-place XOR here and in decodeString leaves the
		// argument string unchanged.
		char[] toc = s.toCharArray();
		// Only a one-character input gets this extra XOR; longer or empty arrays pass through
		// unchanged.
		if (toc.length == 1)
		{
			toc[0] = (char) (toc[0] ^ ((char) ((byte) 0x3e)));
		}
		return toc;
	}

	// Second step of key decoding: XOR with a repeating five-value pattern.
	private static String decodeString(char[] s)
	{
		int len = s.length;
		for (int i = 0; i < len; i++)
		{
			// The XOR value depends on i % 5. Remainder 0 uses 0x78, 1 uses 6, 2 uses 0x70, and 3
			// and 4 use 0x3e, so i = 7 gives 7 % 5 = 2 and uses 0x70. The byte cast has no effect
			// because every value is below 0x80.
			s[i] = (char) (s[i] ^ ((char) ((byte) (i % 5 == 1 ? 6 : (i % 5 == 2 ? 0x70 : (i % 5 == 3 ? 0x3e : (i % 5 == 0 ? 0x78 : 0x3e)))))));
		}
		// Interning makes any identical decoded keys share one String instance.
		return new String(s).intern();
	}
}
