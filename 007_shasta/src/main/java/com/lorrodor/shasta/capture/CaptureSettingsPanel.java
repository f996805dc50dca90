package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.capture.QCaptureSettings.Mode;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public abstract class CaptureSettingsPanel extends JPanel {

    private static final long serialVersionUID = 4028119819119352056L;

    protected static final int labelWidth = 350;
    
    public static boolean interactive = false;
    
    public CaptureSettingsPanel() {
        super();
    }
    
    public CaptureSettingsPanel(LayoutManager layout) {
        super(layout);
    }
    
    public abstract void applySettings(QCaptureSettings settings);

    public abstract void storeSettings(QCaptureSettings settings);

    /**
     * Updates this panel for the given capture mode.
     * 
     * @param mode the capture mode selected; a panel that the mode does not change keeps this default
     */
    public void updateForMode(Mode mode) {
    }
}
