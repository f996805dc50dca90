package com.lorrodor.shasta.pagesetup;

import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

/**
 * This class is designed to hold all the user selectable options for printing in one place.
 */
public class PageSettings implements Cloneable
{
    // ------------------------------------------
    // Constants
    // ------------------------------------------
    // Default header/footer title
    private final static String defaultTitle;

    // Prefs keys
    private final static String[] strings;

    // Page format
    private int pageCount; // total number of pages
    private int pagesWide = 1; // number of pages wide & high
    private int pagesHigh = 1;
    public final static int PORTRAIT = 0; // orientation
    public final static int LANDSCAPE = 1;
    public final static int REVERSE_LANDSCAPE = 2;
    private int orientation;
    private int xOffset; // printable offset in points
    private int yOffset;

    // Other general settings
    private int copies;
    private boolean collate;
    private String title; // header/footer print title

    // Pagination
    private boolean fitToPage; // if true fit chart in 'n' pages

    // Format >> Page
    private boolean reversed; // print colors with white on black reversed
    private boolean grayscale; // print colors in gray
    private boolean doubleSided; // images on both sides of page?
    private boolean showHeader; // print header
    private boolean showFooter; // print footer
    private boolean useCustomMargins;
    private boolean printColor;
    private boolean showPageNumbers;
    private boolean keepAspect; // keep aspect ratio

    // Internal API keys & values
    private PageFormat pageFormat; // This is what we change to effect modifications to page layout

    static
    {
        strings = new String[] {
            xorToString( stringToChars( "" ) ),
            xorToString( stringToChars( "" ) ),
            xorToString( stringToChars( "" ) ),
            xorToString( stringToChars( "" ) ),
            xorToString( stringToChars( "" ) ),
            xorToString( stringToChars( "" ) ),
            xorToString( stringToChars( "" ) ),
            xorToString( stringToChars( "" ) ),
            xorToString( stringToChars( "" ) ),
            xorToString( stringToChars( "" ) ),
            xorToString( stringToChars( "" ) ),
            xorToString( stringToChars( "" ) ),
            xorToString( stringToChars( "" ) ),
            xorToString( stringToChars( "" ) ),
            xorToString( stringToChars( "" ) ),
            xorToString( stringToChars( "" ) ),
            xorToString( stringToChars( "" ) ),
            xorToString( stringToChars( "" ) ),
            xorToString( stringToChars( "" ) ),
            xorToString( stringToChars( "" ) ),
        };
        defaultTitle = QResourceManager.getInstance().getString( xorToString( stringToChars( "" ) ) );
    }

    // --------------------------------------------------
    // Methods
    // --------------------------------------------------

    /**
     * ctor: Basic constructor, initializes the PageFormat object, and
     * sets some default values.
     */
    public PageSettings()
    {
    	super();

    	// Initialize the page format
        pageFormat = PrinterJob.getPrinterJob().defaultPage();

        // sets default values
        this.pageCount = this.pagesWide * this.pagesHigh;
        orientation = REVERSE_LANDSCAPE;
        xOffset = yOffset = 0;
        copies = 0;
        collate =  true;
        title = defaultTitle;
        fitToPage = true;
        reversed = grayscale = doubleSided = showHeader = showFooter =
                printColor = showPageNumbers = keepAspect =
                true;
        this.pageFormat.setOrientation( PageFormat.LANDSCAPE );
    }

    /**
     * getPageFormat: Returns a reference to the page format object that holds the
     * printing settings.  Note that this is the ACTUAL, and NOT a clone!
     * @return
     */
    public PageFormat getPageFormat()
    {
    	return this.pageFormat;
    }

    /**
     * clone: Makes a "deep copy" of the object.  This is required since we have
     * a nested object of type PageFormat.
     *
     * @return
     */
    public Object clone()
    {
    	PageSettings settings = null;
    	try
    	{
			settings = (PageSettings) super.clone();
			settings.pageFormat = (PageFormat) pageFormat.clone();
		}
    	catch (CloneNotSupportedException e)
    	{
			ExceptionReporter.getInstance().report( e );
		}
    	return settings;
    }

    /**
     * getPageCount: Gets the value for the page count field.
     * @return Current value of the pageCount field
     */
    public int getPageCount()
    {
        return pageCount;
    }

