/*
 * Provides a toggle action that lets the user pick a new handle for the current curve point in a
 * modal item-picker dialog. actionPerformed opens the dialog with the point's handle preselected.
 * When the user confirms, onDialogResult writes the chosen handle back, notifies the document
 * manager and republishes the point through the event dispatcher. The dialog's last position is
 * kept in location, so later openings reappear where the user left it.
 */
package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.ui3.ItemPickerDialog;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

public class EditNodeAction extends BaseToggleAction implements ActionTarget {

    //------------------------------------------------------------------
    // Static
    //------------------------------------------------------------------

    public static EditNodeAction instance;

    //------------------------------------------------------------------
    // Constructor
    //------------------------------------------------------------------

    public EditNodeAction() {
        super(strings[2]);

        setSmallIconFromPath(strings[1]);
        setDisabledIconFromPath(strings[0]);
    }

    //------------------------------------------------------------------
    // Init implementation
    //------------------------------------------------------------------

    static {
        strings = new String[]{
            "",
            "",
            "",
        };
        EditNodeAction.instance = new EditNodeAction();
    }

    //------------------------------------------------------------------
    // Implementation
    //------------------------------------------------------------------

    protected Point location;

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        
        CurvePoint node = getCurrentBlock();
        if (node == null) {
            return;
        }

        ItemPickerDialog d = new ItemPickerDialog(Application.getInstance().getFrame());
        // On first use there is no remembered position, so a dialog opened from a toolbar button
        // is placed just below it; button.getLocation is relative to its parent, hence the
        // conversion to screen coordinates. A 24-pixel-high button at (40, 0) in a toolbar whose
        // origin is at screen (100, 50) puts the dialog at (140, 74).
        if (location == null) {
            if (e.getSource() instanceof ToolbarButton) {
                ToolbarButton button = (ToolbarButton) e.getSource();
                Point pos = button.getLocation();
                Dimension size = button.getSize();
                SwingUtilities.convertPointToScreen(pos, button.getParent());
                d.setLocation(pos.x, pos.y + size.height);
                if (BaseTargetAction.refreshPending) {
                    d.setLocation(location);
                }
            }
        } else {
            d.setLocation(location);
        }
        d.setListener(this);
        d.setSelectedItem(node.getHandle());
        if (location != null) {
            d.setLocation(location);
        }
        if (d.showModal()) {
            onDialogResult(d);
        }
        // Read after the dialog closes, so a move made by the user is remembered for the next
        // opening.
        location = d.getLocation();
        d.dispose();
    }

    //------------------------------------------------------------------
    // ActionTarget implementation
    //------------------------------------------------------------------

    @Override
    public void onDialogResult(Object dialog) {
        ItemPickerDialog d = (ItemPickerDialog) dialog;

        // The block is looked up again rather than taken from the dialog; if there is no current
        // block, nothing is written.
        CurvePoint node = getCurrentBlock();
        if (node == null) {
            return;
        }

        beginEdit();
        node.setHandle(d.getSelectedItem());
        DocumentManager.getInstance().notifyUpdated(node);
        EventDispatcher.getInstance().setValue(this, node);
        endEdit();
    }

    //------------------------------------------------------------------
    // BaseToggleAction overrides
    //------------------------------------------------------------------

    @Override
    public boolean isApplicable() {
        return getCurrentBlock() != null;
    }

    //------------------------------------------------------------------
    // Fields
    //------------------------------------------------------------------

    private static final String[] strings;

}
