/*
 * Holds the options for one print job, with defaults set in the constructor, and copies them to
 * and from the shared preference store. loadSettings reads each value under a key from the static
 * keys table, falling back to the same defaults the constructor uses and checking alignment and
 * orientation, while saveSettings writes every value back under the same keys. The keys and the
 * default header text are built once, at class load, in the static block through the two char
 * helpers. The page format comes from the default printer job, and clone copies it separately so
 * copies do not share it.
 */
package com.lorrodor.shasta.preview;

import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

/**
 * The print settings
 */
public class PrintSettings implements Cloneable {

    /**
     * Alignment values; loadSettings accepts only these three and replaces any other stored number
     * with ALIGN_RIGHT.
     */
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;
    /**
     * Resolved through the resource manager once at class load; the constructor uses it as the
     * header text and loadSettings uses it as the header fallback.
     */
    private static final String defaultTitle;

    static {

        // Fills twenty key slots in order, each passed through stringToChars and then
        // charsToString; the last slot, index 19, is written without incrementing index. Entries
        // must keep their positions, because loadSettings and saveSettings address them by index.
        String[] str = new String[20];
        int index = 0;
        str[index++] = charsToString(stringToChars(""));
        str[index++] = charsToString(stringToChars(""));
        str[index++] = charsToString(stringToChars(""));
        str[index++] = charsToString(stringToChars(""));
        str[index++] = charsToString(stringToChars(""));
        str[index++] = charsToString(stringToChars(""));
        str[index++] = charsToString(stringToChars(""));
        str[index++] = charsToString(stringToChars(""));
        str[index++] = charsToString(stringToChars(""));
        str[index++] = charsToString(stringToChars(""));
        str[index++] = charsToString(stringToChars(""));
        str[index++] = charsToString(stringToChars(""));
        str[index++] = charsToString(stringToChars(""));
        str[index++] = charsToString(stringToChars(""));
        str[index++] = charsToString(stringToChars(""));
        str[index++] = charsToString(stringToChars(""));
        str[index++] = charsToString(stringToChars(""));
        str[index++] = charsToString(stringToChars(""));
        str[index++] = charsToString(stringToChars(""));
        str[index] = charsToString(stringToChars(""));
        keys = str;

        // Runs after keys is assigned; the lookup key for the header text is built with the same
        // two helpers.
        defaultTitle = QResourceManager.getInstance().getString(charsToString(stringToChars("")));
    }

    public PrintSettings() {
        // Field initialisers run before this body, so columns and rows are both 1 here and pages
        // starts at 1.
        pages = columns * rows;
        alignment = ALIGN_RIGHT;
        topMargin = 0;
        bottomMargin = 0;
        scale = 0;
        showPreview = true;
        headerText = defaultTitle;
        printHeader = true;
        printFooter = true;
        printDate = true;
        printBorder = true;
        printGrid = true;
        printPageNumber = true;
        printWatermark = false;
        printBackground = true;
        fitToPage = true;
        printTime = true;
        // Takes the default page of a new printer job and forces landscape, matching the
        // orientation fallback in loadSettings.
        pageFormat = PrinterJob.getPrinterJob().defaultPage();
        pageFormat.setOrientation(PageFormat.LANDSCAPE);
    }

    public PageFormat getPageFormat() {
        return pageFormat;
    }

    @Override
    public Object clone() {
        // super.clone copies every field shallowly, so the page format is cloned again and an
        // orientation change on a copy leaves this object's format alone. If
        // CloneNotSupportedException is thrown, it is reported and null is returned.
        PrintSettings t = null;
        try {
            t = (PrintSettings) super.clone();
            t.pageFormat = (PageFormat) pageFormat.clone();
        } catch (CloneNotSupportedException e) {
            ExceptionReporter.getInstance().report(e);
        }
        return t;
    }

    public int getPages() {
        return pages;
    }

    /**
     * Stored as given and not checked against columns times rows; saveSettings writes this value.
     */
    public void setPages(int pages) {
        this.pages = pages;
    }

    public int getAlignment() {
        return alignment;
    }

    /**
     * No range check here, unlike loadSettings; any int is kept and later saved.
     */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public boolean isShowPreview() {
        return showPreview;
    }

