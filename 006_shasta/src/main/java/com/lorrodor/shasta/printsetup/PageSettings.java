/*
 * Holds one set of print options together with a java.awt.print.PageFormat, starting from fixed
 * defaults and a landscape page. loadPreferences reads each option from PreferenceStore and
 * savePreferences writes them back, both picking keys by position in the decodedKeys table, so a
 * given index must mean the same option in both methods. The table and the default header text are
 * built once during class initialization, before any constructor runs. clone gives a copy with its
 * own PageFormat, so a caller can edit the copy's page setup without touching the original.
 */
package com.lorrodor.shasta.printsetup;

import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

public class PageSettings implements Cloneable
{
    /**
     * Header text used by the constructor and as the fallback in loadPreferences; set once in the
     * static block from QResourceManager.
     */
    private static final String defaultHeader;
    /**
     * Set to pagesAcross * pagesDown by the constructor and loadPreferences, but setCopies can
     * store any value apart from the grid.
     */
    private int copies;
    /**
     * Scaling mode values for the mode field; loadPreferences maps any other stored number to
     * MODE_GROW.
     */
    public  static final int MODE_NONE = 0;
    public  static final int MODE_SHRINK = 1;
    public  static final int MODE_GROW = 2;
    private int mode;
    private int topMargin;
    private int leftMargin;
    private int rightMargin;
    private boolean showHeader;
    private String headerText;
    private boolean showFooter;
    private boolean showPageNumbers;
    private boolean printColor;
    private boolean printBorder;
    private boolean printBackground;
    private boolean printDate;
    private boolean duplex;
    private boolean scaleToFit;
    private boolean printAsDraft;
    private boolean rightToLeft;
    private PageFormat pageFormat;
    /**
     * Grid of pages across and down, both starting at 1; these initializers run before the
     * constructor body.
     */
    private int pagesAcross = 1;
    private int pagesDown = 1;
    
    /**
     * Preference keys, one per saved option, picked by index in loadPreferences and
     * savePreferences; each entry passes through toXorChars and then fromXorChars. Adding or
     * reordering entries shifts which option each index reads or writes, so both methods must be
     * changed together.
     */
    private static final String[] decodedKeys = new String[] {
                        /* 0 */fromXorChars(toXorChars("")),
                        /* 1 */fromXorChars(toXorChars("")),
                        /* 2 */fromXorChars(toXorChars("")),
                        /* 3 */fromXorChars(toXorChars("")),
                        /* 4 */fromXorChars(toXorChars("")),
                        /* 5 */fromXorChars(toXorChars("")),
                        /* 6 */fromXorChars(toXorChars("")),
                        /* 7 */fromXorChars(toXorChars("")),
                        /* 8 */fromXorChars(toXorChars("")),
                        /* 9 */fromXorChars(toXorChars("")),
                        /* 10 */fromXorChars(toXorChars("")),
                        /* 11 */fromXorChars(toXorChars("")),
                        /* 12 */fromXorChars(toXorChars("")),
                        /* 13 */fromXorChars(toXorChars("")),
                        /* 14 */fromXorChars(toXorChars("")),
                        /* 15 */fromXorChars(toXorChars("")),
                        /* 16 */fromXorChars(toXorChars("")),
                        /* 17 */fromXorChars(toXorChars("")),
                        /* 18 */fromXorChars(toXorChars("")),
                        /* 19 */fromXorChars(toXorChars(""))
    };

    /**
     * Runs once when the class is initialized, after the decodedKeys initializer above, so
     * defaultHeader is set before any constructor or loadPreferences uses it.
     */
    static
    {
        defaultHeader = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    }


    public PageSettings()
    {
        // pagesAcross and pagesDown already hold 1 from their initializers, so copies starts at 1
        // * 1 = 1.
        copies = pagesAcross * pagesDown;
        mode = MODE_GROW;
        topMargin = 0;
        leftMargin = 0;
        rightMargin = 0;
        showHeader = true;
        headerText = defaultHeader;
        showFooter = true;
        showPageNumbers = true;
        printColor = true;
        printBorder = true;
        printBackground = true;
        printDate = true;
        duplex = false;
        scaleToFit = true;
        printAsDraft = true;
        rightToLeft = true;

        // Each instance asks the printer job for its own default PageFormat, then switches it to
        // landscape, the same orientation loadPreferences uses as its default.
        pageFormat = PrinterJob.getPrinterJob().defaultPage();
        pageFormat.setOrientation(PageFormat.LANDSCAPE);
    }

    /**
     * Returns the live PageFormat, not a copy, so changes made by the caller change these
     * settings.
     */
    public PageFormat getPageFormat()
    {
        return pageFormat;
    }

