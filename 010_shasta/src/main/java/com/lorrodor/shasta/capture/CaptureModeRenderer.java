/*
 * Renders capture mode values in a list as an icon plus a text, both taken from CaptureInfoPanel's
 * static getters. Default Swing styling is applied first and then overwritten with mode-specific
 * content. The no-argument constructor is private, so other code obtains instances only through
 * the package constructor that takes an AccessTag.
 */
package com.lorrodor.shasta.capture;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

///////////////////////////////////////////////////////////////////////////////

/**
 * List renderer showing an icon and a text for a capture mode
 */
class CaptureModeRenderer extends DefaultListCellRenderer
{

    // ------------------------------------------------------------------------
    // _
    // ------------------------------------------------------------------------

    private CaptureModeRenderer()
    {
    }

    // ------------------------------------------------------------------------
    // _
    // ------------------------------------------------------------------------

    @Override
    public Component getListCellRendererComponent(final JList listbox,
            final Object value, final int index, final boolean isSelected,
            final boolean cellHasFocus)
    {
        // Calling super first lets DefaultListCellRenderer set selection colors, font and focus
        // border; the icon and text set below then replace its default text.
        super.getListCellRendererComponent(listbox, value, index, isSelected,
                cellHasFocus);

        // Change icon and text depending on the value being rendered
        final QCaptureSettings.Mode mode = (QCaptureSettings.Mode) value;
        // The cast expects the list to hold QCaptureSettings.Mode values; a null value fails the
        // SMART comparison and gets the large icon and tooltip text.
        if (mode == QCaptureSettings.Mode.SMART)
        {
            setIcon(CaptureInfoPanel.getSmallIcon());
            setText(CaptureInfoPanel.getHintText());
            // When stopFlag is zero, SMART keeps the small icon and hint text; otherwise control
            // falls through and the two lines below overwrite them.
            if (!(com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0))
            {
                return this;
            }
        }

        setIcon(CaptureInfoPanel.getLargeIcon());
        setText(CaptureInfoPanel.getTooltipText());

        return this;
    }

    // ------------------------------------------------------------------------
    // _
    // ------------------------------------------------------------------------

    CaptureModeRenderer(final AccessTag tag)
    {
        // Delegates to the private constructor.
        this();
    }
}
