/*
 * Holds one print job's options (a copy grid, page selection, page offset, layout flags, job name
 * and a PageFormat) and moves them to and from the shared PreferenceStore. The constructor sets
 * defaults, loadSettings overwrites them from stored values with fall-backs and range checks, and
 * saveSettings writes them back under the same keys. Keys and the default job name come from
 * static tables built once at class load through toCharBuffer and decodeString. clone yields a
 * copy whose PageFormat is separate from the original's.
 */
package com.lorrodor.shasta.print;

import com.lorrodor.shasta.exception.ErrorReporter;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

/**
 * Implementing Cloneable is what lets super.clone() in clone succeed instead of throwing.
 */
public final class PrintSettings implements Cloneable {
	private int copyCount;
	/**
	 * Both start at 1 because field initializers run before the constructor body, so the
	 * constructor's product gives copyCount 1 * 1 = 1.
	 */
	private int horizontalCopies = 1;
	private int verticalCopies = 1;
	/**
	 * Meant to hold ALL_PAGES, ODD_PAGES or EVEN_PAGES; only loadSettings enforces that range,
	 * while setPageRange stores any int.
	 */
	private int pageRange;
	public static final int ALL_PAGES = 0;
	public static final int ODD_PAGES = 1;
	public static final int EVEN_PAGES = 2;
	private int startPage;
	private int endPage;
	private int pageOffset;
	private boolean fitToPage;
	private String jobName;
	private boolean showHeader;
	private boolean showFooter;
	private boolean collate;
	private boolean duplex;
	private boolean autoRotate;
	private boolean scaleToFit;
	private boolean reverseOrder;
	private boolean showProgress;
	private boolean centerOnPage;
	private boolean keepOpen;
	private PageFormat pageFormat;
	/**
	 * Resolved once at class load through the resource manager; it serves as the constructor
	 * default and as loadSettings' fallback when no job name is stored.
	 */
	private static final String defaultJobName = QResourceManager.getInstance()
			.getString(decodeString(toCharBuffer("")));
	/**
	 * Twenty keys that loadSettings and saveSettings address by index; a field must use the same
	 * index in both methods or a saved value will not be read back. Index 0 is written by
	 * saveSettings but never read by loadSettings.
	 */
	private static final String[] preferenceKeys = {
			decodeString(toCharBuffer("")),
			decodeString(toCharBuffer("")),
			decodeString(toCharBuffer("")),
			decodeString(toCharBuffer("")),
			decodeString(toCharBuffer("")),
			decodeString(toCharBuffer("")),
			decodeString(toCharBuffer("")),
			decodeString(toCharBuffer("")),
			decodeString(toCharBuffer("")),
			decodeString(toCharBuffer("")),
			decodeString(toCharBuffer("")),
			decodeString(toCharBuffer("")),
			decodeString(toCharBuffer("")),
			decodeString(toCharBuffer("")),
			decodeString(toCharBuffer("")),
			decodeString(toCharBuffer("")),
			decodeString(toCharBuffer("")),
			decodeString(toCharBuffer("")),
			decodeString(toCharBuffer("")),
			decodeString(toCharBuffer("")) };

	/**
	 * Defaults: page range EVEN_PAGES, start, end and offset 0, every flag true except
	 * reverseOrder, and the default job name.
	 */
	public PrintSettings() {
		copyCount = horizontalCopies * verticalCopies;
		pageRange = EVEN_PAGES;
		startPage = 0;
		endPage = 0;
		pageOffset = 0;
		fitToPage = true;
		jobName = defaultJobName;
		showHeader = true;
		showFooter = true;
		collate = true;
		duplex = true;
		autoRotate = true;
		scaleToFit = true;
		reverseOrder = false;
		showProgress = true;
		centerOnPage = true;
		keepOpen = true;
		// Starts from the printer job's default page and forces landscape; loadSettings later
		// changes only the orientation of this object.
		pageFormat = PrinterJob.getPrinterJob().defaultPage();
		pageFormat.setOrientation(PageFormat.LANDSCAPE);
	}

	/**
	 * Returns the live PageFormat, so changing its orientation alters these settings and the value
	 * saveSettings stores.
	 */
	public PageFormat getPageFormat() {
		return pageFormat;
	}

	@Override
	public Object clone() {
		// super.clone() copies the primitives and the jobName reference; PageFormat is cloned
		// separately so changing the copy's orientation leaves the original alone. If cloning
		// fails the error is reported and null is returned.
		PrintSettings cloned = null;
		try {
			cloned = (PrintSettings) super.clone();
			cloned.pageFormat = (PageFormat) pageFormat.clone();
		} catch (CloneNotSupportedException ex) {
			ErrorReporter.getInstance().handleThrowable(ex);
		}
		return cloned;
	}