    @Override
    public Object clone()
    {
        // super.clone copies every field shallowly; the PageFormat is then cloned so the two
        // settings do not share one mutable page format, while Strings and primitives need no
        // deeper copy.
        PageSettings newSettings = null;
        try
        {
            newSettings = (PageSettings) super.clone();
            newSettings.pageFormat = (PageFormat) pageFormat.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            // Because the class implements Cloneable, Object.clone does not throw here in
            // practice; if it did, the exception is reported and null is returned.
            ExceptionReporter.getInstance().report(ex);
        }
        return newSettings;
    }
    
    
    
    public int getCopies()
    {
        return copies;
    } 
    
    /**
     * No validation; the value is not checked against pagesAcross * pagesDown.
     */
    public void setCopies(int c)
    {
        copies = c;
    }
    
    public int getMode()
    {
        return mode;
    }
    
    /**
     * Accepts any int, unlike loadPreferences, which replaces values other than MODE_NONE and
     * MODE_SHRINK with MODE_GROW.
     */
    public void setMode(int m)
    {
        mode = m;
    }
    
    public int getRightMargin()
    {
        return rightMargin;
    }

    /**
     * The margin setters store the value as given, with no range check; zero is the default for
     * all three.
     */
    public void setRightMargin(int rm)
    {
        rightMargin = rm;
    }

    public int getTopMargin()
    {
        return topMargin;
    }

    public void setTopMargin(int tm)
    {
        topMargin = tm;
    }

    public int getLeftMargin()
    {
        return leftMargin;
    }

    public void setLeftMargin(int lm)
    {
        leftMargin = lm;
    }

    public boolean isShowHeader()
    {
        return showHeader;
    }

    public void setShowHeader(boolean sh)
    {
        showHeader = sh;
    }

    /**
     * Stores the reference as given; a null is not replaced by defaultHeader here.
     */
    public void setHeaderText(String t)
    {
        headerText = t;
    }

    public String getHeaderText()
    {
        return headerText;
    }

    public boolean isShowFooter()
    {
        return showFooter;
    }

    public void setShowFooter(boolean sf)
    {
        showFooter = sf;
    }

    public boolean isShowPageNumbers()
    {
        return showPageNumbers;
    }

    public void setShowPageNumbers(boolean spn)
    {
        showPageNumbers = spn;
    }

    public boolean isPrintColor()
    {
        return printColor;
    }

    public void setPrintColor(boolean pc)
    {
        printColor = pc;
    }

    public boolean isPrintBorder()
    {
        return printBorder;
    }

    public void setPrintBorder(boolean pb)
    {
        printBorder = pb;
    }

    public boolean isPrintBackground()
    {
        return printBackground;
    }

    public void setPrintBackground(boolean pb)
    {
        printBackground = pb;
    }
    
    public boolean isPrintDate()
    {
        return printDate;
    }

    public void setPrintDate(boolean pd)
    {
        printDate = pd;
    }

    public boolean isDuplex()
    {
        return duplex;
    }

    public void setDuplex(boolean dx)
    {
        duplex = dx;
    }

    public boolean isScaleToFit()
    {
        return scaleToFit;
    }

    public void setScaleToFit(boolean scaleToFit)
    {
        this.scaleToFit = scaleToFit;
    }

    public boolean isPrintAsDraft()
    {
        return printAsDraft;
    }

    public void setPrintAsDraft(boolean printAsDraft)
    {
        this.printAsDraft = printAsDraft;
    }

    public boolean isRightToLeft()
    {
        return rightToLeft;
    }

    public void setRightToLeft(boolean rtl)
    {
        rightToLeft = rtl;
    }

    public int getPagesDown()
    {
        return pagesDown;
    }

