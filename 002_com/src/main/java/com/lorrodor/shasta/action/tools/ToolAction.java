package com.lorrodor.shasta.action.tools;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.overlay.EventPhase;
import com.lorrodor.shasta.overlay.ToolListener;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.overlay.UpdateEvent;
import com.lorrodor.shasta.ui2.ToolbarButton;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

/**
 * First entry of the tool menu: the select tool. Makes the editor's default tool
 * (the selection handler that selects, moves and resizes items) current again,
 * which ends the drawing tool in use; shown selected while it is current, as the
 * drawing tool actions (action7.ShapeAction) are while theirs is.
 */
public class ToolAction extends BaseAction implements ToolListener {

    // name and icon resources, hidden like those of the sibling tool actions (empty at run time)
    private static final String[] strings = { "", "", "" };

    public static final ToolAction instance = new ToolAction();

    private ToolAction() {
        super(strings[0], null);
        setSmallIconFromPath(strings[1]);
        setDisabledIconFromPath(strings[2]);
        ToolManager.getInstance().addListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        logExecution();
        ToolManager.getInstance().resetTool();
    }

    @Override
    public void onToolEvent(UpdateEvent event) {
        if (event.getAction() == EventPhase.USE_TOOL) {
            updateState();
        }
    }

    @Override
    public ToolbarButton createToolItem() {
        return createSelectableItem();
    }

    @Override
    public JMenuItem createMenuItem() {
        return createCheckBoxMenuItem();
    }

    @Override
    public boolean isSelectedByDefault() {
        ToolManager manager = ToolManager.getInstance();
        return manager.getTool() == manager.getDefaultTool();
    }

    @Override
    public boolean isApplicable() {
        return isEditingEnabled() && getCurrentSettings() != null;
    }
}