    /**
     * setPageCount: Sets the value for the page count field.
     * @param newPageCount The new value for the page count field.
     */
    public void setPageCount(int newPageCount)
    {
        pageCount = newPageCount;
    }

    /**
     * getOrientation: Gets the print orientation value.  This can be one of
     * {PORTRAIT, LANDSCAPE, REVERSE_LANDSCAPE}
     * @return The current print orientation setting.
     */
    public int getOrientation()
    {
        return orientation;
    }

    /**
     * setOrientation: Sets the print orientation value.  This can be one of
     * {PORTRAIT, LANDSCAPE, REVERSE_LANDSCAPE}
     *
     * @param orientation The new print orientation.
     */
    public void setOrientation(int orientation)
    {
        this.orientation = orientation;
    }

    /**
     * getCopies: Gets how many copies are to be printed.
     * @return Current value of copies.
     */
    public int getCopies()
    {
        return copies;
    }

    /**
     * setCopies: Sets how many copies should be printed.
     * @param copies The new number of copies to print.
     */
    public void setCopies(int copies)
    {
        this.copies = copies;
    }

    /**
     * getXOffset: Gets how far in the printable X axis to offset the print.
     * @return
     */
    public int getXOffset()
    {
        return xOffset;
    }

    /**
     * setXOffset: Set how far in the printable X axis to offset the print
     * @param offset The new X axis printable offset.
     */
    public void setXOffset(int offset)
    {
        this.xOffset = offset;
    }

    /**
     * getYOffset: Gets how far in the printable Y axis to offset the print
     * @return Current value of the Y axis offset.
     */
    public int getYOffset()
    {
        return yOffset;
    }

    /**
     * setYOffset: Set how far in the printable Y axis to offset the print
     * @param offset The new Y axis printable offset.
     */
    public void setYOffset(int offset)
    {
        this.yOffset = offset;
    }

    /**
     * getCollate: Gets whether or not to collate the pages.
     * @return Current value of collate setting
     */
    public boolean isCollate()
    {
        return collate;
    }

    /**
     * setCollate: Sets whether or not to collate the printed pages.
     * @param collate The new setting: true for collate, false else
     */
    public void setCollate(boolean collate)
    {
        this.collate = collate;
    }

    /**
     * setTitle: Sets the title to be printed in the header/footer of the page.
     * @param title The new title text
     */
    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * getTitle: Gets the current printed page title (header/footer text)
     * @return Current value of the header/footer text
     */
    public String getTitle()
    {
        return title;
    }

    /**
     * isFitToPage: Returns the state of 'fit to page' for print scaling.
     * @return True if the 'fit to page' is to be used; false otherwise
     */
    public boolean isFitToPage()
    {
        return fitToPage;
    }

    /**
     * setFitToPage: Sets the state for 'fit to page' (aka pagination).
     * @param fitToPage True if 'fit to page' is to be used; false otherwise
     */
    public void setFitToPage(boolean fitToPage)
    {
        this.fitToPage = fitToPage;
    }

    /**
     * isReversed: Returns the state of "reverse colors" variable, aka
     * white-on-black colors.
     * @return True to print colors with white-on-black; false if to print colors normally.
     */
    public boolean isReversed()
    {
        return reversed;
    }

    /**
     * setReversed: Sets the state for "reverse colors" printing reverse white on black.
     * @param reversed True to print in white on black; false for normal colors.
     */
    public void setReversed(boolean reversed)
    {
        this.reversed = reversed;
    }

    /**
     * isGrayscale: Gets the status of whether or not to print using grayscale colors.
     * @return True if images are to be printed using grayscale colors; false else
     */
    public boolean isGrayscale()
    {
        return grayscale;
    }

    /**
     * setGrayscale: Set whether or not to print using grayscale colors.
     * @param grayscale True if images are to be printed using grayscale colors; false else
     */
    public void setGrayscale(boolean grayscale)
    {
        this.grayscale = grayscale;
    }

    /**
     * isDoubleSided: Get whether or not images are to be printed on both sides of the page.
     * @return True if to print on both sides; false for images on only a single side
     */
    public boolean isDoubleSided()
    {
        return doubleSided;
    }

    /**
     * setDoubleSided: Sets whether or not images are to be printed on both sides of the page.
     * @param doubleSided True if to print on both sides; false for images on only a single side
     */
    public void setDoubleSided(boolean doubleSided)
    {
        this.doubleSided = doubleSided;
    }

