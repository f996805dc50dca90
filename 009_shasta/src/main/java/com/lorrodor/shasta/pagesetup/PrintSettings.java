/*
 * Holds one print job's options: a grid of pages per sheet, orientation, page range, copies,
 * on/off flags such as header, footer and background, and a java.awt PageFormat. The constructor
 * fills in hard-coded defaults, loadSettings reads stored values from the Settings singleton and
 * saveSettings writes them back. Every stored value is kept under a key taken by fixed index from
 * a static table that the static initializer builds when the class loads, so the table exists
 * before any load or save runs. clone gives a copy with its own PageFormat, so changing the copy's
 * format leaves the original alone.
 */
package com.lorrodor.shasta.pagesetup;

import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.settings.Settings;

import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

public class PrintSettings implements Cloneable {

    /**
     * Job name used when none is stored; it is looked up once from ResourceManager in the static
     * block and shared by every instance.
     */
    private static final String defaultJobName;
    private int columns = 1;

    private int rows = 1;

    /**
     * The constructor and loadSettings keep this equal to columns times rows, but setColumns and
     * setRows leave it as it is; setPagesPerSheet stores any value directly.
     */
    private int pagesPerSheet;

    public static final int PORTRAIT = 0;

    public static final int LANDSCAPE = 1;

    public static final int REVERSE_LANDSCAPE = 2;

    /**
     * Holds PORTRAIT, LANDSCAPE or REVERSE_LANDSCAPE and is separate from the PageFormat's own
     * orientation, which load and save handle under a different key.
     */
    private int orientation;

    private int startPage;

    private int endPage;

    private int currentPage;

    private boolean collate;

    private String jobName;

    private boolean showDialog;

    private boolean duplex;

    private boolean scaleToFit;

    private boolean fitToPage;

    private boolean printHeader;

    private boolean printFooter;

    private boolean printBackground;

    private boolean printSelection;

    private boolean printAnnotations;

    private PageFormat pageFormat;

    /** Which pages print: all of them, a range, or the selection. */
    public static final int RANGE_ALL = 0;

    public static final int RANGE_PAGES = 1;

    public static final int RANGE_SELECTION = 2;

    /**
     * Only isAllPages reads this here. Neither it nor copies, totalCount, center, grayscale or
     * reverse is read or written by loadSettings or saveSettings, so they last only for this
     * object's lifetime.
     */
    private int rangeMode = RANGE_ALL;

    private int copies = 1;

    private int totalCount;

    private boolean center;

    private boolean grayscale;

    private boolean reverse;

    /**
     * Keys into Settings, filled by the static block; load and save must use the same index for a
     * field, e.g. columns at 4 and rows at 7, and indices 0 to 18 are used.
     */
    private static String[] settingKeys;

    /**
     * Defaults are a 1x1 grid, so pagesPerSheet starts at 1, a range of 0 to 0, every boolean flag
     * true, and the platform PrinterJob's default page.
     */
    public PrintSettings() {
        pagesPerSheet = columns * rows;
        orientation = REVERSE_LANDSCAPE;
        startPage = 0;
        endPage = 0;
        currentPage = 0;
        collate = true;
        jobName = defaultJobName;
        showDialog = true;
        duplex = true;
        scaleToFit = true;
        fitToPage = true;
        printHeader = true;
        printFooter = true;
        printBackground = true;
        printSelection = true;
        printAnnotations = true;
        pageFormat = PrinterJob.getPrinterJob().defaultPage();
        // The PageFormat is set to landscape while the orientation field holds REVERSE_LANDSCAPE;
        // the two values are set, stored and saved separately.
        pageFormat.setOrientation(PageFormat.LANDSCAPE);
    }

    /**
     * Returns the PageFormat held by this object, not a copy, so changes the caller makes to it
     * alter these settings.
     */
    public PageFormat getPageFormat() {
        return pageFormat;
    }

