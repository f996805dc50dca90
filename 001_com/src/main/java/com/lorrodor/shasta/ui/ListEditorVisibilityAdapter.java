/*
 * While the list editor card is visible, its project's primary button is enabled only if the item
 * list holds at least one entry. Hiding the card re-enables the button unconditionally, so leaving
 * the card never leaves it disabled.
 */
package com.lorrodor.shasta.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ListEditorVisibilityAdapter extends ComponentAdapter
{
    final ListEditorPanel owner;

    ListEditorVisibilityAdapter(ListEditorPanel listEditorPanel)
    {
        owner = listEditorPanel;
    }

    @Override
    public void componentShown(ComponentEvent componentevent)
    {
        ListEditorPanel.getProject(owner).getPrimaryButton().setEnabled(ListEditorPanel.getItemList(owner).getModel().getSize() > 0);
    }

    @Override
    public void componentHidden(ComponentEvent componentevent)
    {
        ListEditorPanel.getProject(owner).getPrimaryButton().setEnabled(true);
    }

}