    /**
     * isShowHeader: Returns whether or not to print the header on pages
     * @return
     */
    public boolean isShowHeader()
    {
        return showHeader;
    }

    /**
     * setShowHeader: Sets whether or not to print the header on the page
     * @param showHeader
     */
    public void setShowHeader(boolean showHeader)
    {
        this.showHeader = showHeader;
    }

    /**
     * isShowFooter: Returns whether or not to print the footer on pages.
     * @return
     */
    public boolean isShowFooter()
    {
        return showFooter;
    }

    /**
     * setShowFooter: Sets whether or not to print the footer on the pages.
     * @param showFooter
     */
    public void setShowFooter(boolean showFooter)
    {
        this.showFooter = showFooter;
    }

    /**
     * isUseCustomMargins: Returns whether or not to use custom margins instead
     * of the default ones.
     * @return
     */
    public boolean isUseCustomMargins()
    {
        return useCustomMargins;
    }

    /**
     * setUseCustomMargins: Sets whether or not to use custom margins instead
     * of the default ones.
     * @param useCustomMargins
     */
    public void setUseCustomMargins(boolean useCustomMargins)
    {
        this.useCustomMargins = useCustomMargins;
    }

    /**
     * isPrintColor: Returns whether or not print images in color, or in black-on-white.
     * @return
     */
    public boolean isPrintColor()
    {
        return printColor;
    }

    /**
     * setPrintColor: Enables or disables color printing of the image
     * @param printColor
     */
    public void setPrintColor(boolean printColor)
    {
        this.printColor = printColor;
    }

    /**
     * isShowPageNumbers: Returns whether or not to print the page numbers in the footer of each page.
     * @return
     */
    public boolean isShowPageNumbers()
    {
        return showPageNumbers;
    }

    /**
     * setShowPageNumbers: Sets whether or not to print the page numbers in the footer of each page.
     * @param showPageNumbers
     */
    public void setShowPageNumbers(boolean showPageNumbers)
    {
        this.showPageNumbers = showPageNumbers;
    }

    /**
     * isKeepAspect: Returns whether or not to keep aspect ratio of image.
     * @return
     */
    public boolean isKeepAspect()
    {
        return keepAspect;
    }

    /**
     * setKeepAspect: Sets whether or not to keep aspect ratio of image
     * @param keepAspect
     */
    public void setKeepAspect(boolean keepAspect)
    {
        this.keepAspect = keepAspect;
    }

    /**
     * getPagesHigh: Returns the value for number of vertical pages to divide into.
     * @return
     */
    public int getPagesHigh()
    {
        return pagesHigh;
    }

    /**
     * setPagesHigh: Set number of vertical pages to divide into.
     * @param pagesHigh
     */
    public void setPagesHigh(int pagesHigh)
    {
        this.pagesHigh = pagesHigh;
    }

    /**
     * getPagesWide: Returns the value for number of horizontal pages to divide into.
     * @return
     */
    public int getPagesWide()
    {
        return pagesWide;
    }

    /**
     * setPagesWide: Set number of horizontal pages to divide into.
     * @param pagesWide
     */
    public void setPagesWide(int pagesWide)
    {
        this.pagesWide = pagesWide;
    }

