/*
 * Supplies one shared set of layout metrics, fonts and colours that Swing panels and dialogs can
 * query for spacing, insets and alignment. getDefaultGuidelines builds the instance once, choosing
 * QMacGUIGuidelines, QWindowsGUIGuidelines or this base class from QSystemUtilities checks, and
 * resetRenderer discards it so the next call builds a new one. The constructor samples the current
 * UIManager fonts and the preferred widths of plain check boxes and radio buttons. Most other
 * getters return fixed values, creating a new Insets or Dimension on each call.
 */
package com.lorrodor.yodeler.component.guidelines;

import com.lorrodor.yodeler.util.QSystemUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.UIManager;

/**
 * Default GUI renderer for application
 */

public class QGUIGuidelines {

    /* SWING ALIGNMENT DEFINES */
    public static final int LEFT   = 0;
    /**
     * These are the values returned by getDialogButtonOrientation and getWizardButtonOrientation;
     * in this class both return LEFT.
     */
    public static final int CENTER = 1;
    public static final int RIGHT  = 2;

    /* RENDERER - SINGLETON */
    private static QGUIGuidelines renderer_   = null;

    /* INTERNAL ATTRIBUTES */
    private int         checkBoxWidth_;
    private int         radioButtonWidth_;
    private Font        buttonFont_;
    private Font        versionFont_;    
    private Font        regularFont_;
    private Font        titleFont_;
    private Font        windowFont_;
    private Font        billboardTitleFont_;
    private Font        billboardSubtitleFont_;    
    private Color       titleColor_;
    /**
     * Field initializers run before the constructor body, so this name is already set when
     * windowFont_ and versionFont_ are built from it.
     */
    private String      fontName_ = "dialog";


    public static QGUIGuidelines getDefaultGuidelines() {

        // The platform is checked in the order Mac, then Windows, with the base class as fallback,
        // and the choice stays fixed until resetRenderer is called.
        if (renderer_ == null) {

            if (QSystemUtilities.isMacSystem()) {
                renderer_ = new QMacGUIGuidelines();
            } 
            else if (QSystemUtilities.isWindowsSystem()) {
                renderer_ = new QWindowsGUIGuidelines();
            } else {
                renderer_ = new QGUIGuidelines();
            }
        }

        return renderer_;

    }

    public static void resetRenderer() {
        // The next getDefaultGuidelines call repeats the platform check and runs a constructor
        // again, so UIManager fonts and control widths are read anew.
        renderer_ = null;
    }

    /**
     * Protected, so outside this package only subclasses such as the platform variants can call
     * it.
     */
    protected QGUIGuidelines() {

        // Measured from controls with no text, so each width covers the indicator and its borders
        // but no label.
        checkBoxWidth_    = new JCheckBox().getPreferredSize().width;
        radioButtonWidth_ = new JRadioButton().getPreferredSize().width;
        buttonFont_       = UIManager.getFont("Button.font");
        regularFont_      = UIManager.getFont("Label.font");
        // If the current look and feel defines no Label.font, regularFont_ is null and this
        // deriveFont call throws NullPointerException.
        titleFont_        = regularFont_.deriveFont(Font.BOLD);
        windowFont_       = new Font(fontName_, Font.PLAIN, 11);
        versionFont_      = new Font(fontName_, Font.PLAIN, 12);
        
        // Label.font is looked up again rather than reusing regularFont_ but gives the same font,
        // made bold for the billboard title and left plain for the subtitle.
        billboardTitleFont_    = UIManager.getFont("Label.font").deriveFont(Font.BOLD);
        billboardSubtitleFont_ = UIManager.getFont("Label.font");
        titleColor_       = new Color(96, 96, 96);

    }

    // GETTERS/SETTERS

    public Font getButtonFont() {
        return buttonFont_;
    }

    public Font getRegularFont() {
        return regularFont_;
    }
    
    public Font getVersionFont() {
        return versionFont_;
    }    

    public Font getWindowFont() {
        return windowFont_;
    }

    /**
     * Insets between dialog buttons and dialog borders
     */
    public Insets getDialogButtonInsets() {
        // A new Insets object is returned on each call, as in the other inset getters, so a caller
        // may modify it without affecting anyone else.
        return new Insets(10, 10, 10, 10);
    }

    /**
     * Insets between dialog content and dialog borders
     */
    public Insets getDialogContentInsets() {
        return new Insets(10, 10, 10, 10);
    }    

