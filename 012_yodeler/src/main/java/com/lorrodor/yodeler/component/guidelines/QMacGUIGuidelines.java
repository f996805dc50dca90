/*
 * Supplies fixed layout measurements for the OSX look: each getter returns constant insets, gaps,
 * a colour or a font. Every Insets getter builds a new object on each call, so a caller may change
 * the returned value without affecting later callers. The billboard title font is derived once,
 * from the look-and-feel label font current when the instance is created, so a later look-and-feel
 * change does not update it.
 */
package com.lorrodor.yodeler.component.guidelines;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.UIManager;

/**
 * QMacGUIGuidelines provides the guidelines to achieve the GUI standards
 * for OSX
 */
public final class QMacGUIGuidelines extends QGUIGuidelines {
    /**
     * Billboard title font (bold, 13pt)
     */
    private Font billboardTitleFont_ = UIManager.getFont("Label.font").deriveFont(Font.BOLD).deriveFont(13.0f);

    /**
     * Returns the interior dialog layout insets
     *
     * @return Insets
     */
    public Insets getDialogContentInsets() {
        // Insets order is top, left, bottom, right, so content sits 14 pixels below the top edge
        // and 20 from the other three.
        return new Insets(14, 20, 20, 20);
    }

    /**
     * Returns the interior grouping box layout insets
     *
     * @return Insets
     */
    public Insets getGroupBoxInternalInsets() {
        return new Insets(20, 20, 20, 20);
    }

    public Insets getTabDialogExternalInsets() {
        return new Insets(12, 20, 20, 20);
    }

    public Insets getTabDialogInternalInsets() {
        return new Insets(16, 22, 18, 22);
    }

    /**
     * Returns the space between the dialog buttons
     *
     * @return int
     */
    public int getSpaceBetweenDialogButtons() {
        return 12;
    }

    public int getSpaceBetweenTabsPanelAndButtons() {
        return 10;
    }

    public int getSpaceBetweenWizardButtons() {
        return 12;
    }

    public Dimension getSpaceBetweenLabelAndComponent() {
        // Both dimensions are 10, so the gap is the same on either axis.
        return new Dimension(10, 10);
    }

    public Insets getBillboardTitleInsets() {
        return new Insets(0, 0, 5, 0);
    }

    public Insets getBillboardSubtitleInsets() {
        return new Insets(20, 15, 10, 15);
    }

    public Insets getBillboardIconInsets() {
        return new Insets(4, 4, 4, 4);
    }

    public Insets getBillboardContentPaneInsets() {
        return new Insets(0, 15, 0, 15);
    }

    public Insets getBillboardInsets() {
        // The horizontal insets total 110 pixels: 100 on the left against 10 on the right.
        return new Insets(0, 100, 0, 10);
    }

    public Color getBillboardBackgroundColor() {
        return Color.WHITE;
    }

    public Font getBillboardTitleFont() {
        // Returns the one Font built when the instance was created rather than deriving a new one
        // per call.
        return billboardTitleFont_;
    }

    public Insets getButtonPanelInsets() {
        return new Insets(12, 20, 12, 20);
    }

    public Insets getWizardInsets() {
        return new Insets(15, 180, 0, 20);
    }
}
