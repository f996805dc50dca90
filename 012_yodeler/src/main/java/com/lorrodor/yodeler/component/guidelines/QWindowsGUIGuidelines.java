package com.lorrodor.yodeler.component.guidelines;

import java.awt.Insets;

/**
 * QWindowsGUIGuidelines provides the guidelines to achieve the GUI standards
 * for Windows
 */
public final class QWindowsGUIGuidelines extends QGUIGuidelines {
    /**
     * Constructor
     */
    protected QWindowsGUIGuidelines() {
    }

    /**
     * Returns the exterior tab dialog layout insets
     *
     * @return Insets
     */
    public Insets getTabDialogExternalInsets() {
        // These values override the ones in QGUIGuidelines for Windows, and every call returns a
        // new Insets.
        return new Insets(6, 6, 6, 6);
    }

    public Insets getDialogContentInsets() {
        return new Insets(14, 11, 11, 11);
    }

    /**
     * Returns the interior grouping box layout insets
     *
     * @return Insets
     */
    public Insets getGroupBoxInternalInsets() {
        return new Insets(1, 6, 8, 6);
    }

    /**
     * This is returned through the method name as spelled here, so a caller must use the same
     * spelling.
     */
    public int getMinumumButtonWidth() {
        return 75;
    }

    public int getSpaceBetweenTabsPanelAndButtons() {
        return 6;
    }

    /**
     * Returns the space between the wizard buttons
     *
     * @return int
     */
    public int getSpaceBetweenWizardButtons() {
        // Zero means adjacent wizard buttons touch with no gap.
        return 0;
    }
}