    /**
     * LEFT / RIGHT / CENTER
     */
    public int getDialogButtonOrientation() {
        // Returns one of LEFT, CENTER or RIGHT, and this base class always chooses LEFT.
        return QGUIGuidelines.LEFT;
    }

    public Insets getGroupBoxInternalInsets() {
        return new Insets(10, 10, 10, 10);
    }

    /**
     * Minimum width for a button, -1 if none.
     */
    public int getMinumumButtonWidth() {

        // The base class sets no minimum, which is signalled by -1.
        return -1;

    }

    public int getRadioButtonWidth() {
        return radioButtonWidth_;
    }

    /**
     * Space between check box and components below it.
     */
    public Dimension getSpaceBetweenCheckBoxAndComponent() {
        return new Dimension(-1, 5);
    }

    /**
     * Space between two checkboxes
     */
    public Dimension getSpaceBetweenCheckBoxes() {
        return new Dimension(-1, 0);
    }

    /**
     * Space between title and following item
     */
    public Dimension getSpaceBetweenTitleAndComponent() {
        return new Dimension(-1, 4);
    }

    /**
     * Space between component and following title.
     */
    public Dimension getSpaceBetweenComponentAndTitle() {
        return new Dimension(-1, 11);
    }
    
    /**
     * Space between component and following label.
     */
    public Dimension getSpaceBetweenLabelAndComponent() {
        return new Dimension(5, 3);
    }    
    
    /**
     * Space between component and preceeding label.
     */
    public Dimension getSpaceBetweenComponentAndLabel() {
        return new Dimension(8, 8);
    }        

    public int getSpaceBetweenDialogButtons() {
        return 6;
    }

    public Dimension getSpaceBetweenGroupBoxes() {
        return new Dimension(12, 8);
    }

    public Dimension getSpaceBetweenIconAndText() {
        return new Dimension(10, 0);
    }

    public Dimension getSpaceBetweenRadioButtons() {
        return new Dimension(6, 0);
    }

    public int getSpaceBetweenTabsPanelAndButtons() {
        return 10;
    }

    /**
     * Space between two Text fields (not separated by a title)
     */
    public Dimension getSpaceBetweenTextFields() {
        return new Dimension(10, 6);
    }
    
    public Dimension getSpaceBetweenTitles() {
    	return new Dimension(-1, 8);
    }

    public int getSpaceBetweenWizardButtons() {
        return 6;
    }

    /**
     * Space over status bar (in Status Dialog).
     */    
    public int getSpaceOverStatusBar() {
        return 2;
    }    
    
    public Insets getTabDialogExternalInsets() {
        return new Insets(10, 10, 10, 10);
    }

    public Insets getTabDialogInternalInsets() {
        return new Insets(10, 10, 10, 10);
    }


    public int getWizardButtonOrientation() {
        return QGUIGuidelines.LEFT;
    }

    public int getCheckBoxWidth() {
        return checkBoxWidth_;
    }
    
    public Font getTitleFont() {
    	return titleFont_;
    }
    
    public Color getTitleColor() {
    	return titleColor_;
    }
    
    public Insets getBillboardTitleInsets() {
    	return new Insets(0, 10, 0, 0);
    }
    
    public Insets getBillboardSubtitleInsets() {
    	return new Insets(0, 24, 0, 0);
    }
    
    public Insets getBillboardIconInsets() {
    	return new Insets(4, 4, 4, 4);
    }
    
    public Insets getBillboardContentPaneInsets() {
    	return new Insets(16, 24, 11, 24);
    }
    
    public Insets getBillboardInsets() {
    	return new Insets(0, 0, 0, 0);
    }
    
    public JComponent getBillboardSeparator() {
    	// A fresh JSeparator is made on each call, because a Swing component can have only one
    	// parent and each billboard needs its own.
    	return new JSeparator();
    }
    
    public Color getBillboardBackgroundColor() {
    	return Color.WHITE;
    }
    
    public Font getBillboardTitleFont() {
    	return billboardTitleFont_;
    }
    
    public Font getBillboardSubtitleFont() {
    	return billboardSubtitleFont_;
    }
    
    public Insets getButtonPanelInsets() {
    	return new Insets(12, 0, 9, 9);
    }
    
    public Insets getListListPaneInsets() {
    	return new Insets(0, 20, 0, 0);
    }
    
    public Insets getThumbnailPanelAutoscrollInset() {
    	return new Insets(40, 40, 40, 40);
    }
    
    public int getThumbnailPanelAutoscrollAmout() {
    	return 60;
    }
    
    public Insets getWizardInsets() {
    	return new Insets(0, 0, 0, 0);
    }
    

}