    /**
     * loadSettings: Reads in all the settings from the preference store
     *
     */
    public void loadSettings()
    {
        this.pagesWide = PreferenceStore.getInstance().getIntOrDefault( strings[8],1); // Load previous number of pages horizontal
        this.pagesHigh = PreferenceStore.getInstance().getIntOrDefault( strings[7],1); // Load previous number of pages vertical
        this.pageCount = this.pagesWide * this.pagesHigh;
        this.orientation = PreferenceStore.getInstance().getIntOrDefault( strings[13], REVERSE_LANDSCAPE); // Load previous print orientation
        if (this.orientation != PORTRAIT && this.orientation != LANDSCAPE && this.orientation != REVERSE_LANDSCAPE)
        {
        	this.orientation =  PageSettings.REVERSE_LANDSCAPE;
        }
        this.xOffset = PreferenceStore.getInstance().getIntOrDefault( strings[17],0); // Load previous xOffset
        this.yOffset = PreferenceStore.getInstance().getIntOrDefault( strings[2],0);  // Load previous yOffset
        this.copies = PreferenceStore.getInstance().getIntOrDefault( strings[4],0);     // Load previous number of copies
        this.collate = PreferenceStore.getInstance().getBooleanOrDefault( strings[0],true);
        this.title = PreferenceStore.getInstance().getStringOrDefault( strings[18],defaultTitle );  // Load previous/sticky header/footer text
        this.fitToPage = PreferenceStore.getInstance().getBooleanOrDefault( strings[10],true);
        this.reversed = PreferenceStore.getInstance().getBooleanOrDefault( strings[5],true);  // If we want to print white-on-black
        this.grayscale = PreferenceStore.getInstance().getBooleanOrDefault( strings[1],true);  // If we want to print in grayscale
        this.doubleSided = PreferenceStore.getInstance().getBooleanOrDefault( strings[19],true);  // If we want to print both sides
        this.showHeader = PreferenceStore.getInstance().getBooleanOrDefault( strings[6],true);   // If we print the header
        this.showFooter = PreferenceStore.getInstance().getBooleanOrDefault( strings[3],true);   // If we print the footer
        this.useCustomMargins = PreferenceStore.getInstance().getBooleanOrDefault( strings[14],false);
        this.printColor = PreferenceStore.getInstance().getBooleanOrDefault( strings[16],true);
        this.showPageNumbers = PreferenceStore.getInstance().getBooleanOrDefault( strings[9],true);
        this.keepAspect = PreferenceStore.getInstance().getBooleanOrDefault( strings[12],true);
        int pageFormatOrientation = PreferenceStore.getInstance().getIntOrDefault( strings[11],PageFormat.LANDSCAPE);
        if (pageFormatOrientation == PageFormat.PORTRAIT || pageFormatOrientation == PageFormat.LANDSCAPE)
        {
        	this.pageFormat.setOrientation( pageFormatOrientation );
        } else {
        	this.pageFormat.setOrientation( PageFormat.LANDSCAPE );
        }
    }

    /**
     * saveSettings: Saves all the settings to the preference store
     */
    public void saveSettings()
    {
    	PreferenceStore.getInstance().setInt( strings[15], this.pageCount );
    	PreferenceStore.getInstance().setInt( strings[8], this.pagesWide );
        PreferenceStore.getInstance().setInt( strings[7], this.pagesHigh);
        PreferenceStore.getInstance().setInt( strings[13], this.orientation);
        PreferenceStore.getInstance().setInt( strings[17], this.xOffset);   // Save xOffset
        PreferenceStore.getInstance().setInt( strings[2], this.yOffset); // Save yOffset
        PreferenceStore.getInstance().setInt( strings[4], this.copies);	// Save number of copies
        PreferenceStore.getInstance().setBoolean( strings[0], this.collate);
        PreferenceStore.getInstance().setAttributeValue( strings[18], this.title); // Save sticky header/footer text
        PreferenceStore.getInstance().setBoolean( strings[10], this.fitToPage);
        PreferenceStore.getInstance().setBoolean( strings[5], this.reversed); // If we want to print white-on-black
        PreferenceStore.getInstance().setBoolean( strings[1], this.grayscale); // If we want to print in grayscale
        PreferenceStore.getInstance().setBoolean( strings[19], this.doubleSided); // If we want to print both sides
        PreferenceStore.getInstance().setBoolean( strings[6], this.showHeader);	// If we print the header
        PreferenceStore.getInstance().setBoolean( strings[3], this.showFooter);	// If we print the footer
        PreferenceStore.getInstance().setBoolean( strings[14], this.useCustomMargins);
        PreferenceStore.getInstance().setBoolean( strings[16], this.printColor);
        PreferenceStore.getInstance().setBoolean( strings[9], this.showPageNumbers);
        PreferenceStore.getInstance().setBoolean( strings[12], this.keepAspect);
        PreferenceStore.getInstance().setInt( strings[11], this.pageFormat.getOrientation());
    }

    private static char[] stringToChars(String input) {
        char[] chars = input.toCharArray();
        if ( chars.length == 1 ) chars[0] ^= 95;
        return chars;
    }
    private static String xorToString (char[] chars) {
        for ( int i=0,c=chars.length ; i<c ; i++ ) {
            chars[i] ^= "t#oJ_".charAt(i%5);
        }
        return new String(chars).intern();
    }
}
