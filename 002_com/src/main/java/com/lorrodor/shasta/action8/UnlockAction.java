/*
 * Provides a toggle action that hides the arrows of the selected connector tool. It appears as a
 * check-box menu item and a selectable toolbar button. isSelectedByDefault reports it as selected
 * whenever the selected tool's arrows are hidden. actionPerformed only ever clears the flag, then
 * notifies the document manager and the event dispatcher.
 */
package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.view.ConnectorTool;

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

        // The tooltip text is looked up through the resource manager, while the name and icon
        // paths are passed as given.
        setShortDescription(QResourceManager.getInstance().getString(strings[2]));
        setSmallIconFromPath(strings[0]);
        setDisabledIconFromPath(strings[3]);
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
        // Created after strings is filled, because the constructor reads it.
        UnlockAction.instance = new UnlockAction();
    }

    //------------------------------------------------------------------
    // Implementation
    //------------------------------------------------------------------

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        ConnectorTool node = getSelectedGroup();
        if (node == null) {
            return;
        }

        beginEdit();
        node.setShowArrows(false);
        DocumentManager.getInstance().notifyUpdated(node);
        // Unlike the other actions here, this one tells the dispatcher that the action changed
        // instead of giving it a new value.
        EventDispatcher.getInstance().notifyChanged(this);
        endEdit();
    }

    //------------------------------------------------------------------
    // BaseToggleAction overrides
    //------------------------------------------------------------------

    @Override
    public JMenuItem createMenuItem() {
        return createCheckBoxMenuItem();
    }

    @Override
    public ToolbarButton createToolItem() {
        return createSelectableItem();
    }

    @Override
    public boolean isSelectedByDefault() {
        ConnectorTool node = getSelectedGroup();
        // With no selected tool, the action shows as unselected.
        if (node != null) {
            return !node.getShowArrows();
        } else {
            return false;
        }
    }

    //------------------------------------------------------------------
    // Fields
    //------------------------------------------------------------------

    private static final String[] strings;

}