	public int getCopyCount() {
		return copyCount;
	}

	/**
	 * Stored independently of horizontalCopies and verticalCopies; a later loadSettings replaces
	 * it with their product.
	 */
	public void setCopyCount(int copyCount) {
		this.copyCount = copyCount;
	}

	public int getPageRange() {
		return pageRange;
	}

	public void setPageRange(int pageRange) {
		this.pageRange = pageRange;
	}

	public int getPageOffset() {
		return pageOffset;
	}

	public void setPageOffset(int pageOffset) {
		this.pageOffset = pageOffset;
	}

	public int getStartPage() {
		return startPage;
	}

	public void setStartPage(int startPage) {
		this.startPage = startPage;
	}

	public int getEndPage() {
		return endPage;
	}

	public void setEndPage(int endPage) {
		this.endPage = endPage;
	}

	public boolean isFitToPage() {
		return fitToPage;
	}

	public void setFitToPage(boolean fitToPage) {
		this.fitToPage = fitToPage;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getJobName() {
		return jobName;
	}

	public boolean isShowHeader() {
		return showHeader;
	}

	public void setShowHeader(boolean showHeader) {
		this.showHeader = showHeader;
	}

	public boolean isShowFooter() {
		return showFooter;
	}

	public void setShowFooter(boolean showFooter) {
		this.showFooter = showFooter;
	}

	public boolean isCollate() {
		return collate;
	}

	public void setCollate(boolean collate) {
		this.collate = collate;
	}

	public boolean isDuplex() {
		return duplex;
	}

	public void setDuplex(boolean duplex) {
		this.duplex = duplex;
	}

	public boolean isAutoRotate() {
		return autoRotate;
	}

	public void setAutoRotate(boolean autoRotate) {
		this.autoRotate = autoRotate;
	}

	public boolean isScaleToFit() {
		return scaleToFit;
	}

	public void setScaleToFit(boolean scaleToFit) {
		this.scaleToFit = scaleToFit;
	}

	public boolean isReverseOrder() {
		return reverseOrder;
	}

	public void setReverseOrder(boolean reverseOrder) {
		this.reverseOrder = reverseOrder;
	}

	public boolean isShowProgress() {
		return showProgress;
	}

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}

	public boolean isCenterOnPage() {
		return centerOnPage;
	}

	public void setCenterOnPage(boolean centerOnPage) {
		this.centerOnPage = centerOnPage;
	}

	public boolean isKeepOpen() {
		return keepOpen;
	}

	public void setKeepOpen(boolean keepOpen) {
		this.keepOpen = keepOpen;
	}

	public int getVerticalCopies() {
		return verticalCopies;
	}

	public void setVerticalCopies(int verticalCopies) {
		this.verticalCopies = verticalCopies;
	}

	public int getHorizontalCopies() {
		return horizontalCopies;
	}

	public void setHorizontalCopies(int horizontalCopies) {
		this.horizontalCopies = horizontalCopies;
	}

