/*
 * Holds the print options: copy counts, a scale mode, margins, a printer name, a set of on/off
 * flags and a PageFormat. A new instance starts from fixed defaults with a landscape page from the
 * default printer job. loadSettings overwrites the fields from the shared Settings store, and
 * saveSettings writes them back, with each field under the same fragments key in both directions.
 * clone gives a copy with its own PageFormat, so changing the copy's page leaves the original
 * alone.
 */
package com.lorrodor.shasta.print;

import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.settings.Settings;

import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

public class PrintSettings implements Cloneable
{
    /**
     * Read once at class load from ResourceManager. It is the printer name the constructor sets
     * and the fallback loadSettings uses.
     */
    private static final String defaultPageKey;

    /**
     * Settings keys, one per stored field. loadSettings and saveSettings must use the same index
     * for a field; for example, fragments[9] is copiesWide in both. Index 14 is only written, by
     * saveSettings for totalCopies.
     */
    private static String[] fragments = {
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
    };

    static
    {
        // Static initializers run in textual order, so fragments is already filled when this runs.
        // This resource key is decoded inline rather than taken from fragments.
        defaultPageKey = ResourceManager.getInstance().getString(xorDecode(xorToChars("")));
    }

    /**
     * Set to copiesWide times copiesHigh in the constructor and in loadSettings. setCopiesWide and
     * setCopiesHigh leave it unchanged, so it can differ from the product until the next load or a
     * setTotalCopies call.
     */
    private int totalCopies;
    private int copiesWide = 1;
    private int copiesHigh = 1;

    public static final int SCALE_NONE       = 0;
    public static final int SCALE_FIT_WIDTH  = 1;
    public static final int SCALE_FIT_PAGE   = 2;
    /**
     * Holds one of the three SCALE_ values after loadSettings, but setScaleMode accepts any int.
     */
    private int scaleMode;

    private int leftMargin;
    private int topMargin;
    private int rightMargin;
    private boolean headerEnabled;
    private String printerName;

    private boolean footerEnabled;
    private boolean borderEnabled;
    private boolean gridEnabled;
    private boolean shadowEnabled;
    private boolean wrapEnabled;
    private boolean centered;
    private boolean underlined;
    private boolean italic;
    private boolean repeatHeader;

    private PageFormat pageFormat;

    public PrintSettings()
    {
        // Field initializers have already set copiesWide and copiesHigh to 1 before this body
        // runs, so this yields 1.
        totalCopies = (copiesWide * copiesHigh);

        scaleMode = SCALE_FIT_PAGE;

        leftMargin = 0;
        topMargin = 0;
        rightMargin = 0;
        headerEnabled = true;
        printerName = defaultPageKey;
        footerEnabled = true;
        borderEnabled = true;
        gridEnabled = true;
        shadowEnabled = true;
        wrapEnabled = true;
        centered = true;
        underlined = true;
        italic = true;
        repeatHeader = true;

        // Takes the default page of a fresh PrinterJob and forces landscape, whatever the default
        // page's own orientation is.
        pageFormat = PrinterJob.getPrinterJob().defaultPage();
        pageFormat.setOrientation(PageFormat.LANDSCAPE);
    }

    public PageFormat getPageFormat()
    {
        return pageFormat;
    }

    public Object clone()
    {
        PrintSettings settings = null;

        try
        {
            // super.clone copies each field as is, so both objects would share one PageFormat.
            // Cloning it next gives the copy its own page, so orientation changes do not reach the
            // original.
            settings = (PrintSettings)super.clone();
            settings.pageFormat = (PageFormat)pageFormat.clone();
        }
        catch(CloneNotSupportedException e)
        {
            // After the report, settings is still null, so the method returns null.
            ExceptionHandler.getInstance().reportException(e);
        }

        return settings;
    }

    public int getTotalCopies()
    {
        return totalCopies;
    }

