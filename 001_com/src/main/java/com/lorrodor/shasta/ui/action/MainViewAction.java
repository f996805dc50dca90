/*
 * A toolbar action that resets the current tool through ToolManager when fired. Its toolbar button
 * shows the short description as text, and one instance is made when the class loads.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.ui2.ToolbarButton;

import java.awt.event.ActionEvent;

public final class MainViewAction extends BaseAction
{
    public static MainViewAction instance;

    /**
     * Must stay above the static block: static initialisers run in text order, and the constructor
     * reads entries 0 to 2.
     */
    private static final String[] strings = {
            "",
            "",
            "",
    };

    static {
        instance = new MainViewAction();
    }

    private MainViewAction()
    {
        super(strings[2], null);
        this.setSmallIconFromPath(strings[1]);
        this.setDisabledIconFromPath(strings[0]);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        ToolManager.getInstance().resetTool();
    }

    @Override 
    public void updateState()
    {
        super.updateState();
    }
    
    @Override
    public ToolbarButton createToolItem() {
        final ToolbarButton result = new ToolbarButton(this);
        result.setTextShown(true);
        result.setText(getShortDescription());
        return result;
    }     
}
