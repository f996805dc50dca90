package com.lorrodor.shasta.action.edit;

import com.lorrodor.shasta.view.TextViewlet;

import java.awt.event.ActionEvent;

import javax.swing.JTextPane;

/**
 * Copies the text selection of the selected text box to the clipboard (text context menu, beside
 * action2.PasteAction3); shown with the look of the main window's copy action, as the rich text
 * dialog's ui4.CopyAction.
 */
public class CopySelectionAction extends com.lorrodor.shasta.ui.action.ModelBaseAction
{
    public static final CopySelectionAction INSTANCE = new CopySelectionAction();

    private CopySelectionAction()
    {
        com.lorrodor.shasta.action.BaseAction look = com.lorrodor.shasta.action4.CopyAction.instance;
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
        pane.copy();
    }

    @Override
    public boolean isApplicable()
    {
        TextViewlet view = getCurrentModel();
        return view != null && view.getTextPane() != null;
    }
}
