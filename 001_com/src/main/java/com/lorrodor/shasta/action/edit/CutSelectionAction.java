package com.lorrodor.shasta.action.edit;

import com.lorrodor.shasta.view.TextViewlet;

import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.JTextPane;

/**
 * Cuts the text selection of the selected text box to the clipboard (text context menu, beside
 * action2.PasteAction3); shown with the look of the main window's cut action, as the rich text
 * dialog's ui4.CutAction.
 */
public class CutSelectionAction extends com.lorrodor.shasta.ui.action.ModelBaseAction
{
    public static final CutSelectionAction INSTANCE = new CutSelectionAction();

    private CutSelectionAction()
    {
        com.lorrodor.shasta.action.BaseAction look = com.lorrodor.shasta.actions2.CutAction.INSTANCE;
        setName( look.getName4() );
        setShortDescription( look.getShortDescription() );
        setSmallIcon( look.getSmallIcon() );
        setDisabledIcon( look.getDisabledIcon() );
    }

    public void actionPerformed( ActionEvent e )
    {
        logExecution();
        TextViewlet view = getCurrentModel();
        JTextPane pane = view != null ? view.getTextPane() : null;
        if( pane == null ) {
            return;
        }
        pane.cut();
        view.refresh();
        Container c = pane.getParent();
        if( c != null )
        {
            c.invalidate();
            c.repaint();
        }
    }

    @Override
    public boolean isApplicable()
    {
        TextViewlet view = getCurrentModel();
        return view != null && view.getTextPane() != null;
    }
}
