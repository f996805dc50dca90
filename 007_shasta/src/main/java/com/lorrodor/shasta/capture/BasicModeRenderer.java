/*
 * Renders each entry of a list of capture modes as an icon plus a text. SMART gets CaptureFrame's
 * info icon and confirm title, and every other mode gets the warning icon and confirm message.
 */
package com.lorrodor.shasta.capture;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class BasicModeRenderer extends DefaultListCellRenderer {
    
    private static final long serialVersionUID = -7018875257524167456L;

    private BasicModeRenderer() {
        super();
    }
    
    @Override
    public Component getListCellRendererComponent(JList list,
        Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The superclass call sets colours, font and border for selection and focus before the
        // text and icon are replaced.
        super.getListCellRendererComponent(list, value, index, isSelected,
            cellHasFocus);
        
        // The list must hold only QCaptureSettings.Mode values; anything else throws
        // ClassCastException, and a null entry takes the else branch.
        QCaptureSettings.Mode mode = (QCaptureSettings.Mode) value;
        
        if (mode == QCaptureSettings.Mode.SMART) {
            setIcon(CaptureFrame.getInfoIcon());
            setText(CaptureFrame.getConfirmTitle());
        } else {
            setIcon(CaptureFrame.getWarningIcon());
            setText(CaptureFrame.getConfirmMessage());
        }

        return this;
    }    

    // Lets the owning frame create this renderer.
    BasicModeRenderer(CancelOnCloseListener tag) {
        this();
    }
}
