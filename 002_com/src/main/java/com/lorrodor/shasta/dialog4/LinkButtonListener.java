package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.resource.LinkHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Opens the linked page when the button of a login dialog is clicked.
//
class LinkButtonListener implements ActionListener
{
    private static final String resourceKey;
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

    static
    {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            chars[i] ^= (char)(i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 121 : 5 : 3 : 27 : 107);
        }
        resourceKey = new String(chars).intern();
    }
}
