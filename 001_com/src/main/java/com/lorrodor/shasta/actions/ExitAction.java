/*
 * When triggered and applicable, the action asks LinkHandler to open the second entry of names;
 * the first entry is its label.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.LinkHandler;

import java.awt.event.ActionEvent;

public final class ExitAction extends BaseAction
{
    private static final String[] names = {
        "".intern(),
        "".intern()
    };
    public static final ExitAction instance = new ExitAction();

    private ExitAction()
    {
        super(names[0]);
    }

    @Override
    public void actionPerformed(ActionEvent tEventIn)
    {
        // beforeAction runs even when the action then turns out not to be applicable.
        beforeAction();
        if (!isApplicable())
        {
            return;
        }
        LinkHandler.getInstance().openLink(names[1]);
    }
}
