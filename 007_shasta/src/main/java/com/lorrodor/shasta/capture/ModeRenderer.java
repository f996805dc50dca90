/*
 * Renders capture modes in a list with icons and texts from CaptureStatsPanel. SMART on Windows
 * gets the capture icon and summary text. Every other mode, and SMART on any other platform, gets
 * the settings icon and hint text.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

final class ModeRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 3419473329232197317L;

    private ModeRenderer() {}
    
    @Override
    public Component getListCellRendererComponent(JList list, Object value,
        int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected,
            cellHasFocus);
        
        // The list must contain only QCaptureSettings.Mode values; a null entry takes the else
        // branch.
        QCaptureSettings.Mode mode = (QCaptureSettings.Mode) value;
        
        if (mode == QCaptureSettings.Mode.SMART && QSystemUtilities.isWindows()) {    
            setIcon(CaptureStatsPanel.getCaptureIcon());
            setText(CaptureStatsPanel.getSummaryText());
        } else {
            setIcon(CaptureStatsPanel.getSettingsIcon());
            setText(CaptureStatsPanel.getHintText());
        }

        return this;
    }

    // Lets the owning component create this renderer.
    ModeRenderer(CaptureMarker tag) {
        this();
    }
}