	/**
	 * Each value falls back to the constructor's default when the store has none, and pageRange
	 * and orientation are checked after reading, so the object always ends in a state the
	 * constructor could also produce for those two fields.
	 */
	public void loadSettings() {
		horizontalCopies = PreferenceStore.getInstance().getIntOr(
				preferenceKeys[13], 1);
		verticalCopies = PreferenceStore.getInstance().getIntOr(
				preferenceKeys[12], 1);
		// Derived rather than read back: stored horizontal 2 and vertical 3 give copyCount 6,
		// whatever value saveSettings wrote under index 0.
		copyCount = horizontalCopies * verticalCopies;
		pageRange = PreferenceStore.getInstance().getIntOr(preferenceKeys[3],
				EVEN_PAGES);
		// An out-of-range stored value such as 5 is replaced by EVEN_PAGES (2).
		if (pageRange != ALL_PAGES && pageRange != ODD_PAGES
				&& pageRange != EVEN_PAGES) {
			pageRange = EVEN_PAGES;
		}
		startPage = PreferenceStore.getInstance().getIntOr(preferenceKeys[1],
				0);
		endPage = PreferenceStore.getInstance()
				.getIntOr(preferenceKeys[15], 0);
		pageOffset = PreferenceStore.getInstance().getIntOr(preferenceKeys[6],
				0);
		fitToPage = PreferenceStore.getInstance().getBooleanOr(
				preferenceKeys[8], true);
		jobName = PreferenceStore.getInstance().getStringOr(preferenceKeys[4],
				defaultJobName);
		showHeader = PreferenceStore.getInstance().getBooleanOr(
				preferenceKeys[16], true);
		showFooter = PreferenceStore.getInstance().getBooleanOr(
				preferenceKeys[5], true);
		collate = PreferenceStore.getInstance().getBooleanOr(preferenceKeys[9],
				true);
		duplex = PreferenceStore.getInstance().getBooleanOr(preferenceKeys[19],
				true);
		autoRotate = PreferenceStore.getInstance().getBooleanOr(
				preferenceKeys[14], true);
		scaleToFit = PreferenceStore.getInstance().getBooleanOr(
				preferenceKeys[17], true);
		reverseOrder = PreferenceStore.getInstance().getBooleanOr(
				preferenceKeys[2], false);
		showProgress = PreferenceStore.getInstance().getBooleanOr(
				preferenceKeys[11], true);
		centerOnPage = PreferenceStore.getInstance().getBooleanOr(
				preferenceKeys[10], true);
		keepOpen = PreferenceStore.getInstance().getBooleanOr(
				preferenceKeys[18], true);
		int orientation = PreferenceStore.getInstance().getIntOr(
				preferenceKeys[7], PageFormat.LANDSCAPE);
		// Only LANDSCAPE and PORTRAIT are accepted, so a stored REVERSE_LANDSCAPE or any other
		// number becomes LANDSCAPE.
		if (orientation != PageFormat.LANDSCAPE
				&& orientation != PageFormat.PORTRAIT) {
			orientation = PageFormat.LANDSCAPE;
		}
		pageFormat.setOrientation(orientation);
	}

	/**
	 * Writes every field, plus the PageFormat orientation under index 7, to the same indices
	 * loadSettings reads.
	 */
	public void saveSettings() {
		PreferenceStore.getInstance().setInt(preferenceKeys[0], copyCount);
		PreferenceStore.getInstance().setInt(preferenceKeys[13],
				horizontalCopies);
		PreferenceStore.getInstance()
				.setInt(preferenceKeys[12], verticalCopies);
		PreferenceStore.getInstance().setInt(preferenceKeys[3], pageRange);
		PreferenceStore.getInstance().setInt(preferenceKeys[1], startPage);
		PreferenceStore.getInstance().setInt(preferenceKeys[15], endPage);
		PreferenceStore.getInstance().setInt(preferenceKeys[6], pageOffset);
		PreferenceStore.getInstance().setBoolean(preferenceKeys[8], fitToPage);
		PreferenceStore.getInstance().setString(preferenceKeys[4], jobName);
		PreferenceStore.getInstance()
				.setBoolean(preferenceKeys[16], showHeader);
		PreferenceStore.getInstance()
				.setBoolean(preferenceKeys[5], showFooter);
		PreferenceStore.getInstance().setBoolean(preferenceKeys[9], collate);
		PreferenceStore.getInstance().setBoolean(preferenceKeys[19], duplex);
		PreferenceStore.getInstance().setBoolean(preferenceKeys[14],
				autoRotate);
		PreferenceStore.getInstance().setBoolean(preferenceKeys[17],
				scaleToFit);
		PreferenceStore.getInstance().setBoolean(preferenceKeys[2],
				reverseOrder);
		PreferenceStore.getInstance().setBoolean(preferenceKeys[11],
				showProgress);
		PreferenceStore.getInstance().setBoolean(preferenceKeys[10],
				centerOnPage);
		PreferenceStore.getInstance().setBoolean(preferenceKeys[18], keepOpen);
		PreferenceStore.getInstance().setInt(preferenceKeys[7],
				pageFormat.getOrientation());
	}

	/**
	 * Turns the string into a fresh array that decodeString can change in place; a
	 * single-character input is XORed with 52 here before decodeString applies its own XOR at
	 * position 0.
	 */
	private static char[] toCharBuffer(String s) {
		char[] buffer = null;
		buffer = s.toCharArray();
		if (buffer.length == 1) {
			buffer[0] ^= 52;
		}
		return buffer;
	}

	/**
	 * XORs each character in place with a value chosen by its position modulo 5, then builds and
	 * interns the string.
	 */
	private static String decodeString(char[] str) {
		for (int i = 0, len = str.length; i < len; i++) {
			char c = str[i];
			// The five values repeat, so positions 0, 5 and 10 share the first value, positions 1,
			// 6 and 11 the second, and so on.
			c ^= i % 5 == 0 ? 61 : i % 5 == 1 ? 123 : i % 5 == 2 ? 39
					: i % 5 == 3 ? 62 : 52;
			str[i] = c;
		}
		return new String(str).intern();
	}
}
