package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.IconButton;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.view.TimelineGroup;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class UnlockAction extends BaseToggleAction {

    //------------------------------------------------------------------
    // Static
    //------------------------------------------------------------------

    public static UnlockAction instance;

    //------------------------------------------------------------------
    // Constructor
    //------------------------------------------------------------------

    public UnlockAction() {
        super(strings[1]);

        setToolTipText(QResourceManager.getInstance().getString(strings[2]));
        setIconResource(strings[0]);
        setDisabledIconResource(strings[3]);
    }

    //------------------------------------------------------------------
    // Init implementation
    //------------------------------------------------------------------

    static {
        strings = new String[]{
            "",
            "",
            "",
            ""
        };
        UnlockAction.instance = new UnlockAction();
    }

    //------------------------------------------------------------------
    // Implementation
    //------------------------------------------------------------------

    @Override
    public void actionPerformed(ActionEvent e) {
        logDescription();
        TimelineGroup node = getSelectedGroup();
        if (node == null) {
            return;
        }

        beginStateEdit();
        node.setCurved(false);
        DocumentManager.getInstance().notifyUpdated(node);
        EventDispatcher.getInstance().notifyChanged(this);
        endStateEdit();
    }

    //------------------------------------------------------------------
    // BaseToggleAction overrides
    //------------------------------------------------------------------

    @Override
    public JMenuItem createMenuItem() {
        return createCheckBoxMenuItem();
    }

    @Override
    public IconButton createToggleButton() {
        return createCheckBoxButton();
    }

    @Override
    public boolean isDefaultSelected() {
        TimelineGroup node = getSelectedGroup();
        if (node != null) {
            return !node.isCurved();
        } else {
            return false;
        }
    }

    //------------------------------------------------------------------
    // Fields
    //------------------------------------------------------------------

    private static final String[] strings;

}