    public void setTotalCopies(int totalCopies)
    {
        this.totalCopies = totalCopies;
    }

    public int getScaleMode()
    {
        return scaleMode;
    }

    public void setScaleMode(int scaleMode)
    {
        this.scaleMode = scaleMode;
    }

    public int getRightMargin()
    {
        return rightMargin;
    }

    public void setRightMargin(int rightMargin)
    {
        this.rightMargin = rightMargin;
    }

    public int getLeftMargin()
    {
        return leftMargin;
    }

    public void setLeftMargin(int leftMargin)
    {
        this.leftMargin = leftMargin;
    }

    public int getTopMargin()
    {
        return topMargin;
    }

    public void setTopMargin(int topMargin)
    {
        this.topMargin = topMargin;
    }

    public boolean getHeaderEnabled()
    {
        return headerEnabled;
    }

    public void setHeaderEnabled(boolean headerEnabled)
    {
        this.headerEnabled = headerEnabled;
    }

    public void setPrinterName(String printerName)
    {
        this.printerName = printerName;
    }

    public String getPrinterName()
    {
        return printerName;
    }

    public boolean getFooterEnabled()
    {
        return footerEnabled;
    }

    public void setFooterEnabled(boolean footerEnabled)
    {
        this.footerEnabled = footerEnabled;
    }

    public boolean getBorderEnabled()
    {
        return borderEnabled;
    }

    public void setBorderEnabled(boolean borderEnabled)
    {
        this.borderEnabled = borderEnabled;
    }

    public boolean getGridEnabled()
    {
        return gridEnabled;
    }

    public void setGridEnabled(boolean gridEnabled)
    {
        this.gridEnabled = gridEnabled;
    }

    public boolean getShadowEnabled()
    {
        return shadowEnabled;
    }

    public void setShadowEnabled(boolean shadowEnabled)
    {
        this.shadowEnabled = shadowEnabled;
    }

    public boolean getWrapEnabled()
    {
        return wrapEnabled;
    }

    public void setWrapEnabled(boolean wrapEnabled)
    {
        this.wrapEnabled = wrapEnabled;
    }

    public boolean getCentered()
    {
        return centered;
    }

    public void setCentered(boolean centered)
    {
        this.centered = centered;
    }

    public boolean getUnderlined()
    {
        return underlined;
    }

    public void setUnderlined(boolean underlined)
    {
        this.underlined = underlined;
    }

    public boolean getItalic()
    {
        return italic;
    }

    public void setItalic(boolean italic)
    {
        this.italic = italic;
    }

    public boolean getRepeatHeader()
    {
        return repeatHeader;
    }

    public void setRepeatHeader(boolean repeatHeader)
    {
        this.repeatHeader = repeatHeader;
    }

    public int getCopiesHigh()
    {
        return copiesHigh;
    }

    public void setCopiesHigh(int copiesHigh)
    {
        this.copiesHigh = copiesHigh;
    }

    public int getCopiesWide()
    {
        return copiesWide;
    }

    public void setCopiesWide(int copiesWide)
    {
        this.copiesWide = copiesWide;
    }

