/*
 * Provides one shared set of spacing, inset and size values for laying out Swing components, with
 * platform subclasses overriding a few of them. On the first call, getInstance asks
 * QSystemUtilities whether the Aqua or Windows look and feel is active, builds the matching
 * subclass and caches it; resetInstance drops the cache so the next call chooses again. The
 * constructor measures check box and radio button widths from fresh components, so they reflect
 * the look and feel active at that moment.
 */
package com.lorrodor.shasta.metrics;

import com.lorrodor.yodeler.util.QSystemUtilities;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

public class LookAndFeelMetrics
{
    public final static int LAF_GENERIC = 0;
    public final static int LAF_AQUA = 1;
    public final static int LAF_WINDOWS = 2;

    /**
     * Cached object; null until the first getInstance call and again after resetInstance.
     */
    private static LookAndFeelMetrics instance = null;

    private int checkBoxWidth;
    private int radioButtonWidth;

    public static LookAndFeelMetrics getInstance()
    {
        if (instance == null)
        {
            // Aqua is tested before Windows, and any other look and feel gets the base values.
            if (QSystemUtilities.isAquaLookAndFeel())
            {
                instance = new AquaMetrics();
            }
            else if (QSystemUtilities.isWindowsLookAndFeel())
            {
                instance = new WindowsMetrics();
            }
            else
            {
                instance = new LookAndFeelMetrics();
            }
        }
        return instance;
    }

    public static void resetInstance()
    {
        // Clearing the cache makes the next getInstance call repeat the look-and-feel test and
        // measure the check box and radio button widths again.
        instance = null;
    }

    protected LookAndFeelMetrics()
    {
        // Preferred widths of default-constructed components, taken once; later look-and-feel
        // changes do not update them until a new instance is built.
        checkBoxWidth = new JCheckBox().getPreferredSize().width;
        radioButtonWidth = new JRadioButton().getPreferredSize().width;
    }

    public Insets getButtonInsets()
    {
        // Each Insets and Dimension getter returns a new object, so a caller that changes the
        // returned value does not affect other callers.
        return new Insets(10, 10, 10, 10);
    }

    public Insets getPanelInsets()
    {
        return new Insets(10, 10, 10, 10);
    }

    public int getBorderWidth()
    {
        return 0;
    }

    public Insets getTabInsets()
    {
        return new Insets(10, 10, 10, 10);
    }

    /**
     * The base value is -1, while both the Aqua and Windows subclasses return 75.
     */
    public int getDefaultIndex()
    {
        return -1;
    }

    public int getRadioButtonWidth()
    {
        return radioButtonWidth;
    }

    public Dimension getSeparatorSize()
    {
        return new Dimension(-1, 5);
    }

    public Dimension getVerticalGapSize()
    {
        return new Dimension(-1, 0);
    }

    public Dimension getSmallGapSize()
    {
        return new Dimension(-1, 4);
    }

    public Dimension getLargeGapSize()
    {
        return new Dimension(-1, 11);
    }

    public Dimension getIconTextGapSize()
    {
        return new Dimension(5, 3);
    }

    public Dimension getIconSize()
    {
        return new Dimension(8, 8);
    }

    public int getTextGap()
    {
        return 6;
    }

    public Dimension getMinimumButtonSize()
    {
        return new Dimension(12, 8);
    }

    public Dimension getToolbarGapSize()
    {
        return new Dimension(10, 0);
    }

    public Dimension getTightGapSize()
    {
        return new Dimension(6, 0);
    }

    public int getMenuIconGap()
    {
        // Both subclasses narrow this gap to 6 and the tab gap below to 0.
        return 10;
    }

    public Dimension getMenuItemSize()
    {
        return new Dimension(10, 6);
    }

    public Dimension getSplitterSize()
    {
        return new Dimension(-1, 8);
    }

    public int getTabGap()
    {
        return 6;
    }

    public int getSliderTickGap()
    {
        return 2;
    }

    public Insets getTooltipInsets()
    {
        return new Insets(10, 10, 10, 10);
    }

    public Insets getMenuInsets()
    {
    	return new Insets(10, 10, 10, 10);
    }
    
    public int getScrollBarInset()
    {
        return 0;
    }

    public int getCheckBoxWidth()
    {
        return checkBoxWidth;
    }

    public Insets getTitledBorderInsets()
    {
        return new Insets(12, 0, 9, 9);
    }

    public Insets getIndentInsets()
    {
        return new Insets(0, 20, 0, 0);
    }

    public Insets getDialogMargins()
    {
        return new Insets(40, 40, 40, 40);
    }

    public int getMaxDialogWidth()
    {
        return 60;
    }

    public Insets getNoInsets()
    {
        return new Insets(0, 0, 0, 0);
    }

    static public boolean customized = false;
}
