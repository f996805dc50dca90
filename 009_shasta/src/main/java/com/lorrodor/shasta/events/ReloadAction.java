/*
 * Swing action whose only effect is asking the ToolManager singleton to reset its tool. The
 * no-argument constructor is private, so instances come from the package-private constructor,
 * whose AccessMarker argument is not used.
 */
package com.lorrodor.shasta.events;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/*

 Action for resetting the current tool

*/

class ReloadAction extends AbstractAction {

    //------------------------------------------------------------
    // methods

    //----------------------------------------
    private ReloadAction() {
    }

    //----------------------------------------
    public void actionPerformed(ActionEvent event) {
        //-------------------------------------------------- notify tool manager
        ToolManager mgr = ToolManager.getInstance();

        mgr.resetTool();
    }

    //----------------------------------------
    ReloadAction(AccessMarker marker) {
        this();
    }
}
