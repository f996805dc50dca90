package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.resource.LinkHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Opens the linked page when the button of a login dialog is clicked.
//
class LinkButtonListener implements ActionListener
{
    private static final String resourceKey = "";
    final BaseLoginDialog owner;

    LinkButtonListener(BaseLoginDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        LinkHandler.getInstance().openLink(resourceKey);
    }
}