    public void setShowPreview(boolean showPreview) {
        this.showPreview = showPreview;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public String getHeaderText() {
        return headerText;
    }

    public boolean isPrintHeader() {
        return printHeader;
    }

    public void setPrintHeader(boolean printHeader) {
        this.printHeader = printHeader;
    }

    public boolean isPrintFooter() {
        return printFooter;
    }

    public void setPrintFooter(boolean printFooter) {
        this.printFooter = printFooter;
    }

    public boolean isPrintDate() {
        return printDate;
    }

    public void setPrintDate(boolean printDate) {
        this.printDate = printDate;
    }

    public boolean isPrintPageNumber() {
        return printPageNumber;
    }

    public void setPrintPageNumber(boolean printPageNumber) {
        this.printPageNumber = printPageNumber;
    }

    public boolean isPrintBorder() {
        return printBorder;
    }

    public void setPrintBorder(boolean printBorder) {
        this.printBorder = printBorder;
    }

    public boolean isPrintGrid() {
        return printGrid;
    }

    public void setPrintGrid(boolean printGrid) {
        this.printGrid = printGrid;
    }

    public boolean isPrintWatermark() {
        return printWatermark;
    }

    public void setPrintWatermark(boolean printWaterMark) {
        this.printWatermark = printWaterMark;
    }

    public boolean isPrintBackground() {
        return printBackground;
    }

    public void setPrintBackground(boolean printBackground) {
        this.printBackground = printBackground;
    }

    public boolean isFitToPage() {
        return fitToPage;
    }

    public void setFitToPage(boolean fitToPage) {
        this.fitToPage = fitToPage;
    }

    public boolean isPrintTime() {
        return printTime;
    }

    public void setPrintTime(boolean printTime) {
        this.printTime = printTime;
    }

    public int getRows() {
        return rows;
    }

    /**
     * Changing rows or columns does not update pages; only the constructor and loadSettings
     * recompute it.
     */
    public void setRows(int r) {
        this.rows = r;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int r) {
        this.columns = r;
    }

    /**
     * Must run after construction, because it sets orientation on the page format the constructor
     * created. Each setting reads its own index in keys, with the same default the constructor
     * uses.
     */
    public void loadSettings() {

        columns = PreferenceStore.getInstance().getIntOrDefault(keys[15], 1);
        rows = PreferenceStore.getInstance().getIntOrDefault(keys[18], 1);
        // pages is derived from the loaded grid, not read from the store; for example, 2 columns
        // and 3 rows give 6.
        pages = columns * rows;
        alignment = PreferenceStore.getInstance().getIntOrDefault(keys[3], ALIGN_RIGHT);
        // A stored value outside 0 to 2, such as 5, becomes ALIGN_RIGHT.
        if (alignment != ALIGN_LEFT && alignment != ALIGN_CENTER && alignment != ALIGN_RIGHT) {
            alignment = ALIGN_RIGHT;
        }
        topMargin = PreferenceStore.getInstance().getIntOrDefault(keys[16], 0);
        bottomMargin = PreferenceStore.getInstance().getIntOrDefault(keys[0], 0);
        scale = PreferenceStore.getInstance().getIntOrDefault(keys[5], 0);
        showPreview = PreferenceStore.getInstance().getBooleanOrDefault(keys[12], true);
        headerText = PreferenceStore.getInstance().getStringOrDefault(keys[13], defaultTitle);
        printHeader = PreferenceStore.getInstance().getBooleanOrDefault(keys[9], true);
        printFooter = PreferenceStore.getInstance().getBooleanOrDefault(keys[19], true);
        printDate = PreferenceStore.getInstance().getBooleanOrDefault(keys[1], true);
        printPageNumber = PreferenceStore.getInstance().getBooleanOrDefault(keys[6], true);
        printBorder = PreferenceStore.getInstance().getBooleanOrDefault(keys[10], true);
        printGrid = PreferenceStore.getInstance().getBooleanOrDefault(keys[11], true);
        printWatermark = PreferenceStore.getInstance().getBooleanOrDefault(keys[14], false);
        printBackground = PreferenceStore.getInstance().getBooleanOrDefault(keys[8], true);
        fitToPage = PreferenceStore.getInstance().getBooleanOrDefault(keys[7], true);
        printTime = PreferenceStore.getInstance().getBooleanOrDefault(keys[2], true);

        int orientation = PreferenceStore.getInstance().getIntOrDefault(keys[17], PageFormat.LANDSCAPE);
        // Only landscape and portrait are kept; any other value, including
        // PageFormat.REVERSE_LANDSCAPE, becomes landscape.
        if (orientation != PageFormat.LANDSCAPE && orientation != PageFormat.PORTRAIT) {
            orientation = PageFormat.LANDSCAPE;
        }
        pageFormat.setOrientation(orientation);
    }

    public void saveSettings() {

        // Index 4 holds pages, which loadSettings does not read back; every other index here pairs
        // with the same setting in loadSettings.
        PreferenceStore.getInstance().setInt(keys[4], pages);
        PreferenceStore.getInstance().setInt(keys[15], columns);
        PreferenceStore.getInstance().setInt(keys[18], rows);
        PreferenceStore.getInstance().setInt(keys[3], alignment);
        PreferenceStore.getInstance().setInt(keys[16], topMargin);
        PreferenceStore.getInstance().setInt(keys[0], bottomMargin);
        PreferenceStore.getInstance().setInt(keys[5], scale);
        PreferenceStore.getInstance().setBoolean(keys[12], showPreview);
        PreferenceStore.getInstance().setString(keys[13], headerText);
        PreferenceStore.getInstance().setBoolean(keys[9], printHeader);
        PreferenceStore.getInstance().setBoolean(keys[19], printFooter);
        PreferenceStore.getInstance().setBoolean(keys[1], printDate);
        PreferenceStore.getInstance().setBoolean(keys[6], printPageNumber);
        PreferenceStore.getInstance().setBoolean(keys[10], printBorder);
        PreferenceStore.getInstance().setBoolean(keys[11], printGrid);
        PreferenceStore.getInstance().setBoolean(keys[14], printWatermark);
        PreferenceStore.getInstance().setBoolean(keys[8], printBackground);
        PreferenceStore.getInstance().setBoolean(keys[7], fitToPage);
        PreferenceStore.getInstance().setBoolean(keys[2], printTime);
        // Orientation comes from the page format rather than a field of its own, so changes made
        // through the object returned by getPageFormat are saved too.
        PreferenceStore.getInstance().setInt(keys[17], pageFormat.getOrientation());
    }

    /**
     * Returns the string's chars; only a string of exactly one char has that char XORed with 'h',
     * and strings of any other length pass through unchanged.
     */
    private static char[] stringToChars(String t) {
        char[] chars = t.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 'h');
        }
        return chars;
    }

    /**
     * Undoes the XOR encoding of the stored key strings
     */
    private static String charsToString(char[] ch) {
        // Works in place on the passed array, XORing each char with one of five constants chosen
        // by its position modulo 5; for example, position 7 uses the case 2 constant.
        for (int i = 0; i < ch.length; i++) {
            switch (i % 5) {
                case 0:
                    ch[i] = (char) (ch[i] ^ 0x3);
                    break;
                case 1:
                    ch[i] = (char) (ch[i] ^ 0x6f);
                    break;
                case 2:
                    ch[i] = (char) (ch[i] ^ '%');
                    break;
                case 3:
                    ch[i] = (char) (ch[i] ^ '&');
                    break;
                default:
                    ch[i] = (char) (ch[i] ^ 'h');
                    break;
            }
        }
        // Interned, so equal results share one String instance.
        return new String(ch).intern();
    }

    /**
     * The constructor and loadSettings set this to columns times rows, while setPages can store
     * any value.
     */
    private int pages;
    /**
     * One of the ALIGN constants after loadSettings; setAlignment does not check the value.
     */
    private int alignment;
    private int topMargin;
    private int bottomMargin;
    private int scale;
    private boolean showPreview;
    private String headerText;
    private boolean printHeader;
    private boolean printFooter;
    private boolean printDate;
    private boolean printPageNumber;
    private boolean printBorder;
    private boolean printGrid;
    private boolean printWatermark;
    private boolean printBackground;
    private boolean fitToPage;
    private boolean printTime;
    /**
     * Starts at 1, so the constructor's product of columns and rows gives 1 before any load.
     */
    private int columns = 1;
    private int rows = 1;
    /**
     * Created in the constructor; it holds the orientation that loadSettings sets and saveSettings
     * writes.
     */
    private PageFormat pageFormat;
    /**
     * Preference key names, filled once by the static block and looked up by position.
     */
    private static final String[] keys;
}
