/*
 * Supplies the dialog panel used by the activation screens, with one shared icon loaded once by
 * the static initializer, passed to the superclass by both constructors and returned by getIcon.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.dialog.DialogPanel;

import javax.swing.Icon;

public class QDefaultActivationPanel extends DialogPanel {

    protected static Icon icon;

    //<editor-fold defaultstate="collapsed" desc="static init">
    static {
        ResourceManager rm = ResourceManager.getInstance();
        icon = rm.loadIcon(""); //NOI18N
    }
    //</editor-fold>

    public QDefaultActivationPanel(String titleText, String description) {
        // Shows the help button by default.
        this(titleText, description, true);
    }

    public QDefaultActivationPanel(String titleText, String description, boolean showHelpButton) {
        super(titleText, description, icon, showHelpButton);
    }
    
    @Override
    public Icon getIcon() {
        return icon;
    }

}
