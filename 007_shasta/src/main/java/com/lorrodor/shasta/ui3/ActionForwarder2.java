/*
 * Forwards each action event to ImageSourceDialog.refreshPreview, passing the dialog given at
 * construction, so any action source can trigger a preview refresh.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder2 implements ActionListener
{
    final ImageSourceDialog owner;

    ActionForwarder2(ImageSourceDialog dlg)
    {
        owner = dlg;
    }

    public void actionPerformed(ActionEvent e)
    {
        ImageSourceDialog.refreshPreview(owner);
    }
}