    public void loadSettings()
    {
        // Missing keys fall back to 1, so an empty store gives one copy across and one down.
        copiesWide = Settings.getInstance().getInt(fragments[9], 1);
        copiesHigh = Settings.getInstance().getInt(fragments[18], 1);

        // Derived rather than read: 2 wide and 3 high make totalCopies 6, whatever saveSettings
        // stored under fragments[14].
        totalCopies = (copiesWide * copiesHigh);

        scaleMode = Settings.getInstance().getInt(fragments[17], SCALE_FIT_PAGE);

        // Any stored value outside 0 to 2, such as 5, is replaced by SCALE_FIT_PAGE.
        if(scaleMode != SCALE_NONE && scaleMode != SCALE_FIT_WIDTH && scaleMode != SCALE_FIT_PAGE)
        {
            scaleMode = SCALE_FIT_PAGE;
        }

        leftMargin = Settings.getInstance().getInt(fragments[1], 0);
        topMargin = Settings.getInstance().getInt(fragments[2], 0);
        rightMargin = Settings.getInstance().getInt(fragments[12], 0);
        headerEnabled = Settings.getInstance().getBoolean(fragments[15], true);
        // Falls back to defaultPageKey, the same default the constructor uses.
        printerName = Settings.getInstance().getString(fragments[11], defaultPageKey);
        footerEnabled = Settings.getInstance().getBoolean(fragments[0], true);
        borderEnabled = Settings.getInstance().getBoolean(fragments[4], true);
        gridEnabled = Settings.getInstance().getBoolean(fragments[7], true);
        shadowEnabled = Settings.getInstance().getBoolean(fragments[3], true);
        wrapEnabled = Settings.getInstance().getBoolean(fragments[10], true);
        centered = Settings.getInstance().getBoolean(fragments[13], true);
        underlined = Settings.getInstance().getBoolean(fragments[8], true);
        italic = Settings.getInstance().getBoolean(fragments[6], true);
        repeatHeader = Settings.getInstance().getBoolean(fragments[16], true);

        int orientation = Settings.getInstance().getInt(fragments[5], PageFormat.LANDSCAPE);

        //A stored value other than landscape or portrait resets the page to landscape
        if(orientation != PageFormat.LANDSCAPE && orientation != PageFormat.PORTRAIT)
        {
            pageFormat.setOrientation(PageFormat.LANDSCAPE);
        }
    }

    public void saveSettings()
    {
        Settings.getInstance().setInt(fragments[14], totalCopies);
        Settings.getInstance().setInt(fragments[9], copiesWide);
        Settings.getInstance().setInt(fragments[18], copiesHigh);
        Settings.getInstance().setInt(fragments[17], scaleMode);
        Settings.getInstance().setInt(fragments[1], leftMargin);
        Settings.getInstance().setInt(fragments[2], topMargin);
        Settings.getInstance().setInt(fragments[12], rightMargin);
        Settings.getInstance().setBoolean(fragments[15], headerEnabled);
        Settings.getInstance().setString(fragments[11], printerName);

        Settings.getInstance().setBoolean(fragments[0], footerEnabled);
        Settings.getInstance().setBoolean(fragments[4], borderEnabled);
        Settings.getInstance().setBoolean(fragments[7], gridEnabled);
        Settings.getInstance().setBoolean(fragments[3], shadowEnabled);
        Settings.getInstance().setBoolean(fragments[10], wrapEnabled);
        Settings.getInstance().setBoolean(fragments[13], centered);
        Settings.getInstance().setBoolean(fragments[8], underlined);
        Settings.getInstance().setBoolean(fragments[6], italic);
        Settings.getInstance().setBoolean(fragments[16], repeatHeader);

        // Stores the PageFormat's current orientation constant, which loadSettings then checks
        // against LANDSCAPE and PORTRAIT.
        Settings.getInstance().setInt(fragments[5], pageFormat.getOrientation());
    }

    private static char[] xorToChars(String s)
    {
        char[] a = s.toCharArray();
        // Only a one-character input gets this extra XOR with 't' before xorDecode; other lengths
        // pass through unchanged.
        if(a.length == 1)
            a[0] = (char)(a[0] ^ 't');
        return a;
    }

    //XOR-decodes a string constant with a five-character key
    private static String xorDecode(char[] a)
    {
        int i = 0;
        // Changes the array in place. The key repeats every five characters, so index 5 uses the
        // same key as index 0, which is 116.
        for(int n = a.length; n > i; i++)
        {
            char c;
            switch(i % 5)
            {
                case 0: c = 116; break;
                case 1: c = 103; break;
                case 2: c = 46; break;
                case 3: c = 94; break;
                default: c = 116; break;
            }
            a[i] ^= c;
        }

        return new String(a).intern();
    }
}
