/*
 * List renderer for QCaptureSettings.Mode values: SMART shows CaptureSettingsPanel's smart icon
 * and text, and any other mode shows the plain icon and text.
 */
package com.lorrodor.shasta.capture2;

import com.lorrodor.shasta.capture.QCaptureSettings;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class ModeCellRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        // Enum constants are singletons, so == is enough; a null value is not SMART and gets the
        // plain look.
        if (((QCaptureSettings.Mode) value) == QCaptureSettings.Mode.SMART) {
            setIcon(CaptureSettingsPanel.getSmartModeIcon());
            setText(CaptureSettingsPanel.getSmartModeText());
            if (AbstractCapturePanel.layoutFlag == 0) {
                return this;
            }
        }

        setIcon(CaptureSettingsPanel.getPlainModeIcon());
        setText(CaptureSettingsPanel.getPlainModeText());

        return this;

    }

}