    /**
     * No check that the value is positive, and copies is not recomputed here; only the constructor
     * and loadPreferences multiply the grid into copies.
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
     * Read the print settings from the preferences.
     */
    public void loadPreferences()
    {
        // Each read falls back to the same default the constructor uses, so a missing key leaves
        // that option as a new instance would have it.
        pagesAcross = PreferenceStore.getInstance().getIntOrDefault(decodedKeys[5], 1);
        pagesDown = PreferenceStore.getInstance().getIntOrDefault(decodedKeys[17], 1);
        // copies is derived from the grid just read: 2 across and 3 down give 6.
        copies = pagesAcross * pagesDown;
        mode = PreferenceStore.getInstance().getIntOrDefault(decodedKeys[9], MODE_GROW);
        // Clamps the stored mode: 0 and 1 are kept, anything else, such as 7 or -1, becomes
        // MODE_GROW (2).
        if (mode != MODE_NONE && mode != MODE_SHRINK) mode = MODE_GROW;
        topMargin = PreferenceStore.getInstance().getIntOrDefault(decodedKeys[10], 0);
        leftMargin = PreferenceStore.getInstance().getIntOrDefault(decodedKeys[8], 0);
        rightMargin = PreferenceStore.getInstance().getIntOrDefault(decodedKeys[12], 0);
        showHeader = PreferenceStore.getInstance().getBooleanOrDefault(decodedKeys[7], true);
        headerText = PreferenceStore.getInstance().getStringOrDefault(decodedKeys[18], defaultHeader);
        showFooter = PreferenceStore.getInstance().getBooleanOrDefault(decodedKeys[6], true);
        showPageNumbers = PreferenceStore.getInstance().getBooleanOrDefault(decodedKeys[15], true);
        printColor = PreferenceStore.getInstance().getBooleanOrDefault(decodedKeys[3], true);
        printBorder = PreferenceStore.getInstance().getBooleanOrDefault(decodedKeys[2], true);
        printBackground = PreferenceStore.getInstance().getBooleanOrDefault(decodedKeys[0], true);
        printDate = PreferenceStore.getInstance().getBooleanOrDefault(decodedKeys[16], true);
        duplex = PreferenceStore.getInstance().getBooleanOrDefault(decodedKeys[4], false);
        scaleToFit = PreferenceStore.getInstance().getBooleanOrDefault(decodedKeys[14], true);
        printAsDraft = PreferenceStore.getInstance().getBooleanOrDefault(decodedKeys[1], true);
        rightToLeft = PreferenceStore.getInstance().getBooleanOrDefault(decodedKeys[13], true);

        int orientation = PreferenceStore.getInstance().getIntOrDefault(decodedKeys[11], PageFormat.LANDSCAPE);
        if (orientation != PageFormat.LANDSCAPE && orientation != PageFormat.PORTRAIT)
        {
            pageFormat.setOrientation(PageFormat.LANDSCAPE);
        }
    }

    /**
     * Write the current print settings to the preferences.
     */
    public void savePreferences()
    {
        // Each option goes under its fixed index in decodedKeys; copies uses index 19, and the
        // orientation is taken from the current PageFormat.
        PreferenceStore.getInstance().setInt(decodedKeys[19], copies);
        PreferenceStore.getInstance().setInt(decodedKeys[5], pagesAcross);
        PreferenceStore.getInstance().setInt(decodedKeys[17], pagesDown);
        PreferenceStore.getInstance().setInt(decodedKeys[9], mode);
        PreferenceStore.getInstance().setInt(decodedKeys[10], topMargin);
        PreferenceStore.getInstance().setInt(decodedKeys[8], leftMargin);
        PreferenceStore.getInstance().setInt(decodedKeys[12], rightMargin);
        PreferenceStore.getInstance().setBoolean(decodedKeys[7], showHeader);
        PreferenceStore.getInstance().setString(decodedKeys[18], headerText);
        PreferenceStore.getInstance().setBoolean(decodedKeys[6], showFooter);
        PreferenceStore.getInstance().setBoolean(decodedKeys[15], showPageNumbers);
        PreferenceStore.getInstance().setBoolean(decodedKeys[3], printColor);
        PreferenceStore.getInstance().setBoolean(decodedKeys[2], printBorder);
        PreferenceStore.getInstance().setBoolean(decodedKeys[0], printBackground);
        PreferenceStore.getInstance().setBoolean(decodedKeys[16], printDate);
        PreferenceStore.getInstance().setBoolean(decodedKeys[4], duplex);
        PreferenceStore.getInstance().setBoolean(decodedKeys[14], scaleToFit);
        PreferenceStore.getInstance().setBoolean(decodedKeys[1], printAsDraft);
        PreferenceStore.getInstance().setBoolean(decodedKeys[13], rightToLeft);
        PreferenceStore.getInstance().setInt(decodedKeys[11], pageFormat.getOrientation());
    }




    // First step of decoding an obfuscated string: a single character gets an extra XOR.
    private static char[] toXorChars(String s)
    {
        // toCharArray returns a new array, so fromXorChars can change it in place without
        // affecting s; only input of exactly one character is altered here, empty or longer
        // strings pass through unchanged.
        char[] cs = s.toCharArray();
        if (cs.length == 1)
        {
            cs[0] = (char) (cs[0] ^ 'E');
        }
        return cs;
    }

    // Second step: XOR with a repeating five-value key, then intern the result.
    private static String fromXorChars(char[] cs)
    {
        // Changes cs in place: position i is XORed with one of five key values chosen by i % 5, so
        // positions 0, 5 and 10 use the first value, 1, 6 and 11 the second, and so on.
        for (int i = 0, length = cs.length; i < length; ++i)
        {
            int keyChar;
            switch (i % 5)
            {
                case 0:
                    keyChar = 117;
                    break;
                case 1:
                    keyChar = 31;
                    break;
                case 2:
                    keyChar = 22;
                    break;
                case 3:
                    keyChar = 8;
                    break;
                default:
                    keyChar = 69;
                    break;
            }
            cs[i] = (char) (cs[i] ^ keyChar);
        }
        // intern returns the pooled String, so equal results share one instance.
        return new String(cs).intern();
    }


}