    /**
     * Object.clone copies every field shallowly, then the PageFormat is cloned as well so the two
     * objects do not share one format. The catch can only run if cloning is refused, which
     * Cloneable rules out; it would report through ExceptionHandler and return null.
     */
    @Override
    public Object clone() {
        PrintSettings copy = null;
        try {
            copy = (PrintSettings) super.clone();
            copy.pageFormat = (PageFormat) pageFormat.clone();
        }
        catch (CloneNotSupportedException instance) {
            ExceptionHandler.getInstance().reportException(instance);
        }
        return copy;
    }

    public int getRangeMode() {
        return rangeMode;
    }

    public void setRangeMode(int v) {
        rangeMode = v;
    }

    public boolean isAllPages() {
        return rangeMode == RANGE_ALL;
    }

    public int getCopies() {
        return copies;
    }

    public void setCopies(int v) {
        copies = v;
    }

    /** The number of sheets the job prints. */
    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int v) {
        totalCount = v;
    }

    public boolean isCenter() {
        return center;
    }

    public void setCenter(boolean v) {
        center = v;
    }

    public boolean isGrayscale() {
        return grayscale;
    }

    public void setGrayscale(boolean v) {
        grayscale = v;
    }

    public boolean isReverse() {
        return reverse;
    }

    public void setReverse(boolean v) {
        reverse = v;
    }

    public int getPagesPerSheet() {
        return pagesPerSheet;
    }

    public void setPagesPerSheet(int v) {
        pagesPerSheet = v;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int v) {
        orientation = v;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int v) {
        currentPage = v;
    }

    public int getStartPage() {
        return startPage;
    }

    public void setStartPage(int v) {
        startPage = v;
    }

    public int getEndPage() {
        return endPage;
    }

    public void setEndPage(int v) {
        endPage = v;
    }

    public boolean isCollate() {
        return collate;
    }

    public void setCollate(boolean v) {
        collate = v;
    }

    public void setJobName(String aJobName) {
        jobName = aJobName;
    }

    public String getJobName() {
        return jobName;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public void setShowDialog(boolean v) {
        showDialog = v;
    }

    public boolean isDuplex() {
        return duplex;
    }

    public void setDuplex(boolean v) {
        duplex = v;
    }

    public boolean isScaleToFit() {
        return scaleToFit;
    }

    public void setScaleToFit(boolean v) {
        scaleToFit = v;
    }

    public boolean isFitToPage() {
        return fitToPage;
    }

    public void setFitToPage(boolean v) {
        fitToPage = v;
    }

    public boolean isPrintHeader() {
        return printHeader;
    }

    public void setPrintHeader(boolean v) {
        printHeader = v;
    }

    public boolean isPrintFooter() {
        return printFooter;
    }

    public void setPrintFooter(boolean v) {
        printFooter = v;
    }

    public boolean isPrintBackground() {
        return printBackground;
    }

    public void setPrintBackground(boolean v) {
        printBackground = v;
    }

    public boolean isPrintSelection() {
        return printSelection;
    }

    public void setPrintSelection(boolean v) {
        printSelection = v;
    }

    public boolean isPrintAnnotations() {
        return printAnnotations;
    }

    public void setPrintAnnotations(boolean v) {
        printAnnotations = v;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int v) {
        rows = v;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int v) {
        columns = v;
    }

    /**
     * Each value is read with the constructor's default as the fallback. pagesPerSheet is
     * recomputed from the loaded grid rather than read, although saveSettings writes it under key
     * 11.
     */
    public void loadSettings() {
        columns = Settings.getInstance().getIntOr(settingKeys[4], 1);
        rows = Settings.getInstance().getIntOr(settingKeys[7], 1);
        pagesPerSheet = columns * rows;
        orientation = Settings.getInstance().getIntOr(settingKeys[5], REVERSE_LANDSCAPE);
        // Any stored orientation other than 0, 1 or 2 becomes REVERSE_LANDSCAPE; a stored 7 fails
        // all three tests and is replaced by 2.
        if (orientation != PORTRAIT) {
            if (orientation != LANDSCAPE) {
                if (orientation != REVERSE_LANDSCAPE) {
                    orientation = REVERSE_LANDSCAPE;
                }
            }
        }
        startPage = Settings.getInstance().getIntOr(settingKeys[15], 0);
        endPage = Settings.getInstance().getIntOr(settingKeys[18], 0);
        currentPage = Settings.getInstance().getIntOr(settingKeys[1], 0);
        collate = Settings.getInstance().getBooleanOr(settingKeys[17], true);
        jobName = Settings.getInstance().getStringOr(settingKeys[12], defaultJobName);
        showDialog = Settings.getInstance().getBooleanOr(settingKeys[8], true);
        duplex = Settings.getInstance().getBooleanOr(settingKeys[2], true);
        scaleToFit = Settings.getInstance().getBooleanOr(settingKeys[13], true);
        fitToPage = Settings.getInstance().getBooleanOr(settingKeys[10], true);
        printHeader = Settings.getInstance().getBooleanOr(settingKeys[0], true);
        printFooter = Settings.getInstance().getBooleanOr(settingKeys[6], true);
        printBackground = Settings.getInstance().getBooleanOr(settingKeys[3], true);
        printSelection = Settings.getInstance().getBooleanOr(settingKeys[9], true);
        printAnnotations = Settings.getInstance().getBooleanOr(settingKeys[16], true);
        // Key 14 holds the PageFormat orientation that saveSettings writes. Only a value other
        // than PORTRAIT (0) and LANDSCAPE (1) switches the format to landscape; a stored 0 or 1,
        // or the fallback 0, leaves the format's current orientation untouched.
        int savedOrientation = Settings.getInstance().getIntOr(settingKeys[14], PORTRAIT);
        if (savedOrientation != PORTRAIT && savedOrientation != LANDSCAPE) {
            pageFormat.setOrientation(PageFormat.LANDSCAPE);
        }
    }

    /**
     * Writes back every field that loadSettings reads, under the same keys, plus pagesPerSheet at
     * key 11 and the PageFormat's own orientation at key 14.
     */
    public void saveSettings() {
        Settings.getInstance().setInt(settingKeys[11], pagesPerSheet);
        Settings.getInstance().setInt(settingKeys[4], columns);
        Settings.getInstance().setInt(settingKeys[7], rows);
        Settings.getInstance().setInt(settingKeys[5], orientation);
        Settings.getInstance().setInt(settingKeys[15], startPage);
        Settings.getInstance().setInt(settingKeys[18], endPage);
        Settings.getInstance().setInt(settingKeys[1], currentPage);
        Settings.getInstance().setBoolean(settingKeys[17], collate);
        Settings.getInstance().setString(settingKeys[12], jobName);
        Settings.getInstance().setBoolean(settingKeys[8], showDialog);
        Settings.getInstance().setBoolean(settingKeys[2], duplex);
        Settings.getInstance().setBoolean(settingKeys[13], scaleToFit);
        Settings.getInstance().setBoolean(settingKeys[10], fitToPage);
        Settings.getInstance().setBoolean(settingKeys[0], printHeader);
        Settings.getInstance().setBoolean(settingKeys[6], printFooter);
        Settings.getInstance().setBoolean(settingKeys[3], printBackground);
        Settings.getInstance().setBoolean(settingKeys[9], printSelection);
        Settings.getInstance().setBoolean(settingKeys[16], printAnnotations);
        Settings.getInstance().setInt(settingKeys[14], pageFormat.getOrientation());
    }

    static {
        PrintSettings.settingKeys = new String[] { xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")) };
        final ResourceManager instance = ResourceManager.getInstance();
        defaultJobName = instance.getString(xorToString(xorToChars("")));
    }

    /**
     * Changes only a one-character string, whose single char is XORed with 117; a string of any
     * other length comes back as its plain characters.
     */
    private static char[] xorToChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            int n = 0;
            charArray[n] ^= (char)117;
        }
        return charArray;
    }

    /**
     * XORs each char in place with a key picked by its position mod 5, cycling through 14, 47,
     * 121, 30 and 117; index 7 gives 7 % 5 = 2 and so key 121. The array passed in is overwritten,
     * and the result is interned so equal keys share one String instance.
     */
    private static String xorToString(final char[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 117;
                    break;
            }
            array[i] ^= (char)key;
        }
        return new String(array).intern();
    }
}
